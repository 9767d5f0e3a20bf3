package net.minecraft;

/** Stand-in for Minecraft's item/BlockItem: the item form of a block (recorded in Item.BLOCK_ITEMS). */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        field_8003.putIfAbsent(block, this);
    }

    /** useOnBlock places the block (as place(ItemPlacementContext)). */
    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    public class_1269 method_7712(class_1750 context) {
        class_2680 state = context.method_7716() ? block.method_9605(context) : null;
        // Unlike Minecraft, the state is not checked with canPlaceAt or against entities in the
        // way, and placing plays no sound.
        if (state == null || !context.method_8045().method_8652(context.method_8037(), state, 11)) {
            return class_1269.field_5814;
        }
        block.method_9567(context.method_8045(), context.method_8037(), state, context.method_8036(), context.method_8041());
        if (context.method_8036() == null || !context.method_8036().method_7337()) {
            context.method_8041().method_7934(1);
        }
        return class_1269.field_5812;
    }

    public class_2248 method_7711() {
        return block;
    }
}
