package trep.got.voyage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Harbours by castle id and the sea lanes between them; lanes can be sailed either way.
 */
public record VoyageNetwork(Map<String, VoyageHarbourNode> nodesById, List<VoyageLane> lanes) {
    /**
     * The shortest chain of lanes (by length) from one harbour to another, each lane oriented in
     * sailing order; empty when the two are the same or not connected.
     */
    public List<VoyageLane> findPath(String fromId, String toId) {
        // Best known sailing distance from fromId to each harbour reached so far.
        Map<String, Double> distances = new HashMap<>();
        // The lane used to reach each harbour on its best path, already oriented in sailing order.
        Map<String, VoyageLane> arrivals = new HashMap<>();
        PriorityQueue<Map.Entry<String, Double>> queue = new PriorityQueue<>(Map.Entry.comparingByValue());
        distances.put(fromId, 0.0D);
        queue.add(Map.entry(fromId, 0.0D));
        while (!queue.isEmpty()) {
            Map.Entry<String, Double> current = queue.poll();
            String nodeId = current.getKey();
            // Lane lengths are never negative, so the target's distance is final once it is
            // polled.
            if (nodeId.equals(toId)) {
                break;
            }
            // A harbour can be queued more than once; only the entry matching its best distance is
            // expanded.
            if (current.getValue() > distances.get(nodeId)) {
                continue;
            }
            for (VoyageLane lane : lanes) {
                // Each lane is stored once; when sailed from its toId end, a reversed copy with
                // the same length is used.
                VoyageLane step = lane.fromId().equals(nodeId) ? lane
                        : lane.toId().equals(nodeId) ? new VoyageLane(lane.toId(), lane.fromId(), lane.worldPoints().reversed(), lane.length())
                        : null;
                if (step == null) {
                    continue;
                }
                double distance = current.getValue() + step.length();
                if (distance < distances.getOrDefault(step.toId(), Double.MAX_VALUE)) {
                    distances.put(step.toId(), distance);
                    arrivals.put(step.toId(), step);
                    queue.add(Map.entry(step.toId(), distance));
                }
            }
        }
        List<VoyageLane> path = new ArrayList<>();
        // Walks back from toId. It stops at fromId, or at once when toId was never reached, giving
        // an empty path.
        for (String nodeId = toId; !nodeId.equals(fromId) && arrivals.containsKey(nodeId); nodeId = arrivals.get(nodeId).fromId()) {
            path.addFirst(arrivals.get(nodeId));
        }
        return path;
    }
}
