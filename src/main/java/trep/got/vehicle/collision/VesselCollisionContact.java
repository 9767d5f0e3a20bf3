package trep.got.vehicle.collision;

import net.minecraft.class_243;

/**
 * The deepest hull-box overlap between two vessels: its centre, the push direction from the
 * first vessel to the second, and the horizontal penetration depth.
 */
public record VesselCollisionContact(class_243 point, class_243 normal, double penetration) {
}
