/*
 * Opens the kingdom screen with the K key and reads what a rail slot shows: the kingdom name, the
 * ruler line, castle counts per tier, the event log, and where the relation selector sits against
 * the enemy icon. The first test builds its expected values from server state (castles, world
 * relations, the event log) and compares them with drawn texts and texture blits. The second gives
 * the client its own castle map and an empty event log to test the ruler rule. The ruler is the
 * lord of the first capital in name order; with no capital it is the first castle's lord, and with
 * no castles it is "Unknown".
 */
package trep.got.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.castle.CastleInstance;
import trep.got.castle.CastleTier;
import trep.got.client.screen.KingdomScreen;
import trep.got.network.CastleMapPayload;
import trep.got.network.KingdomEventLogPayload;
import trep.got.registry.GotCastles;
import trep.got.registry.GotKingdomEventLogs;
import trep.got.registry.GotRelations;
import trep.got.relations.KingdomRelationTier;
import trep.got.relations.KingdomRelationsService;
import trep.got.relations.KingdomRelationsWorldState;
import trep.got.relations.PlayerKingdomRelationsHolder;
import trep.got.world.dimension.GotDimensionKeys;

/**
 * Job 3 (kingdom screen): the kingdom key opens it; a rail slot shows that kingdom's ruler, castles,
 * relation and event log. At 427x240 rail slot i sits at (21 + 24 (i % 2), 26 + 24 (i / 2)), 20 square.
 */
class KingdomScreenTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
    /**
     * Both textures are found among the drawn blits by identifier; their x positions give the
     * relation tier.
     */
    static final class_2960 SELECTOR = class_2960.method_60655("agob", "textures/ui/kingdom/kingdom_relation_selector.png");
    static final class_2960 ENEMY_ICON = class_2960.method_60655("agob", "textures/ui/kingdom/kingdom_relation_enemy.png");

    /** Opens the kingdom screen with its key and clicks rail slot i. */
    static class_332 openAndSelect(int slot) {
        // The screen opens one tick after the key press.
        client.pressKey(GLFW.GLFW_KEY_K);
        host.tick(1);
        assertInstanceOf(KingdomScreen.class, client.field_1755);
        client.render(0.0F);
        // Clicks the centre of slot i: its corner (21 + 24 (i % 2), 26 + 24 (i / 2)) plus 10 on
        // each axis, since slots are 20 square; slot 8 gives (31, 132).
        client.click(31 + 24 * (slot % 2), 36 + 24 * (slot / 2), 0);
        return client.render(0.0F);
    }

    /** The three castle counts drawn after "Castles:". */
    static List<String> counts(class_332 drawn) {
        // The three counts follow "Castles:" in draw order: capital, lordship, settlement.
        int at = drawn.texts.indexOf("Castles:");
        return drawn.texts.subList(at + 1, at + 4);
    }

    @Test
    void theKingdomKeyOpensTheScreenAndASlotShowsTheKingdom() {
        class_3222 p = HudsAndStatesTest.northman("KingdomViewer");
        ((PlayerKingdomRelationsHolder) p).got$getKingdomRelationsProfile().addRelation("agob:dorne", -200);
        // Sends the player's new relation with dorne to the client before the screen opens.
        GotRelations.syncToPlayer(p);
        GotKingdomEventLogs.append(map, "agob:dorne", "Feast held");

        // Slot 8 is dorne, in the left column of the fifth row.
        class_332 drawn = openAndSelect(8);
        List<CastleInstance> dorne = GotCastles.getWorldState(map).getAll().stream()
                .filter(castle -> castle.getOwnerKingdomId().equals("agob:dorne"))
                .sorted(Comparator.comparing(castle -> castle.getTitle().displayName())).toList();
        // The expected ruler is the lord of the first capital by title display name, or of the
        // first dorne castle when none is a capital.
        String king = dorne.stream().filter(castle -> castle.getTier() == CastleTier.CAPITAL).findFirst().orElse(dorne.getFirst()).getLordName();
        assertTrue(drawn.texts.contains("Dorne"), drawn.texts.toString());
        assertTrue(drawn.texts.contains("King: " + king), drawn.texts.toString());
        // The counts are turned into strings in tier order and compared with what the screen drew.
        assertEquals(List.of(CastleTier.CAPITAL, CastleTier.LORDSHIP, CastleTier.SETTLEMENT).stream()
                .map(tier -> String.valueOf(dorne.stream().filter(castle -> castle.getTier() == tier).count())).toList(), counts(drawn));
        assertTrue(drawn.texts.contains("Feast held"), drawn.texts.toString());

        int worldRelation = KingdomRelationsWorldState.get(map).getRelation("agob:the_north", "agob:dorne");
        // The expected tier comes from the effective player relation for the north, given -100 and
        // the world relation between the north and dorne.
        KingdomRelationTier tier = KingdomRelationTier.fromValue(KingdomRelationsService.computeEffectivePlayerRelation("agob:the_north", -100, worldRelation));
        int enemyX = drawn.blits.stream().filter(blit -> blit.texture().equals(ENEMY_ICON)).findFirst().orElseThrow().x();
        int selectorX = drawn.blits.stream().filter(blit -> blit.texture().equals(SELECTOR)).findFirst().orElseThrow().x();
        // The selector sits 18 pixels per tier ordinal to the right of the enemy icon, offset by
        // 2: ordinal 2 means selectorX = enemyX + 34.
        assertEquals(tier.ordinal() * 18, selectorX + 2 - enemyX);

        // The same key closes the screen.
        client.pressKey(GLFW.GLFW_KEY_K);
        assertNull(client.field_1755);
    }

    @Test
    void theRulerIsTheFirstCapitalLordElseTheFirstCastleLord() {
        class_3222 p = HudsAndStatesTest.northman("KingdomRulers");
        // Replaces the client's castle map with five hand-made castles: three in the reach and two
        // in dorne.
        ServerPlayNetworking.send(p, new CastleMapPayload(List.of(
                castle("b", "Bravos Keep", "agob:the_reach", "capital", "Lord Bravo"),
                castle("a", "Alder Hall", "agob:the_reach", "lordship", "Lord Alder"),
                castle("c", "Ashford", "agob:the_reach", "capital", "Lord Ash"),
                castle("d", "Dune Hold", "agob:dorne", "lordship", "Lord Dune"),
                castle("e", "Cliff Hut", "agob:dorne", "settlement", "Lord Cliff")), List.of()));
        ServerPlayNetworking.send(p, new KingdomEventLogPayload(List.of()));

        // Slot 6 is the reach. Its capitals are Bravos Keep and Ashford, and Ashford sorts first,
        // so Lord Ash rules; the counts are 2, 1 and 0.
        class_332 reach = openAndSelect(6);
        assertTrue(reach.texts.contains("King: Lord Ash"), reach.texts.toString());
        assertEquals(List.of("2", "1", "0"), counts(reach));
        // Slot 8 again is dorne. With no capital, Cliff Hut sorts before Dune Hold, so Lord Cliff
        // rules; the counts are 0, 1 and 1.
        client.click(31, 36 + 24 * 4, 0);
        class_332 dorne = client.render(0.0F);
        assertTrue(dorne.texts.contains("King: Lord Cliff"), dorne.texts.toString());
        assertEquals(List.of("0", "1", "1"), counts(dorne));
        // (55, 36) is slot 1, in the right column of the first row; it has no castles in this map
        // and no log lines.
        client.click(55, 36, 0);
        class_332 watch = client.render(0.0F);
        assertTrue(watch.texts.contains("King: Unknown"));
        assertTrue(watch.texts.contains("No world events logged"));
        // Closes the screen so that later tests on the shared client start without it.
        client.method_1507(null);
    }

    /**
     * Builds a map entry at zero coordinates. The two booleans come from the tier text: any tier
     * but settlement sets the first, and only capital sets the second.
     */
    static CastleMapPayload.Entry castle(String id, String name, String kingdomId, String tier, String lord) {
        return new CastleMapPayload.Entry(id, 0, 0, 0, 0, !tier.equals("settlement"), tier.equals("capital"), tier, name, "",
                kingdomId, kingdomId, "", "", "", lord, List.of(), false);
    }
}
