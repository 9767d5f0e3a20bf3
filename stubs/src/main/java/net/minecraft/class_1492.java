package net.minecraft;

/** Stand-in for Minecraft's entity/passive/AbstractDonkeyEntity. */
public abstract class class_1492 extends class_1496 {
    /**
     * Kept only in this field: unlike Minecraft, the chest flag is neither synced to clients nor
     * saved with the entity.
     */
    private boolean hasChest;

    protected class_1492(class_1299<? extends class_1492> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6703() {
        return hasChest;
    }

    public void method_6704(boolean hasChest) {
        this.hasChest = hasChest;
    }
}
