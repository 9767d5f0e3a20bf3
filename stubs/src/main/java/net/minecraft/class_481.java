package net.minecraft;

/** Stand-in for Minecraft's client/gui/screen/ingame/CreativeInventoryScreen: the creative inventory (195x136; no tabs or item list here). */
public class class_481 extends class_465<class_481.class_483> {
    public class_481(class_746 player) {
        super(new class_483(player), player.method_31548(), class_2561.method_43473());
        this.field_2792 = 195;
        this.field_2779 = 136;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws nothing, whereas Minecraft draws the selected tab's background and the tabs.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Stand-in for CreativeInventoryScreen.CreativeScreenHandler (no slots here). */
    public static class class_483 extends class_1703 {
        public class_483(class_1657 player) {
            super(null, 0);
        }

        @Override
        public class_1799 method_7601(class_1657 player, int slot) {
            return class_1799.field_8037;
        }

        @Override
        public boolean method_7597(class_1657 player) {
            return true;
        }
    }
}
