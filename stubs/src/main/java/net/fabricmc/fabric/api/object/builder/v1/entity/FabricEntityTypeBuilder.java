package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_4048;

/**
 * Stand-in for Fabric API's FabricEntityTypeBuilder (with its Living and Mob builders): collects
 * the spawn group, factory, dimensions and tracking values and builds a stand-in EntityType.
 */
public class FabricEntityTypeBuilder<T extends class_1297> {
    protected class_1311 spawnGroup;
    protected class_1299.class_4049<T> factory;
    protected class_4048 dimensions = class_4048.method_18384(-1.0F, -1.0F);
    protected int trackRange = 5;
    protected int trackedUpdateRate = 3;

    protected FabricEntityTypeBuilder(class_1311 spawnGroup, class_1299.class_4049<T> factory) {
        this.spawnGroup = spawnGroup;
        this.factory = factory;
    }

    public static <T extends class_1297> FabricEntityTypeBuilder<T> create() {
        return create(class_1311.field_17715);
    }

    public static <T extends class_1297> FabricEntityTypeBuilder<T> create(class_1311 spawnGroup) {
        // The factory stays null here and in createLiving and createMob; Fabric API instead passes
        // a factory that returns no entity.
        return new FabricEntityTypeBuilder<>(spawnGroup, null);
    }

    public static <T extends class_1297> FabricEntityTypeBuilder<T> create(class_1311 spawnGroup, class_1299.class_4049<T> factory) {
        return new FabricEntityTypeBuilder<>(spawnGroup, factory);
    }

    public static <T extends class_1309> FabricEntityTypeBuilder.Living<T> createLiving() {
        return new FabricEntityTypeBuilder.Living<>(class_1311.field_17715, null);
    }

    public static <T extends class_1308> FabricEntityTypeBuilder.Mob<T> createMob() {
        return new FabricEntityTypeBuilder.Mob<>(class_1311.field_17715, null);
    }

    public FabricEntityTypeBuilder<T> spawnGroup(class_1311 group) {
        this.spawnGroup = group;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <N extends T> FabricEntityTypeBuilder<N> entityFactory(class_1299.class_4049<N> factory) {
        this.factory = (class_1299.class_4049<T>) (Object) factory;
        return (FabricEntityTypeBuilder<N>) this;
    }

    public FabricEntityTypeBuilder<T> dimensions(class_4048 dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackRangeBlocks(int range) {
        this.trackRange = (range + 15) / 16;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackRangeChunks(int range) {
        this.trackRange = range;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackedUpdateRate(int rate) {
        this.trackedUpdateRate = rate;
        return this;
    }

    /**
     * Only these five values reach the type; Fabric API's builder also has fireImmune,
     * disableSaving, disableSummon and specificSpawnBlocks, which this stub lacks.
     */
    public class_1299<T> build() {
        return new class_1299<>(factory, spawnGroup, dimensions, trackRange, trackedUpdateRate);
    }

    /** Stand-in for Fabric API's FabricEntityTypeBuilder.Living. */
    public static class Living<T extends class_1309> extends FabricEntityTypeBuilder<T> {
        /**
         * Unlike Fabric API's Living builder, this one has no defaultAttributes, so build()
         * registers no default attributes.
         */
        protected Living(class_1311 spawnGroup, class_1299.class_4049<T> factory) {
            super(spawnGroup, factory);
        }

        @Override
        public FabricEntityTypeBuilder.Living<T> spawnGroup(class_1311 group) {
            super.spawnGroup(group);
            return this;
        }

        @Override
        public <N extends T> FabricEntityTypeBuilder.Living<N> entityFactory(class_1299.class_4049<N> factory) {
            super.entityFactory(factory);
            @SuppressWarnings("unchecked")
            FabricEntityTypeBuilder.Living<N> self = (FabricEntityTypeBuilder.Living<N>) (Object) this;
            return self;
        }

        @Override
        public FabricEntityTypeBuilder.Living<T> dimensions(class_4048 dimensions) {
            super.dimensions(dimensions);
            return this;
        }

        @Override
        public FabricEntityTypeBuilder.Living<T> trackRangeBlocks(int range) {
            super.trackRangeBlocks(range);
            return this;
        }

        @Override
        public FabricEntityTypeBuilder.Living<T> trackedUpdateRate(int rate) {
            super.trackedUpdateRate(rate);
            return this;
        }
    }

    /** Stand-in for Fabric API's FabricEntityTypeBuilder.Mob. */
    public static class Mob<T extends class_1308> extends FabricEntityTypeBuilder.Living<T> {
        /**
         * Fabric API's Mob builder also offers spawnRestriction; this one only narrows the return
         * types.
         */
        protected Mob(class_1311 spawnGroup, class_1299.class_4049<T> factory) {
            super(spawnGroup, factory);
        }

        @Override
        public FabricEntityTypeBuilder.Mob<T> spawnGroup(class_1311 group) {
            super.spawnGroup(group);
            return this;
        }

        @Override
        public <N extends T> FabricEntityTypeBuilder.Mob<N> entityFactory(class_1299.class_4049<N> factory) {
            super.entityFactory(factory);
            @SuppressWarnings("unchecked")
            FabricEntityTypeBuilder.Mob<N> self = (FabricEntityTypeBuilder.Mob<N>) (Object) this;
            return self;
        }

        @Override
        public FabricEntityTypeBuilder.Mob<T> dimensions(class_4048 dimensions) {
            super.dimensions(dimensions);
            return this;
        }

        @Override
        public FabricEntityTypeBuilder.Mob<T> trackRangeBlocks(int range) {
            super.trackRangeBlocks(range);
            return this;
        }

        @Override
        public FabricEntityTypeBuilder.Mob<T> trackedUpdateRate(int rate) {
            super.trackedUpdateRate(rate);
            return this;
        }
    }
}
