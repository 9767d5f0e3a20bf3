package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's util/math/BlockPos. */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    public static final class_9139<class_2540, class_2338> field_48404 = class_9139.method_56438((pos, buf) -> buf.method_10807(pos), class_2540::method_10811);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338(class_2382 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public class_2338 method_10062() {
        return this;
    }

    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | (long) method_10264() & 0xFFFL;
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override
    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10081(class_2382 offset) {
        return method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());
    }

    public class_2338 method_10084() {
        return method_10086(1);
    }

    public class_2338 method_10086(int distance) {
        return method_10069(0, distance, 0);
    }

    public class_2338 method_10074() {
        return method_10087(1);
    }

    public class_2338 method_10087(int distance) {
        return method_10069(0, -distance, 0);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10079(direction, 1);
    }

    public class_2338 method_10079(class_2350 direction, int distance) {
        return method_10069(direction.method_10148() * distance, direction.method_10164() * distance, direction.method_10165() * distance);
    }

    /**
     * Builds the whole box at once as separate immutable positions, with y outermost, then z, then
     * x. Minecraft's version is lazy, reuses one mutable position and steps x, then y, then z.
     */
    public static Iterable<class_2338> method_10097(class_2338 start, class_2338 end) {
        List<class_2338> positions = new ArrayList<>();
        for (int y = Math.min(start.method_10264(), end.method_10264()); y <= Math.max(start.method_10264(), end.method_10264()); y++) {
            for (int z = Math.min(start.method_10260(), end.method_10260()); z <= Math.max(start.method_10260(), end.method_10260()); z++) {
                for (int x = Math.min(start.method_10263(), end.method_10263()); x <= Math.max(start.method_10263(), end.method_10263()); x++) {
                    positions.add(new class_2338(x, y, z));
                }
            }
        }
        return positions;
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
    }

    public class_2338.class_2339 method_25503() {
        return new class_2339(method_10263(), method_10264(), method_10260());
    }

    /** Stand-in for Minecraft's util/math/BlockPos$Mutable. */
    public static class class_2339 extends class_2338 {
        private int mx;
        private int my;
        private int mz;

        public class_2339() {
            this(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            // The inherited coordinates stay zero, and the mutable ones live only in this
            // subclass's fields behind the overridden getters, whereas Minecraft's mutable
            // position writes the inherited coordinates themselves.
            super(0, 0, 0);
            method_10103(x, y, z);
        }

        public class_2338.class_2339 method_10103(int x, int y, int z) {
            this.mx = x;
            this.my = y;
            this.mz = z;
            return this;
        }

        @Override
        public int method_10263() {
            return mx;
        }

        @Override
        public int method_10264() {
            return my;
        }

        @Override
        public int method_10260() {
            return mz;
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(mx, my, mz);
        }
    }
}
