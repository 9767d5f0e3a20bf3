/*
 * Unlike Minecraft, which leaves a column as it was when no block in it matches, this populate
 * pass writes the chunk's bottom Y for such a column.
 */
package net.minecraft;

import java.util.Arrays;
import java.util.Set;

/** Stand-in for Minecraft's world/Heightmap: per column of a chunk, the Y just above the highest matching block. */
public class class_2902 {
    private final class_2791 chunk;
    private final class_2903 type;
    private final int[] heights = new int[256];

    public class_2902(class_2791 chunk, class_2903 type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(heights, chunk.method_31607());
    }

    public int method_12603(int x, int z) {
        return heights[(x & 15) + (z & 15) * 16];
    }

    public void set(int x, int z, int height) {
        heights[(x & 15) + (z & 15) * 16] = height;
    }

    public boolean method_12597(int x, int y, int z, class_2680 state) {
        int height = method_12603(x, z);
        if (y <= height - 2) {
            return false;
        }
        if (type.test(state)) {
            if (y >= height) {
                set(x, z, y + 1);
                return true;
            }
        } else if (height - 1 == y) {
            class_2338.class_2339 pos = new class_2338.class_2339();
            for (int j = y - 1; j >= chunk.method_31607(); j--) {
                if (type.test(chunk.method_8320(pos.method_10103(x, j, z)))) {
                    set(x, z, j + 1);
                    return true;
                }
            }
            set(x, z, chunk.method_31607());
            return true;
        }
        return false;
    }

    public static void method_16684(class_2791 chunk, Set<class_2902.class_2903> types) {
        int top = chunk.method_31600() - 1;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (class_2903 type : types) {
            class_2902 heightmap = chunk.method_12032(type);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int height = chunk.method_31607();
                    for (int y = top; y >= chunk.method_31607(); y--) {
                        if (type.test(chunk.method_8320(pos.method_10103(chunk.method_12004().method_8326() + x, y, chunk.method_12004().method_8328() + z)))) {
                            height = y + 1;
                            break;
                        }
                    }
                    heightmap.set(x, z, height);
                }
            }
        }
    }

    /** Stand-in for Minecraft's world/Heightmap$Type. */
    public enum class_2903 {
        field_13194, field_13202, field_13195, field_13200, field_13197, field_13203;

        /** Host: whether a block state counts for this heightmap. */
        public boolean test(class_2680 state) {
            return switch (this) {
                case field_13194, field_13202 -> !state.method_26215();
                case field_13195, field_13200 -> state.method_51366();
                case field_13197 -> state.method_51366() || !state.method_26227().method_15769();
                case field_13203 -> (state.method_51366() || !state.method_26227().method_15769()) && !state.isLeaves();
            };
        }
    }
}
