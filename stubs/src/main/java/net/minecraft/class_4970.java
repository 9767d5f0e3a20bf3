package net.minecraft;

/** Stand-in for Minecraft's block/AbstractBlock: the block's settings and its (full-cube or empty) shapes. */
public abstract class class_4970 {
    protected final class_4970.class_2251 field_23155;
    protected final boolean field_23159;
    protected final boolean field_23162;

    public class_4970(class_4970.class_2251 settings) {
        this.field_23155 = settings;
        // Unlike Minecraft, where this flag is the collidable setting alone, air blocks and blocks
        // with a fluid clear it too.
        this.field_23159 = settings.collidable && !settings.air && settings.fluid.method_15769();
        this.field_23162 = settings.ticksRandomly;
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Gives a full cube when that flag is set, where Minecraft's default returns the block's
        // outline shape for collidable blocks.
        return field_23159 ? class_259.method_1077() : class_259.method_1073();
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23155.air ? class_259.method_1073() : class_259.method_1077();
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    protected class_3610 method_9545(class_2680 state) {
        // Gives the fluid from the settings; Minecraft's base block always gives the empty fluid,
        // and only fluid blocks override that.
        return field_23155.fluid;
    }

    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) {
            world.method_8544(pos);
        }
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** Stand-in for Minecraft's block/AbstractBlock$Settings: the properties the stand-in reads. */
    public static class class_2251 {
        class_3620 mapColor = class_3620.field_16008;
        class_2498 soundGroup = class_2498.field_11544;
        float hardness;
        float resistance;
        boolean toolRequired;
        boolean opaque = true;
        boolean collidable = true;
        boolean ticksRandomly;
        boolean air;
        boolean leaves;
        boolean replaceable;
        Boolean solid;
        class_3610 fluid = class_3610.EMPTY;
        class_3619 pistonBehavior = class_3619.field_15974;

        public static class_4970.class_2251 method_9637() {
            return new class_2251();
        }

        /**
         * Copies only the settings kept here; Minecraft's copy also carries light, slipperiness,
         * velocity and other settings.
         */
        public static class_4970.class_2251 method_9630(class_4970 block) {
            class_2251 from = block.field_23155;
            class_2251 copy = new class_2251();
            copy.mapColor = from.mapColor;
            copy.soundGroup = from.soundGroup;
            copy.hardness = from.hardness;
            copy.resistance = from.resistance;
            copy.toolRequired = from.toolRequired;
            copy.opaque = from.opaque;
            copy.collidable = from.collidable;
            copy.ticksRandomly = from.ticksRandomly;
            copy.air = from.air;
            copy.leaves = from.leaves;
            copy.replaceable = from.replaceable;
            copy.solid = from.solid;
            copy.fluid = from.fluid;
            copy.pistonBehavior = from.pistonBehavior;
            return copy;
        }

        public class_4970.class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        public class_4970.class_2251 method_9626(class_2498 group) {
            this.soundGroup = group;
            return this;
        }

        public class_4970.class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        public class_4970.class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        public class_4970.class_2251 method_9618() {
            return method_9632(0.0F);
        }

        public class_4970.class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        public class_4970.class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_4970.class_2251 method_9634() {
            this.collidable = false;
            this.opaque = false;
            return this;
        }

        public class_4970.class_2251 method_9640() {
            this.ticksRandomly = true;
            return this;
        }

        public class_4970.class_2251 method_50012(class_3619 behavior) {
            this.pistonBehavior = behavior;
            return this;
        }

        /** Host: counts as solid (blocksMovement) whatever its shape. */
        public class_4970.class_2251 solid() {
            this.solid = Boolean.TRUE;
            return this;
        }

        /** Host: never counts as solid. */
        public class_4970.class_2251 notSolid() {
            this.solid = Boolean.FALSE;
            return this;
        }

        /** Host: an air block (no shape, isAir). */
        public class_4970.class_2251 air() {
            this.air = true;
            this.collidable = false;
            return this;
        }

        /** Host: a block that placing another block replaces (plants, snow layers, fire). */
        public class_4970.class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }

        /** Host: a leaves block (left out of the MOTION_BLOCKING_NO_LEAVES heightmap). */
        public class_4970.class_2251 leaves() {
            this.leaves = true;
            return this;
        }

        /** Host: a fluid block whose states carry this fluid. */
        public class_4970.class_2251 fluid(class_3610 fluid) {
            this.fluid = fluid;
            this.collidable = false;
            return this;
        }
    }

    /** Stand-in for Minecraft's block/AbstractBlock$AbstractBlockState. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        public class_2248 method_26204() {
            return field_24739;
        }

        public boolean method_27852(class_2248 block) {
            return field_24739 == block;
        }

        public boolean method_26164(class_6862<class_2248> tag) {
            return class_3481.isIn(field_24739, tag);
        }

        public boolean method_26215() {
            return field_24739.field_23155.air;
        }

        public boolean method_45474() {
            class_2251 s = field_24739.field_23155;
            return s.replaceable || s.air || !s.fluid.method_15769();
        }

        public boolean method_26166(class_1750 context) {
            // The placement context is ignored; Minecraft also refuses the replacement when the
            // stack being placed is this block's own item.
            return method_45474();
        }

        public class_2464 method_26217() {
            return field_24739.method_9604((class_2680) this);
        }

        public boolean method_51366() {
            class_2251 s = field_24739.field_23155;
            // With no explicit flag this falls back to the full-cube collision flag, whereas
            // Minecraft judges it from the size of the collision shape's bounding box.
            return s.solid != null ? s.solid : field_24739.field_23159;
        }

        public boolean method_26225() {
            return field_24739.field_23155.opaque;
        }

        public boolean method_31709() {
            return field_24739 instanceof class_2343;
        }

        public boolean method_26229() {
            return field_24739.field_23162;
        }

        public class_3620 method_26205(class_1922 world, class_2338 pos) {
            // One colour for every state of the block, where Minecraft's settings can map each
            // state to its own colour.
            return field_24739.field_23155.mapColor;
        }

        public class_2498 method_26231() {
            return field_24739.field_23155.soundGroup;
        }

        public float method_26214(class_1922 world, class_2338 pos) {
            return field_24739.field_23155.hardness;
        }

        public boolean method_29291() {
            return field_24739.field_23155.toolRequired;
        }

        public class_3619 method_26223() {
            return field_24739.field_23155.pistonBehavior;
        }

        public class_3610 method_26227() {
            return field_24739.method_9545((class_2680) this);
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return field_24739.method_9549((class_2680) this, world, pos, class_3726.method_16194());
        }

        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9549((class_2680) this, world, pos, context);
        }

        public class_265 method_26218(class_1922 world, class_2338 pos) {
            return field_24739.method_9530((class_2680) this, world, pos, class_3726.method_16194());
        }

        /** Host: runs the block's onBlockAdded. */
        public void onBlockAdded(class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
            field_24739.method_9615((class_2680) this, world, pos, oldState, notify);
        }

        /** Host: runs the block's onStateReplaced. */
        public void onStateReplaced(class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
            field_24739.method_9536((class_2680) this, world, pos, newState, moved);
        }

        /** Host: whether this state counts for a heightmap that leaves out leaves. */
        public boolean isLeaves() {
            return field_24739.field_23155.leaves;
        }
    }
}
