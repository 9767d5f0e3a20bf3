/*
 * Stores, per player, the ship voyages and land journeys in progress as saved state on a server
 * world, obtained through get under STATE_ID. Each kind lives in its own map keyed by the record's
 * playerUuid, so a player has at most one session of each kind and a new put replaces the old.
 * Each put, and each remove that finds a session, calls method_80 so the state gets saved.
 * method_75 writes both maps as lists, and fromNbt rebuilds them. Each record writes and reads its
 * own fields.
 */
package trep.got.voyage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public final class VoyageWorldState extends class_18 {
    public static final String STATE_ID = "gotmod.voyages";
    private static final class_8645<VoyageWorldState> TYPE = new class_8645<>(VoyageWorldState::new, VoyageWorldState::fromNbt, class_4284.field_45077);

    /**
     * Insertion-ordered, so sessions are saved in the order they were added; replacing a player's
     * session keeps its existing place.
     */
    private final Map<UUID, PersistedVoyageSession> sessions = new LinkedHashMap<>();
    private final Map<UUID, PersistedLandTravelSession> landSessions = new LinkedHashMap<>();

    public static VoyageWorldState get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, STATE_ID);
    }

    public Map<UUID, PersistedVoyageSession> sessions() {
        // Returns an unmodifiable copy, so callers cannot change stored sessions through it.
        // Map.copyOf does not promise the insertion order kept by the backing map.
        return Map.copyOf(this.sessions);
    }

    public Map<UUID, PersistedLandTravelSession> landSessions() {
        return Map.copyOf(this.landSessions);
    }

    public void put(PersistedVoyageSession session) {
        this.sessions.put(session.playerUuid(), session);
        // Flags the state even when the new record equals the old one.
        this.method_80();
    }

    public void putLand(PersistedLandTravelSession session) {
        this.landSessions.put(session.playerUuid(), session);
        this.method_80();
    }

    public void remove(UUID playerUuid) {
        // Only a removal that actually found a session flags the state; removing an unknown player
        // changes nothing.
        if (this.sessions.remove(playerUuid) != null) {
            this.method_80();
        }
    }

    public void removeLand(UUID playerUuid) {
        if (this.landSessions.remove(playerUuid) != null) {
            this.method_80();
        }
    }

    /**
     * Writes the two maps under separate keys, "sessions" and "land_sessions", which fromNbt must
     * read back. An empty map still writes an empty list.
     */
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 sessionList = new class_2499();
        for (PersistedVoyageSession session : this.sessions.values()) {
            sessionList.add(session.toNbt());
        }
        nbt.method_10566("sessions", sessionList);

        class_2499 landSessionList = new class_2499();
        for (PersistedLandTravelSession session : this.landSessions.values()) {
            landSessionList.add(session.toNbt());
        }
        nbt.method_10566("land_sessions", landSessionList);
        return nbt;
    }

    /**
     * Rebuilds a state from the keys written by method_75. When two entries share a playerUuid,
     * the later one in the list wins.
     */
    private static VoyageWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        VoyageWorldState state = new VoyageWorldState();
        class_2499 sessionList = nbt.method_10554("sessions", 10);
        for (int index = 0; index < sessionList.size(); ++index) {
            PersistedVoyageSession session = PersistedVoyageSession.fromNbt(sessionList.method_10602(index));
            state.sessions.put(session.playerUuid(), session);
        }
        class_2499 landSessionList = nbt.method_10554("land_sessions", 10);
        for (int index = 0; index < landSessionList.size(); ++index) {
            PersistedLandTravelSession session = PersistedLandTravelSession.fromNbt(landSessionList.method_10602(index));
            state.landSessions.put(session.playerUuid(), session);
        }
        return state;
    }

    /**
     * Saved record of one ship voyage, written field by field under snake_case keys. toNbt and
     * fromNbt must stay in step, since a key renamed in one is lost in the other.
     */
    public record PersistedVoyageSession(
        UUID playerUuid,
        String voyageId,
        String voyageTag,
        UUID shipUuid,
        UUID captainUuid,
        String sourceCastleId,
        String destinationCastleId,
        List<class_243> waypoints,
        class_243 arrivalCenter,
        int arrivalRadiusBlocks,
        int waypointIndex,
        double currentSpeed,
        @Nullable class_243 avoidanceTarget,
        long avoidanceExpiresAtTick
    ) {
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_25927("player_uuid", this.playerUuid);
            nbt.method_10582("voyage_id", this.voyageId);
            nbt.method_10582("voyage_tag", this.voyageTag);
            nbt.method_25927("ship_uuid", this.shipUuid);
            nbt.method_25927("captain_uuid", this.captainUuid);
            nbt.method_10582("source_castle_id", this.sourceCastleId);
            nbt.method_10582("destination_castle_id", this.destinationCastleId);
            nbt.method_10566("waypoints", writeVecList(this.waypoints));
            nbt.method_10566("arrival_center", writeVec(this.arrivalCenter));
            nbt.method_10569("arrival_radius_blocks", this.arrivalRadiusBlocks);
            nbt.method_10569("waypoint_index", this.waypointIndex);
            nbt.method_10549("current_speed", this.currentSpeed);
            // A null avoidance target writes no key at all, and fromNbt turns that absence back
            // into null. The expiry tick is written either way.
            if (this.avoidanceTarget != null) {
                nbt.method_10566("avoidance_target", writeVec(this.avoidanceTarget));
            }
            nbt.method_10544("avoidance_expires_at_tick", this.avoidanceExpiresAtTick);
            return nbt;
        }

        /**
         * Reads the keys written by toNbt. current_speed falls back to 0.0 when absent, and
         * avoidance_target is read only when present with the expected tag type, otherwise it
         * becomes null.
         */
        public static PersistedVoyageSession fromNbt(class_2487 nbt) {
            return new PersistedVoyageSession(
                nbt.method_25926("player_uuid"),
                nbt.method_10558("voyage_id"),
                nbt.method_10558("voyage_tag"),
                nbt.method_25926("ship_uuid"),
                nbt.method_25926("captain_uuid"),
                nbt.method_10558("source_castle_id"),
                nbt.method_10558("destination_castle_id"),
                readVecList(nbt.method_10554("waypoints", 10)),
                readVec(nbt.method_10562("arrival_center")),
                nbt.method_10550("arrival_radius_blocks"),
                nbt.method_10550("waypoint_index"),
                nbt.method_10545("current_speed") ? nbt.method_10574("current_speed") : 0.0,
                nbt.method_10573("avoidance_target", 10) ? readVec(nbt.method_10562("avoidance_target")) : null,
                nbt.method_10537("avoidance_expires_at_tick")
            );
        }

        /**
         * Stores a vector as a compound of x, y and z doubles, which readVec reads back. Both
         * record types share it through package access.
         */
        static class_2487 writeVec(class_243 vec) {
            class_2487 nbt = new class_2487();
            nbt.method_10549("x", vec.field_1352);
            nbt.method_10549("y", vec.field_1351);
            nbt.method_10549("z", vec.field_1350);
            return nbt;
        }

        static class_243 readVec(class_2487 nbt) {
            return new class_243(nbt.method_10574("x"), nbt.method_10574("y"), nbt.method_10574("z"));
        }

        private static class_2499 writeVecList(List<class_243> vectors) {
            class_2499 list = new class_2499();
            for (class_243 vec : vectors) {
                list.add(writeVec(vec));
            }
            return list;
        }

        private static List<class_243> readVecList(class_2499 list) {
            ArrayList<class_243> vectors = new ArrayList<>(list.size());
            for (int index = 0; index < list.size(); ++index) {
                vectors.add(readVec(list.method_10602(index)));
            }
            // Returns an unmodifiable list, so a loaded session's waypoints cannot be changed in
            // place.
            return List.copyOf(vectors);
        }

        /**
         * Returns the stored target, or null when none was set or none was saved.
         */
        @Nullable
        public class_243 avoidanceTarget() {
            return this.avoidanceTarget;
        }
    }

    /**
     * Saved record of one land journey. It has no waypoints, speed or avoidance data, only the
     * cart, horse and driver ids, both castle ids and the arrival area.
     */
    public record PersistedLandTravelSession(
        UUID playerUuid,
        String voyageId,
        String voyageTag,
        UUID cartUuid,
        UUID horseUuid,
        UUID driverUuid,
        String sourceCastleId,
        String destinationCastleId,
        class_243 arrivalCenter,
        int arrivalRadiusBlocks
    ) {
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_25927("player_uuid", this.playerUuid);
            nbt.method_10582("voyage_id", this.voyageId);
            nbt.method_10582("voyage_tag", this.voyageTag);
            nbt.method_25927("cart_uuid", this.cartUuid);
            nbt.method_25927("horse_uuid", this.horseUuid);
            nbt.method_25927("driver_uuid", this.driverUuid);
            nbt.method_10582("source_castle_id", this.sourceCastleId);
            nbt.method_10582("destination_castle_id", this.destinationCastleId);
            // Reuses the voyage record's vector encoding, so arrival_center has the same x, y, z
            // layout in both session kinds.
            nbt.method_10566("arrival_center", PersistedVoyageSession.writeVec(this.arrivalCenter));
            nbt.method_10569("arrival_radius_blocks", this.arrivalRadiusBlocks);
            return nbt;
        }

        public static PersistedLandTravelSession fromNbt(class_2487 nbt) {
            return new PersistedLandTravelSession(
                nbt.method_25926("player_uuid"),
                nbt.method_10558("voyage_id"),
                nbt.method_10558("voyage_tag"),
                nbt.method_25926("cart_uuid"),
                nbt.method_25926("horse_uuid"),
                nbt.method_25926("driver_uuid"),
                nbt.method_10558("source_castle_id"),
                nbt.method_10558("destination_castle_id"),
                PersistedVoyageSession.readVec(nbt.method_10562("arrival_center")),
                nbt.method_10550("arrival_radius_blocks")
            );
        }
    }
}
