package net.minecraft;

/** Stand-in for Minecraft's screen/PlayerScreenHandler: the player's own inventory screen (slots 9..44 are the inventory). */
public class class_1723 extends class_1703 {
    public final boolean field_7815;
    private final class_1657 owner;

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        this.field_7815 = onServer;
        this.owner = owner;
        // Five plain slots with no recipe or result logic, unlike Minecraft's crafting grid.
        class_1277 crafting = new class_1277(5);
        for (int i = 0; i < 5; i++) {
            method_7621(new class_1735(crafting, i, 0, 0));
        }
        for (int i = 0; i < 4; i++) {
            method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int i = 0; i < 36; i++) {
            method_7621(new class_1735(inventory, i < 27 ? i + 9 : i - 27, 8 + (i % 9) * 18, i < 27 ? 84 + (i / 9) * 18 : 142));
        }
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Shift-click moves nothing here.
        return class_1799.field_8037;
    }
}
