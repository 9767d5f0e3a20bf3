/*
 * Keeps one shared cape cloth mechanic and one shared tent wall mechanic for the client. It also
 * keeps per-entity cloth state maps, keyed by the integer each entity returns from method_5628.
 * Each tick method first advances its mechanic for the given entity and then returns that entity's
 * state. A state is created empty on first request, and nothing here ever removes an entry.
 */
package trep.got.client.physics;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import trep.got.entity.TentEntity;

@Environment(EnvType.CLIENT)
public final class ClientPhysicsRegistry {
    private static final CapeClothMechanic CAPE = new CapeClothMechanic();
    private static final TentWallClothMechanic TENT_WALL = new TentWallClothMechanic();
    /**
     * Both state maps are plain HashMaps with no synchronization.
     */
    private static final Map<Integer, CapeClothState> CAPE_STATES = new HashMap<>();
    private static final Map<Integer, TentClothState> TENT_STATES = new HashMap<>();

    private ClientPhysicsRegistry() {
    }

    public static void initialize() {
    }

    public static CapeClothState tickCape(class_1309 entity) {
        CAPE.tick(entity);
        return getCapeState(entity);
    }

    public static CapeClothState getCapeState(class_1309 entity) {
        return CAPE_STATES.computeIfAbsent(entity.method_5628(), ignored -> new CapeClothState());
    }

    public static TentClothState tickTentWalls(TentEntity tent) {
        TENT_WALL.tick(tent);
        return getTentState(tent);
    }

    public static TentClothState getTentState(TentEntity tent) {
        return TENT_STATES.computeIfAbsent(tent.method_5628(), ignored -> new TentClothState());
    }
}
