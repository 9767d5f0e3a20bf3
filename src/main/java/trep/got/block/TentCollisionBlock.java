package trep.got.block;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;

import trep.got.entity.TentEntity;
import trep.got.registry.GotItems;

/**
 * The invisible 3 x 3 x 2 block structure that gives a tent its collision; the TentEntity standing
 * at its centre draws the tent. Breaking any part takes down the whole tent with its entity.
 */
public class TentCollisionBlock extends AbstractMultiBlockMachineBlock {
    private static final int WIDTH = 3;
    private static final int DEPTH = 3;
    private static final int HEIGHT = 2;

    public TentCollisionBlock(class_4970.class_2251 settings) {
        super(settings, WIDTH, DEPTH, HEIGHT);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Invisible: these blocks give only collision, and the entity draws the tent.
        return class_2464.field_11455;
    }

    public boolean canPlaceStructure(class_3218 world, class_2338 origin, class_2350 facing) {
        // All 18 positions must be replaceable.
        return partPositions(origin, facing).stream().allMatch(part -> world.method_8320(part).method_45474());
    }

    /**
     * The tent entity is found again by its origin, so the blocks need nothing of tentUuid.
     */
    public void placeStructure(class_3218 world, class_2338 origin, class_2350 facing, UUID tentUuid) {
        placeParts(world, origin, facing);
    }

    /**
     * Removes all parts and the tent entity of the structure that pos belongs to; drops gives the
     * tent item back at the origin.
     */
    public void destroyStructure(class_1937 world, class_2338 pos, class_2680 state, boolean drops) {
        class_2338 origin = getOrigin(pos, state);
        // keepPos is false, so the given position is cleared too, unlike a mined machine part.
        removeParts(world, pos, state, false);
        // The origin's box is grown by 6 each way, which holds the centre one block in. The entity
        // is matched by origin, not by UUID.
        world.method_8390(TentEntity.class, new class_238(origin).method_1014(WIDTH + DEPTH), tent -> origin.equals(tent.getOriginPos()))
            .forEach(class_1297::method_31472);
        if (drops) {
            class_2248.method_9577(world, origin, new class_1799(GotItems.TENT));
        }
    }

    /**
     * The middle of the footprint, on the floor.
     */
    public Vec3 centerForEntity(class_2338 origin, class_2350 facing) {
        // WIDTH / 2 and DEPTH / 2 are both 1, so the centre is one part in along each side.
        class_2338 center = partPos(origin, facing, WIDTH / 2, DEPTH / 2, 0);
        // Adding 0.5 puts the entity mid-block, at the floor height of that block.
        return new Vec3(center.method_10263() + 0.5D, center.method_10264(), center.method_10260() + 0.5D);
    }

    public record Vec3(double x, double y, double z) {
    }
}
