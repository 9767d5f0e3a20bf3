package net.minecraft;

/**
 * Stand-in for Minecraft's client/gui/screen/ingame/HandledScreen: a screen over a screen handler,
 * centred by its background size; Escape or the inventory key closes it. Closing it closes the handler on the connected server player.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25267 = 8;
    protected int field_25268 = 6;
    protected int field_25269 = 8;
    protected int field_25270;
    protected int field_2776;
    protected int field_2800;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = field_2779 - 94;
    }

    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0.0F);
        // Only labels are drawn over the background here; Minecraft also draws slots, items, the
        // cursor stack and tooltips.
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Draws the title only, not the player inventory label Minecraft also draws.
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0xFF404040, false);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Hotbar-number and drop keys are not handled here, unlike Minecraft.
        if (field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        class_3222 serverPlayer = field_22787.method_1562() == null ? null : field_22787.method_1562().serverPlayer;
        if (serverPlayer != null && serverPlayer.field_7512 == field_2797) {
            serverPlayer.method_7346();
        }
        if (field_22787.field_1724 != null) {
            field_22787.field_1724.field_7512 = field_22787.field_1724.field_7498;
        }
        super.method_25419();
    }
}
