/*
 * Holds the server's castles keyed by castle id, along with per-castle recapture progress, site
 * ids rejected for castles and a one-time overlay flag. get(world) fetches the shared instance
 * through method_17983 and method_17924, using TYPE and STATE_ID. Each method here that changes
 * the maps, the set or the flag calls method_80. method_75 and fromNbt write and rebuild all four
 * pieces under fixed keys. Lookups scan castles in insertion order, so the first match wins when
 * claims overlap.
 */
package trep.got.castle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * World-level persistent state for all castle/holding instances.
 * Stored via the persistent state manager; accessible from any server world.
 */
public final class CastleWorldState extends class_18 {

    public static final String STATE_ID = "gotmod.castles";

    /**
     * Pairs the no-argument constructor for a fresh state with fromNbt for loading saved data.
     */
    private static final class_18.class_8645<CastleWorldState> TYPE =
            new class_18.class_8645<>(CastleWorldState::new, CastleWorldState::fromNbt, class_4284.field_45077);

    /** id → instance */
    private final Map<String, CastleInstance> castles = new LinkedHashMap<>();
    /** id -> recapture progress state */
    private final Map<String, CastleRecaptureState> recaptures = new LinkedHashMap<>();
    /** site ids already evaluated that should not receive a castle */
    private final Set<String> rejectedCastleSiteIds = new LinkedHashSet<>();
    /** true once overlay castles for existing holdings have been generated */
    private boolean overlayCastlesGenerated = false;

    // ── Access ───────────────────────────────────────────────────────────────

    public static CastleWorldState get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, STATE_ID);
    }

    public Collection<CastleInstance> getAll() {
        // Returns the map's live values view in insertion order, not a copy; changes made through
        // it do not call method_80.
        return castles.values();
    }

    public CastleInstance get(String id) {
        return castles.get(id);
    }

    public void put(CastleInstance instance) {
        // An instance whose id is already stored replaces the old one but keeps its original
        // position in iteration order.
        castles.put(instance.getId(), instance);
        method_80();
    }

    public boolean contains(String id) {
        return castles.containsKey(id);
    }

    public void remove(String id) {
        // Recapture progress is dropped together with its castle, and only when the castle was
        // actually present.
        if (castles.remove(id) != null) {
            recaptures.remove(id);
            method_80();
        }
    }

    public Collection<CastleRecaptureState> getAllRecaptures() {
        return recaptures.values();
    }

    public CastleRecaptureState getRecapture(String castleId) {
        return recaptures.get(castleId);
    }

    /**
     * method_80 is called only when a new state is created, not when an existing one is returned.
     */
    public CastleRecaptureState getOrCreateRecapture(String castleId) {
        CastleRecaptureState existing = recaptures.get(castleId);
        if (existing != null) {
            return existing;
        }

        CastleRecaptureState created = new CastleRecaptureState(castleId);
        recaptures.put(castleId, created);
        method_80();
        return created;
    }

    public void putRecapture(CastleRecaptureState state) {
        // Null states and blank castle ids are ignored, so the map never gets a blank key; fromNbt
        // applies the same rule on load.
        if (state == null || state.getCastleId().isBlank()) {
            return;
        }

        recaptures.put(state.getCastleId(), state);
        method_80();
    }

    public void removeRecapture(String castleId) {
        if (recaptures.remove(castleId) != null) {
            method_80();
        }
    }

    /** Find a castle whose banner is at the given position. */
    public CastleInstance findByBannerPos(class_2338 pos) {
        for (CastleInstance c : castles.values()) {
            if (c.getBannerPos().equals(pos)) return c;
        }
        return null;
    }

    /** Find a castle whose claim radius covers the given block position. */
    public CastleInstance findClaimAt(class_2338 blockPos) {
        // Block coordinates become chunk coordinates through >> 4, which floors for negatives too
        // (x = -1 is chunk -1). A claim is a square of radius r chunks around the banner's chunk.
        // A banner at x = 100 is in chunk 6, and with radius 2 it covers chunks 4 to 8, so block x
        // = 70 (chunk 4) is inside.
        int chunkX = blockPos.method_10263() >> 4;
        int chunkZ = blockPos.method_10260() >> 4;
        for (CastleInstance c : castles.values()) {
            int cx = c.getBannerPos().method_10263() >> 4;
            int cz = c.getBannerPos().method_10260() >> 4;
            int r  = c.getClaimRadiusChunks();
            if (Math.abs(chunkX - cx) <= r && Math.abs(chunkZ - cz) <= r) {
                return c;
            }
        }
        return null;
    }

    /**
     * Two square claims share at least one chunk when their centres are within the sum of the
     * radii on both axes. At exactly that sum they touch along one shared chunk row, which still
     * counts. Radii 2 and 3 with centres 5 chunks apart overlap; centres 6 apart do not.
     */
    public CastleInstance findOverlappingClaim(CastleInstance candidate) {
        int candidateChunkX = candidate.getBannerPos().method_10263() >> 4;
        int candidateChunkZ = candidate.getBannerPos().method_10260() >> 4;
        int candidateRadius = candidate.getClaimRadiusChunks();

        for (CastleInstance existing : castles.values()) {
            // Skips the entry with the candidate's own id, so checking an already stored castle
            // does not report itself.
            if (existing.getId().equals(candidate.getId())) {
                continue;
            }

            int existingChunkX = existing.getBannerPos().method_10263() >> 4;
            int existingChunkZ = existing.getBannerPos().method_10260() >> 4;
            int existingRadius = existing.getClaimRadiusChunks();

            boolean overlapsX = Math.abs(candidateChunkX - existingChunkX) <= candidateRadius + existingRadius;
            boolean overlapsZ = Math.abs(candidateChunkZ - existingChunkZ) <= candidateRadius + existingRadius;
            if (overlapsX && overlapsZ) {
                return existing;
            }
        }

        return null;
    }

    public boolean isRejected(String siteId) {
        return rejectedCastleSiteIds.contains(siteId);
    }

    public void markRejected(String siteId) {
        // Set.add returns false for a duplicate, so marking the same site again does not call
        // method_80.
        if (rejectedCastleSiteIds.add(siteId)) {
            method_80();
        }
    }

    public boolean overlayCastlesGenerated() {
        return overlayCastlesGenerated;
    }

    public void setOverlayCastlesGenerated(boolean v) {
        this.overlayCastlesGenerated = v;
        // Calls method_80 even when the value is unchanged.
        method_80();
    }

    // ── Serialization ─────────────────────────────────────────────────────────

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        // Castles, recaptures and rejected ids are each written as a list in insertion order,
        // under the keys that fromNbt reads back.
        class_2499 list = new class_2499();
        for (CastleInstance c : castles.values()) {
            list.add(c.toNbt());
        }
        nbt.method_10566("castles", list);
        class_2499 recaptureList = new class_2499();
        for (CastleRecaptureState state : recaptures.values()) {
            recaptureList.add(state.toNbt());
        }
        nbt.method_10566("recaptures", recaptureList);
        class_2499 rejectedList = new class_2499();
        for (String siteId : rejectedCastleSiteIds) {
            rejectedList.add(class_2519.method_23256(siteId));
        }
        nbt.method_10566("rejected_castle_site_ids", rejectedList);
        nbt.method_10556("overlay_castles_generated", overlayCastlesGenerated);
        return nbt;
    }

    private static CastleWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        CastleWorldState state = new CastleWorldState();
        // Castles are keyed by getId, so when an id repeats in saved data the last entry wins.
        class_2499 list = nbt.method_10554("castles", 10);
        for (int i = 0; i < list.size(); i++) {
            CastleInstance c = CastleInstance.fromNbt(list.method_10602(i));
            state.castles.put(c.getId(), c);
        }
        class_2499 recaptureList = nbt.method_10554("recaptures", 10);
        for (int i = 0; i < recaptureList.size(); i++) {
            CastleRecaptureState recaptureState = CastleRecaptureState.fromNbt(recaptureList.method_10602(i));
            if (!recaptureState.getCastleId().isBlank()) {
                state.recaptures.put(recaptureState.getCastleId(), recaptureState);
            }
        }
        class_2499 rejectedList = nbt.method_10554("rejected_castle_site_ids", 8);
        for (int i = 0; i < rejectedList.size(); i++) {
            state.rejectedCastleSiteIds.add(rejectedList.method_10608(i));
        }
        state.overlayCastlesGenerated = nbt.method_10577("overlay_castles_generated");
        return state;
    }
}
