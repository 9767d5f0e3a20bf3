package trep.got.vehicle.platform;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * A platform's pose for one tick. A local point is taken about the pivot, scaled, raised by
 * yOffset and turned by 180 - collisionYaw about +Y, so local -Z faces the platform's front.
 */
public record PlatformTransform(class_243 origin, class_243 pivot, double scale, double yOffset, float yaw, float collisionYaw) {
    /**
     * Subtract the pivot, then scale, then add yOffset, then turn, then add the origin;
     * worldToLocal undoes these steps in reverse order.
     */
    public class_243 localToWorld(class_243 local) {
        class_243 placed = local.method_1020(this.pivot).method_1021(this.scale).method_1031(0.0, this.yOffset, 0.0);
        // With collisionYaw 180 the turn is 0, so local axes match world axes.
        return this.origin.method_1019(rotate(placed, 180.0 - this.collisionYaw));
    }

    public class_243 worldToLocal(class_243 world) {
        class_243 turned = rotate(world.method_1020(this.origin), this.collisionYaw - 180.0);
        // Dividing by scale requires a non-zero scale.
        return turned.method_1023(0.0, this.yOffset, 0.0).method_1021(1.0 / this.scale).method_1019(this.pivot);
    }

    public class_238 localBoxToWorldAabb(PlatformLocalBox box) {
        return this.worldBounds(new class_238(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()));
    }

    /**
     * The world axis-aligned box around all eight turned corners of a local box.
     */
    public class_238 worldBounds(class_238 local) {
        // A turned box's world bounds grow larger than the box, except at multiples of 90 degrees.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        // Bit 0 picks x, bit 1 picks y and bit 2 picks z for each corner, covering all eight
        // combinations.
        for (int corner = 0; corner < 8; corner++) {
            class_243 point = this.localToWorld(new class_243(
                    (corner & 1) == 0 ? local.field_1323 : local.field_1320,
                    (corner & 2) == 0 ? local.field_1322 : local.field_1325,
                    (corner & 4) == 0 ? local.field_1321 : local.field_1324));
            minX = Math.min(minX, point.field_1352);
            minY = Math.min(minY, point.field_1351);
            minZ = Math.min(minZ, point.field_1350);
            maxX = Math.max(maxX, point.field_1352);
            maxY = Math.max(maxY, point.field_1351);
            maxZ = Math.max(maxZ, point.field_1350);
        }
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Same sense as Vec3d.rotateY, in double precision so local and world round-trip exactly.
     */
    private static class_243 rotate(class_243 vector, double degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // At 90 degrees, (1, 0, 0) becomes (0, 0, -1).
        return new class_243(vector.field_1352 * cos + vector.field_1350 * sin, vector.field_1351, vector.field_1350 * cos - vector.field_1352 * sin);
    }
}
