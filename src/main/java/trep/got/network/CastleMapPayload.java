/*
 * Packs castle map markers and the lanes joining them into one payload. CODEC writes a count
 * followed by each Entry's fields, then a count followed by each Lane with its own counted Points.
 * The reader mirrors that nesting exactly and returns unmodifiable lists. Entry, Lane and Point
 * are plain records that only fix the shape of the data.
 */
package trep.got.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CastleMapPayload(List<CastleMapPayload.Entry> castles, List<CastleMapPayload.Lane> lanes)
        implements class_8710 {
    public static final class_8710.class_9154<CastleMapPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "castle_map"));

    /**
     * Layout per castle is: id, four ints for world and travel coordinates, the stone and capital
     * flags, nine strings from tierId to lordName, a counted subtype list, then the unlocked flag.
     */
    public static final class_9139<class_9129, CastleMapPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        // The count comes first so the reader knows how many entries to decode. An
                        // empty list writes only the zero count.
                        buf.method_10804(value.castles.size());
                        for (Entry entry : value.castles) {
                            buf.method_10814(entry.id());
                            buf.method_10804(entry.worldX());
                            buf.method_10804(entry.worldZ());
                            buf.method_10804(entry.travelX());
                            buf.method_10804(entry.travelZ());
                            buf.method_52964(entry.stone());
                            buf.method_52964(entry.capital());
                            buf.method_10814(entry.tierId());
                            buf.method_10814(entry.name());
                            buf.method_10814(entry.lore());
                            buf.method_10814(entry.kingdomId());
                            buf.method_10814(entry.originalKingdomId());
                            buf.method_10814(entry.religionId());
                            buf.method_10814(entry.kingdomLine());
                            buf.method_10814(entry.religionLine());
                            buf.method_10814(entry.lordName());
                            // Subtype ids are length-prefixed inside each entry, and
                            // readSubtypeIds consumes them at exactly this position.
                            buf.method_10804(entry.subtypeIds().size());
                            for (String subtypeId : entry.subtypeIds()) {
                                buf.method_10814(subtypeId);
                            }
                            buf.method_52964(entry.unlocked());
                        }
                        // Lanes follow all castles. Each lane is its two endpoint ids, a point
                        // count, then x and z for each point.
                        buf.method_10804(value.lanes.size());
                        for (Lane lane : value.lanes) {
                            buf.method_10814(lane.fromId());
                            buf.method_10814(lane.toId());
                            buf.method_10804(lane.points().size());
                            for (Point point : lane.points()) {
                                buf.method_10804(point.x());
                                buf.method_10804(point.z());
                            }
                        }
                    },
                    buf -> {
                        int castleSize = buf.method_10816();
                        List<Entry> castles = new ArrayList<>(castleSize);
                        for (int index = 0; index < castleSize; index++) {
                            // Java evaluates constructor arguments left to right, so these reads
                            // run in Entry field order and must mirror the writer line for line.
                            // Moving a read on either side shifts every later field.
                            castles.add(new Entry(
                                    buf.method_19772(),
                                    buf.method_10816(),
                                    buf.method_10816(),
                                    buf.method_10816(),
                                    buf.method_10816(),
                                    buf.readBoolean(),
                                    buf.readBoolean(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    readSubtypeIds(buf),
                                    buf.readBoolean()
                            ));
                        }
                        // Lane decoding only starts after every castle entry has been consumed,
                        // because the buffer holds them in that sequence.
                        int laneSize = buf.method_10816();
                        List<Lane> lanes = new ArrayList<>(laneSize);
                        for (int laneIndex = 0; laneIndex < laneSize; laneIndex++) {
                            String fromId = buf.method_19772();
                            String toId = buf.method_19772();
                            int pointSize = buf.method_10816();
                            List<Point> points = new ArrayList<>(pointSize);
                            for (int pointIndex = 0; pointIndex < pointSize; pointIndex++) {
                                points.add(new Point(buf.method_10816(), buf.method_10816()));
                            }
                            lanes.add(new Lane(fromId, toId, List.copyOf(points)));
                        }
                        return new CastleMapPayload(List.copyOf(castles), List.copyOf(lanes));
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Reads a count, then that many strings, and returns an unmodifiable copy; a count of zero
     * yields an empty list. It runs as an argument inside the Entry constructor, so it executes
     * after lordName is read and before the unlocked flag.
     */
    private static List<String> readSubtypeIds(class_9129 buf) {
        int size = buf.method_10816();
        List<String> subtypeIds = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            subtypeIds.add(buf.method_19772());
        }
        return List.copyOf(subtypeIds);
    }

    /**
     * Component order here is the order the reader passes values in. Adding or moving a component
     * needs the same change in both CODEC lambdas.
     */
    public record Entry(
            String id,
            int worldX,
            int worldZ,
            int travelX,
            int travelZ,
            boolean stone,
            boolean capital,
            String tierId,
            String name,
            String lore,
            String kingdomId,
            String originalKingdomId,
            String religionId,
            String kingdomLine,
            String religionLine,
            String lordName,
            List<String> subtypeIds,
            boolean unlocked
    ) {
    }

    /**
     * A route from fromId to toId through an ordered list of Points. The reader keeps the points
     * in the order they were written.
     */
    public record Lane(
            String fromId,
            String toId,
            List<Point> points
    ) {
    }

    public record Point(int x, int z) {
    }
}
