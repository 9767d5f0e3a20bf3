package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's block/entity/BlockEntityType: a factory and the blocks it serves. */
public class class_2591<T extends class_2586> {
    /**
     * The block set is empty, so method_20526 is false for every state here, while the game's type
     * lists the blocks it serves.
     */
    public static final class_2591<class_2573> field_11905 = new class_2591<>(class_2573::new, Set.of());
    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public T method_11032(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    public boolean method_20526(class_2680 state) {
        return blocks.contains(state.method_26204());
    }

    /** Stand-in for Minecraft's block/entity/BlockEntityType$BlockEntityFactory. */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
