package trep.got.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2758;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * A block that stands as a width x depth x height structure of parts. Every part holds the
 * structure's facing and its own place in it, so any part finds the origin: the front corner at
 * the bottom, from which width runs along the facing's clockwise side, depth toward the back and
 * height upward.
 */
public abstract class AbstractMultiBlockMachineBlock extends class_2248 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * Each part index runs from 0 to 2, so a structure is at most 3 wide, 3 deep and 3 tall.
     */
    public static final class_2758 PART_X = class_2758.method_11867("part_x", 0, 2);
    public static final class_2758 PART_Y = class_2758.method_11867("part_y", 0, 2);
    public static final class_2758 PART_Z = class_2758.method_11867("part_z", 0, 2);

    private final int width;
    private final int depth;
    private final int height;

    protected AbstractMultiBlockMachineBlock(class_4970.class_2251 settings, int width, int depth, int height) {
        super(settings);
        this.width = width;
        this.depth = depth;
        this.height = height;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, PART_X, PART_Y, PART_Z);
    }

    public class_2338 getOrigin(class_2338 pos, class_2680 state) {
        // partPos takes x, z, y in that order. Negating the part's own indices steps back to the
        // origin.
        return partPos(pos, state.method_11654(FACING), -state.method_11654(PART_X), -state.method_11654(PART_Z), -state.method_11654(PART_Y));
    }

    /**
     * The item places the origin part, fronting the player; null when the whole structure does not
     * fit.
     */
    @Override
    public class_2680 method_9605(class_1750 context) {
        // The block faces the player, so depth runs away from them.
        class_2350 facing = context.method_8042().method_10153();
        // Every part, the origin included, must be replaceable. One blocked spot refuses the whole
        // placement.
        for (class_2338 part : partPositions(context.method_8037(), facing)) {
            if (!context.method_8045().method_8320(part).method_26166(context)) {
                return null;
            }
        }
        // Only the origin state is returned here; the other parts are placed once it stands in the
        // world.
        return method_9564().method_11657(FACING, facing);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 itemStack) {
        // placeParts also rewrites the origin, with the state it already holds.
        placeParts(world, pos, state.method_11654(FACING));
    }

    protected static boolean isOrigin(class_2680 state) {
        return state.method_11654(PART_X) == 0 && state.method_11654(PART_Y) == 0 && state.method_11654(PART_Z) == 0;
    }

    /**
     * Bottom layer first, then each layer front to back, each row along the width, with the origin
     * first. A 2 x 2 x 2 structure gives 8 positions.
     */
    protected List<class_2338> partPositions(class_2338 origin, class_2350 facing) {
        List<class_2338> parts = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < depth; z++) {
                for (int x = 0; x < width; x++) {
                    parts.add(partPos(origin, facing, x, z, y));
                }
            }
        }
        return parts;
    }

    protected void placeParts(class_1937 world, class_2338 origin, class_2350 facing) {
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < depth; z++) {
                for (int x = 0; x < width; x++) {
                    class_2680 part = method_9564().method_11657(FACING, facing)
                        .method_11657(PART_X, x).method_11657(PART_Y, y).method_11657(PART_Z, z);
                    // Flag 3 notifies neighbours and sends the change to clients.
                    world.method_8652(partPos(origin, facing, x, z, y), part, 3);
                }
            }
        }
    }

    /**
     * Clears every part of the structure that pos belongs to; keepPos leaves that one position to
     * the caller (a block being mined must still be there for its own removal and drops).
     */
    protected void removeParts(class_1937 world, class_2338 pos, class_2680 state, boolean keepPos) {
        for (class_2338 part : partPositions(getOrigin(pos, state), state.method_11654(FACING))) {
            // Only blocks that are still this block are cleared. A spot already holding something
            // else is left alone.
            if ((!keepPos || !part.equals(pos)) && world.method_8320(part).method_27852(this)) {
                world.method_8652(part, class_2246.field_10124.method_9564(), 3);
            }
        }
    }

    protected static class_2338 partPos(class_2338 origin, class_2350 facing, int x, int z, int y) {
        // Facing north, x 1 and z 1 is one block east and one block south of the origin.
        return origin.method_10079(facing.method_10170(), x).method_10079(facing.method_10153(), z).method_10086(y);
    }
}
