package net.minecraft;

/** Stand-in for Minecraft's screen/MerchantScreenHandler: the trading screen of a merchant (its slots are left out). */
public class class_1728 extends class_1703 {
    /** Host: the merchant screen's handler type (ScreenHandlerType.MERCHANT); its client handler has no merchant. */
    public static final class_3917<class_1728> TYPE = new class_3917<>((syncId, inventory) -> new class_1728(syncId, inventory, null));
    private final class_1915 field_7863;

    public class_1728(int syncId, class_1661 playerInventory, class_1915 merchant) {
        super(TYPE, syncId);
        this.field_7863 = merchant;
    }

    public class_1916 method_17438() {
        return field_7863.method_8264();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return field_7863.method_8257() == player;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Shift-click moves nothing in this stub, unlike Minecraft.
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        field_7863.method_8259(null);
    }
}
