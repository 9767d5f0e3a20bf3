package trep.got.castle;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/** Finds the castle whose area a position lies in: the nearest one within its area radius, else the claim there. */
public final class CastleAreaOwnershipResolver {
    private CastleAreaOwnershipResolver() {
    }

    /** Null when the position is in no castle's area or claim. */
    public static CastleInstance findCastleAt(class_3218 world, class_2338 pos) {
        CastleWorldState state = CastleWorldState.get(world);
        CastleInstance nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (CastleInstance castle : state.getAll()) {
            // The gaps are long so that squaring them cannot overflow int at large coordinates.
            long dx = pos.method_10263() - castle.getBannerPos().method_10263();
            long dz = pos.method_10260() - castle.getBannerPos().method_10260();
            long radius = castle.getAreaRadiusBlocks();
            // Squared distances compare without a square root; the strict less-than keeps the
            // first castle found on a tie.
            if (dx * dx + dz * dz <= radius * radius && dx * dx + dz * dz < nearestDistance) {
                nearest = castle;
                nearestDistance = dx * dx + dz * dz;
            }
        }
        // The claim is consulted only when no castle's radius covers the position.
        return nearest != null ? nearest : state.findClaimAt(pos);
    }
}
