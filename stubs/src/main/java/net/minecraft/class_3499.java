package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's structure/StructureTemplate: a size and the blocks at their template-local positions. */
public class class_3499 {
    private final List<class_3501> blocks = new ArrayList<>();
    private class_2382 size = new class_2382(0, 0, 0);

    public class_2382 method_15160() {
        return size;
    }

    /** Host: sets the size and blocks (as read from a structure file). */
    public void set(class_2382 size, List<class_3501> blocks) {
        this.size = size;
        this.blocks.clear();
        this.blocks.addAll(blocks);
    }

    public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        for (class_3501 info : blocks) {
            class_2338 target = method_15168(info.comp_1341(), placementData.mirror(), placementData.rotation(), placementData.position()).method_10081(pos);
            // The stored state is used as it is, not mirrored or rotated as Minecraft does, and no
            // block-entity data is carried.
            class_3501 current = new class_3501(target, info.comp_1342(), info.comp_1343());
            for (class_3491 processor : placementData.processors()) {
                current = current == null ? null : processor.method_15110(world, pos, pivot, info, current, placementData);
            }
            if (current != null) {
                // Only the block state is set; Minecraft's placement also handles block entities,
                // entities and waterlogging, and clips to a bounding box.
                world.method_8652(current.comp_1341(), current.comp_1342(), flags);
            }
        }
        return true;
    }

    public class_3341 method_27267(class_2338 pos, class_2470 rotation, class_2338 pivot, class_2415 mirror) {
        class_2338 a = method_15168(class_2338.field_10980, mirror, rotation, pivot);
        class_2338 b = method_15168(class_2338.field_10980.method_10069(size.method_10263() - 1, size.method_10264() - 1, size.method_10260() - 1), mirror, rotation, pivot);
        return new class_3341(a.method_10263() + pos.method_10263(), a.method_10264() + pos.method_10264(), a.method_10260() + pos.method_10260(),
                b.method_10263() + pos.method_10263(), b.method_10264() + pos.method_10264(), b.method_10260() + pos.method_10260());
    }

    public static class_2338 method_15168(class_2338 pos, class_2415 mirror, class_2470 rotation, class_2338 pivot) {
        int x = pos.method_10263();
        int y = pos.method_10264();
        int z = pos.method_10260();
        boolean mirrored = true;
        switch (mirror) {
            case field_11300 -> z = -z;
            case field_11301 -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.method_10263();
        int pz = pivot.method_10260();
        return switch (rotation) {
            case field_11465 -> new class_2338(px - pz + z, y, px + pz - x);
            case field_11463 -> new class_2338(px + pz - z, y, pz - px + x);
            case field_11464 -> new class_2338(px + px - x, y, pz + pz - z);
            default -> mirrored ? new class_2338(x, y, z) : pos;
        };
    }

    /** Stand-in for Minecraft's structure/StructureTemplate$StructureBlockInfo. */
    public record class_3501(class_2338 comp_1341, class_2680 comp_1342, class_2487 comp_1343) {
    }
}
