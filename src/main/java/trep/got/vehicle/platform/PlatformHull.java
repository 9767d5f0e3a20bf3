/*
 * Holds a platform's hull boxes in local coordinates and works out once, at construction, which of
 * them carry the SUPPORT flag and the axis-aligned box that encloses them all.
 */
package trep.got.vehicle.platform;

import java.util.List;

import net.minecraft.class_238;

/**
 * A platform's hull as boxes in its local frame, with the ones entities can stand on and the
 * local box around them all.
 */
public final class PlatformHull {
    private final List<PlatformLocalBox> boxes;
    private final List<PlatformLocalBox> supportBoxes;
    private final class_238 localBounds;

    public PlatformHull(List<PlatformLocalBox> boxes) {
        // List.copyOf keeps later changes to the caller's list out of the hull and rejects null
        // boxes.
        this.boxes = List.copyOf(boxes);
        // Keeps the boxes whose flags have the SUPPORT bit set, in hull order.
        this.supportBoxes = this.boxes.stream().filter(box -> (box.flags() & PlatformLocalBox.SUPPORT) != 0).toList();
        // Infinite seeds let the first box set every bound.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (PlatformLocalBox box : this.boxes) {
            minX = Math.min(minX, box.minX());
            minY = Math.min(minY, box.minY());
            minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX());
            maxY = Math.max(maxY, box.maxY());
            maxZ = Math.max(maxZ, box.maxZ());
        }
        this.localBounds = new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public List<PlatformLocalBox> boxes() {
        return this.boxes;
    }

    public List<PlatformLocalBox> supportBoxes() {
        return this.supportBoxes;
    }

    public class_238 localBounds() {
        return this.localBounds;
    }
}
