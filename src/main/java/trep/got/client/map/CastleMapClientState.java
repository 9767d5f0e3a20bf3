/*
 * Keeps the client's copy of the castle map payload and builds a voyage network from it. apply
 * passes the payload's castle list to CastleTerritoryClientState, turns castles tagged "harbour"
 * into harbour nodes and each payload lane into a VoyageLane with a summed length, then swaps in a
 * new VoyageNetwork. clear resets both fields and the territory overlay.
 */
package trep.got.client.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;

import trep.got.network.CastleMapPayload;
import trep.got.voyage.VoyageHarbourNode;
import trep.got.voyage.VoyageLane;
import trep.got.voyage.VoyageNetwork;

/**
 * Stores the current map payload received from the server.
 */
@Environment(EnvType.CLIENT)
public final class CastleMapClientState {
    /**
     * Replaced as a whole on each payload and never edited in place; starts empty.
     */
    private static List<CastleMapPayload.Entry> castles = List.of();
    /**
     * Null until the first payload arrives and after clear; getVoyageNetwork hides the null from
     * callers.
     */
    private static VoyageNetwork voyageNetwork;

    private CastleMapClientState() {}

    /**
     * Caches the map entries received from the server.
     */
    public static void apply(CastleMapPayload payload, class_310 client) {
        // Both fields are only reassigned inside the task handed to client.execute, never directly
        // on the caller's thread.
        client.execute(() -> {
            castles = payload.castles();
            CastleTerritoryClientState.apply(castles, client);
            Map<String, VoyageHarbourNode> harbours = new LinkedHashMap<>();
            for (CastleMapPayload.Entry castle : castles) {
                // Only castles whose subtype IDs contain "harbour" become nodes. Nodes are keyed
                // by castle ID, so a repeated ID keeps the later node.
                if (!castle.subtypeIds().contains("harbour")) {
                    continue;
                }
                harbours.put(castle.id(), new VoyageHarbourNode(
                        castle.id(),
                        castle.name(),
                        castle.travelX(),
                        castle.travelZ()
                ));
            }
            List<VoyageLane> lanes = new ArrayList<>();
            for (CastleMapPayload.Lane lane : payload.lanes()) {
                // Each lane point is offset by half a unit on x and z, with y fixed at 0: a point
                // (10, 20) becomes (10.5, 0, 20.5).
                List<class_243> points = lane.points().stream()
                        .map(point -> new class_243(point.x() + 0.5D, 0.0D, point.z() + 0.5D))
                        .toList();
                // Length is the sum of method_1022 between each point and the one before it, so a
                // lane with zero or one point gets length 0.
                double length = 0.0D;
                for (int i = 1; i < points.size(); i++) {
                    length += points.get(i).method_1022(points.get(i - 1));
                }
                lanes.add(new VoyageLane(lane.fromId(), lane.toId(), points, length));
            }
            voyageNetwork = new VoyageNetwork(harbours, lanes);
        });
    }

    /**
     * Returns the currently cached castle map payload entries.
     */
    public static List<CastleMapPayload.Entry> getCastles() {
        return castles;
    }

    public static VoyageNetwork getVoyageNetwork() {
        // Builds a new empty network on each call while nothing is cached.
        return voyageNetwork == null ? new VoyageNetwork(Map.of(), List.of()) : voyageNetwork;
    }

    /**
     * Clears all cached map state.
     */
    public static void clear() {
        castles = List.of();
        voyageNetwork = null;
        // Unlike apply, clear runs immediately rather than through client.execute.
        CastleTerritoryClientState.clear(class_310.method_1551());
    }
}
