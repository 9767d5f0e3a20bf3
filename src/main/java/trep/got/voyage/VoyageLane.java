package trep.got.voyage;

import java.util.List;

import net.minecraft.class_243;

/**
 * A sea lane between two harbours: the points a ship follows from fromId to toId, and their
 * summed length in blocks.
 */
public record VoyageLane(String fromId, String toId, List<class_243> worldPoints, double length) {
}
