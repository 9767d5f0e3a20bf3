package net.minecraft;

/**
 * Stand-in for Minecraft's screen/ForgingScreenHandler: two input slots, one output slot, then the 36
 * player inventory slots; a change of the inputs recomputes the output.
 */
public abstract class class_4861 extends class_1703 {
    protected final class_1277 field_22479 = new class_1277(1);
    protected final class_1277 field_22480 = new class_1277(2) {
        @Override
        public void method_5431() {
            class_4861.this.method_7609(this);
        }
    };
    protected final class_1657 field_22482;

    protected class_4861(class_3917<?> type, int syncId, class_1661 playerInventory) {
        super(type, syncId);
        this.field_22482 = playerInventory.field_7546;
        method_7621(new class_1735(field_22480, 0, 27, 47));
        method_7621(new class_1735(field_22480, 1, 76, 47));
        // Taking from this output slot runs no take hook here, unlike Minecraft, whose output slot
        // consumes the inputs when taken.
        method_7621(new class_1735(field_22479, 0, 134, 47) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        for (int i = 0; i < 36; i++) {
            method_7621(new class_1735(playerInventory, i < 27 ? i + 9 : i - 27, 8 + (i % 9) * 18, i < 27 ? 84 + (i / 9) * 18 : 142));
        }
    }

    public abstract void method_24928();

    @Override
    public void method_7609(class_1263 inventory) {
        super.method_7609(inventory);
        if (inventory == field_22480) {
            method_24928();
        }
    }

    /**
     * Always usable, whatever the distance; Minecraft checks that the player is near the block.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        for (int i = 0; i < field_22480.method_5439(); i++) {
            if (!field_22480.method_5438(i).method_7960()) {
                player.method_31548().method_7398(field_22480.method_5438(i));
                field_22480.method_5447(i, class_1799.field_8037);
            }
        }
    }
}
