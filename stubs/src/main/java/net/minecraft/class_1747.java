package net.minecraft;

/** Stand-in for Minecraft's item/BlockItem: the item form of a block (recorded in Item.BLOCK_ITEMS). */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        field_8003.putIfAbsent(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }
}
