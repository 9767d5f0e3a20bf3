/*
 * Tests paid journeys in the mod's dimension: ships bought from a fisherman at White Harbor and
 * carts from a cart rider at Winterfell. Each journey is started by a voyage request payload
 * naming the NPC, the destination castle and the vehicle kind. The tests read the gold taken, the
 * vehicle the player rides, the voyage state payloads sent, and the sessions kept in the
 * dimension's voyage world state. Cancelling and arriving both end the session, remove the
 * vehicles and set the player at the banner of a castle. Refusals show a chat message, or nothing
 * at all, and take no gold.
 */
package trep.got.voyage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import org.junit.jupiter.api.Test;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.CartEntity;
import trep.got.entity.KingdomNpcRole;
import trep.got.entity.ShipEntity;
import trep.got.network.RequestCancelVoyagePayload;
import trep.got.network.RequestVoyagePayload;
import trep.got.network.VoyageStatePayload;
import trep.got.quest.QuestTest;
import trep.got.registry.GotCastles;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 15 (voyages): a paid journey by ship from a fisherman or by cart from a cart rider, its cancel and its arrival. */
class VoyagesTest {
    static final Host host = Host.get();
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /** The castle's NPC of the role; castles are peopled every 200 ticks. */
    static AbstractKingdomNpcEntity npc(String castleId, KingdomNpcRole role) {
        // Checks up to 201 times with one tick in between, covering the 200-tick cycle in which
        // castles are peopled. Throws if no living NPC of that castle and role turns up.
        for (int i = 0; i <= 200; i++) {
            var found = map.method_18198(class_5575.method_31795(AbstractKingdomNpcEntity.class),
                    npc -> npc.method_5805() && castleId.equals(npc.got$getCastle()) && npc.getNpcRole() == role);
            if (!found.isEmpty()) {
                return found.getFirst();
            }
            host.tick(1);
        }
        throw new AssertionError("no " + role + " at " + castleId);
    }

    /**
     * The traveller stands one block along x from the NPC. A stack is added only when gold is
     * positive.
     */
    static class_3222 traveller(String name, class_1297 near, int gold) {
        class_3222 p = host.join(name);
        p.method_48105(map, near.method_23317() + 1, near.method_23318(), near.method_23321(), Set.of(), 0, 0);
        if (gold > 0) {
            p.method_31548().method_7394(new class_1799(class_1802.field_8695, gold));
        }
        return p;
    }

    static int gold(class_3222 p) {
        return QuestTest.count(p, class_1802.field_8695);
    }

    @Test
    void shipFromAFishermanAndCartFromACartRider() {
        AbstractKingdomNpcEntity fisherman = npc("white_harbor", KingdomNpcRole.FISHERMAN);
        class_3222 sailor = traveller("VoyageSailor", fisherman, 64);
        // The cost comes from the straight-line distance between the two castles at 300 blocks per
        // gold, rounded up.
        host.send(sailor, new RequestVoyagePayload(fisherman.method_5628(), "sunspear", "ship"));
        // White Harbor (1500, 4000) to Sunspear (1500, 7200): ceil(3200 / 300) = 11 gold.
        assertEquals(64 - 11, gold(sailor));
        VoyageStatePayload voyage = Host.sent(sailor, VoyageStatePayload.class).getLast();
        assertTrue(voyage.active());
        // The journey puts the player on a ship at once.
        ShipEntity ship = assertInstanceOf(ShipEntity.class, sailor.method_5854());
        // The world state keys each sea session by player UUID. It holds the same voyage id as the
        // payload and the destination castle.
        VoyageWorldState.PersistedVoyageSession session = VoyageWorldState.get(map).sessions().get(sailor.method_5667());
        assertEquals(voyage.voyageId(), session.voyageId());
        assertEquals("sunspear", session.destinationCastleId());
        host.tick(5);
        // After five ticks the ship's velocity is above zero.
        assertTrue(ship.method_18798().method_37267() > 0.0D);

        // Cancelling sends an inactive state, takes the player off the ship, removes the ship and
        // drops the session. It puts the player at the White Harbor banner, the start, with no
        // gold refunded.
        host.send(sailor, new RequestCancelVoyagePayload());
        assertFalse(Host.sent(sailor, VoyageStatePayload.class).getLast().active());
        assertNull(sailor.method_5854());
        assertTrue(ship.method_31481());
        assertFalse(VoyageWorldState.get(map).sessions().containsKey(sailor.method_5667()));
        class_2338 harbour = GotCastles.getWorldState(map).get("white_harbor").getBannerPos();
        assertEquals(harbour.method_10263() + 0.5, sailor.method_23317());
        assertEquals(64 - 11, gold(sailor));

        AbstractKingdomNpcEntity rider = npc("winterfell", KingdomNpcRole.CART_RIDER);
        class_3222 carter = traveller("VoyageCarter", rider, 20);
        host.send(carter, new RequestVoyagePayload(rider.method_5628(), "white_harbor", "cart"));
        // Winterfell (0, 3200) to White Harbor (1500, 4000): ceil(1700 / 400) = 5 gold.
        assertEquals(15, gold(carter));
        CartEntity cart = assertInstanceOf(CartEntity.class, carter.method_5854());
        assertTrue(Host.sent(carter, VoyageStatePayload.class).getLast().active());
        // The cart's horse is found through the land session's horse UUID. White Harbor lies at
        // larger x, so after four ticks the horse's x must grow.
        class_1297 horse = map.method_14190(VoyageWorldState.get(map).landSessions().get(carter.method_5667()).horseUuid());
        double startX = horse.method_23317();
        host.tick(4);
        assertTrue(horse.method_23317() > startX);
        // The horse walks on toward White Harbor; once within 12 blocks of its banner the journey ends there.
        class_2338 whiteHarbor = GotCastles.getWorldState(map).get("white_harbor").getBannerPos();
        // The horse is set 10 blocks short of the banner, inside the 12-block radius, so one tick
        // ends the journey.
        horse.method_5814(whiteHarbor.method_10263() - 10.0, whiteHarbor.method_10264(), whiteHarbor.method_10260());
        host.tick(1);
        assertFalse(Host.sent(carter, VoyageStatePayload.class).getLast().active());
        assertTrue(carter.receivedMessages.stream().anyMatch(m -> m.getString().equals("You have arrived at White Harbor.")));
        assertEquals(whiteHarbor.method_10263() + 0.5, carter.method_23317());
        // Arrival removes both the cart and the horse and drops the land session. The player
        // stands at the banner's x + 0.5.
        assertTrue(cart.method_31481() && horse.method_31481());
        assertFalse(VoyageWorldState.get(map).landSessions().containsKey(carter.method_5667()));
    }

    @Test
    void journeysNeedGoldARouteTheRightNpcAndNoOtherJourney() {
        AbstractKingdomNpcEntity fisherman = npc("white_harbor", KingdomNpcRole.FISHERMAN);
        class_3222 p = traveller("VoyagePoor", fisherman, 10);
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "sunspear", "ship"));
        assertEquals("You need 11 gold ingots for this journey.", p.receivedMessages.getLast().getString());
        // 10 + 54 = 64 gold, enough for every later journey.
        p.method_31548().method_7394(new class_1799(class_1802.field_8695, 54));
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "winterfell", "ship"));
        assertEquals("There is no route to Winterfell from here.", p.receivedMessages.getLast().getString());
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "sunspear", "cart"));
        assertEquals("There is no route to Sunspear from here.", p.receivedMessages.getLast().getString());
        // Messages are cleared so the next three requests can be shown to send none.
        p.receivedMessages.clear();
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "white_harbor", "ship"));
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "no_such_castle", "ship"));
        p.method_5814(fisherman.method_23317() + 9, fisherman.method_23318(), fisherman.method_23321());
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "sunspear", "ship"));
        assertTrue(p.receivedMessages.isEmpty());
        assertEquals(64, gold(p));
        assertTrue(Host.sent(p, VoyageStatePayload.class).isEmpty());

        // A galley costs half as much again: ceil(11 * 1.5) = 17.
        p.method_5814(fisherman.method_23317() + 1, fisherman.method_23318(), fisherman.method_23321());
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "sunspear", "galley"));
        assertEquals(64 - 17, gold(p));
        p.method_5814(fisherman.method_23317() + 1, fisherman.method_23318(), fisherman.method_23321());
        host.send(p, new RequestVoyagePayload(fisherman.method_5628(), "sunspear", "ship"));
        // Refused while the galley journey is active. The gold stays at 64 - 17.
        assertEquals("You are already travelling.", p.receivedMessages.getLast().getString());
        assertEquals(64 - 17, gold(p));
        // Ends the galley journey, so no session stays in the shared dimension's world state.
        host.send(p, new RequestCancelVoyagePayload());
    }
}
