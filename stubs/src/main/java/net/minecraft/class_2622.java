package net.minecraft;

/** Stand-in for Minecraft's network/packet/s2c/play/BlockEntityUpdateS2CPacket: a block entity's position, type and NBT. */
public class class_2622 implements class_2596<class_2602> {
    private final class_2338 pos;
    private final class_2591<?> blockEntityType;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2591<?> blockEntityType, class_2487 nbt) {
        this.pos = pos;
        this.blockEntityType = blockEntityType;
        this.nbt = nbt;
    }

    public static class_2622 method_38585(class_2586 blockEntity) {
        // Uses empty registries here; Minecraft passes the block entity's world registries.
        return new class_2622(blockEntity.method_11016(), blockEntity.method_11017(), blockEntity.method_16887(class_7225.class_7874.EMPTY));
    }

    /** Host: the block entity's position, type and NBT. */
    public class_2338 pos() {
        return pos;
    }

    public class_2591<?> type() {
        return blockEntityType;
    }

    public class_2487 nbt() {
        return nbt;
    }
}
