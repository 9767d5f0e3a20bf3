/*
 * Exercises client HUDs and client states against a running server through one shared Host. It
 * covers the claim banner and kingdom title inside a claim, claim outlines toggled by Z, server
 * toasts, the double-shift voyage cancel, skill point chat lines, and red outlines around
 * defenders during an invasion. Players come from northman, which rejoins and picks the north, so
 * each test starts from a chosen character. Outlines are read back as the vertex list held for
 * class_1921.method_23594. When the same list object comes back after a render, nothing new was
 * drawn.
 */
package trep.got.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.advancement.ModAdvancementService;
import trep.got.advancement.ModAdvancementType;
import trep.got.castle.KingdomAiInvasionWorldState;
import trep.got.client.claim.ClaimOutlineClientState;
import trep.got.client.toast.ModAdvancementToast;
import trep.got.client.voyage.VoyageClientState;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.RequestCastleInvasionPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.network.VoyageStatePayload;
import trep.got.registry.GotEntities;
import trep.got.skill.SkillAttributeType;
import trep.got.skill.SkillExperienceService;
import trep.got.world.dimension.GotDimensionKeys;

/**
 * Job 11 (HUDs and states): the claim banner, kingdom-area title and claim outlines, toasts, the
 * voyage double-shift cancel, skill point chat lines and the castle invasion outlines.
 */
class HudsAndStatesTest {
    /**
     * Shared by every test here; northman is also called from KingdomScreenTest.
     */
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    /**
     * The ICEANDFIRE world, where chosen characters stand and where moveTo places players.
     */
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /** Rejoins the client as a new player who has chosen the northman of the Old Gods. */
    static class_3222 northman(String name) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // One tick lets the client receive the state that follows the choice.
        host.tick(1);
        return p;
    }

    /**
     * Teleports to the centre of the block on x and z (plus 0.5), at its y, with no relative flags
     * and zero rotation.
     */
    static void moveTo(class_3222 p, class_2338 pos) {
        p.method_48105(map, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, Set.of(), 0, 0);
    }

    /**
     * Vertices drawn for one render layer; each float array starts with the x position at index 0,
     * and indices 3 and 4 are compared as red against green below.
     */
    static List<float[]> lines() {
        return client.method_22940().method_23000().drawn(class_1921.method_23594());
    }

    @Test
    void enteringAClaimShowsItsBannerAndTheKingdomTitleAndZToggleOutlines() {
        class_3222 p = northman("ClaimWalker");
        ClaimOutlinePayload.Entry harbour = ClaimOutlineClientState.getClaimById("white_harbor");
        // 20 blocks east and south of the banner, which still lies inside the claim.
        moveTo(p, harbour.bannerPos().method_10069(20, 0, 20));
        host.tick(1);
        List<String> hud = client.render(0.0F).texts;
        assertTrue(hud.containsAll(List.of("White Harbor", "The Old Gods", "Tier Lordship")), hud.toString());
        // "The North" appears twice: once in the claim banner and once as the kingdom-area title.
        assertEquals(2, Collections.frequency(hud, "The North"), "the claim banner's kingdom line and the kingdom-area title");

        // With outlines off, a render adds no vertices, so the same list object comes back.
        List<float[]> before = lines();
        client.render(0.0F);
        assertSame(before, lines(), "outlines are off until toggled");
        client.pressKey(GLFW.GLFW_KEY_Z);
        host.tick(1);
        client.render(0.0F);
        List<float[]> outline = lines();
        // 24 vertices make one box: 12 edges of two vertices each.
        assertEquals(24, outline.size(), "one box: the only claim within 512 blocks");
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (float[] vertex : outline) {
            minX = Math.min(minX, vertex[0]);
            maxX = Math.max(maxX, vertex[0]);
            // Index 4 greater than index 3 marks the outline green.
            assertTrue(vertex[4] > vertex[3], "green");
        }
        // The box's width in x is the claim's chunk span in blocks: a radius of 4 gives (2 * 4 +
        // 1) * 16 = 144.
        assertEquals((2 * harbour.claimRadiusChunks() + 1) * 16, maxX - minX, 0.01);
        // A second Z turns outlines off again, so the last list is left untouched.
        client.pressKey(GLFW.GLFW_KEY_Z);
        host.tick(1);
        client.render(0.0F);
        assertSame(outline, lines());

        // After 80 more ticks both the banner and the kingdom title are gone from the HUD.
        host.tick(80);
        hud = client.render(0.0F).texts;
        assertFalse(hud.contains("White Harbor") || hud.contains("The North"), hud.toString());
    }

    @Test
    void toastsShowTheServersNotice() {
        class_3222 p = northman("ToastReader");
        ModAdvancementService.send(p, ModAdvancementType.QUEST_ACCEPTED, "Quest accepted", "Bring ten logs", class_1802.field_8529);
        // The newest toast is the mod's own type, and it is still in the toast list after a
        // render.
        ModAdvancementToast toast = assertInstanceOf(ModAdvancementToast.class, client.method_1566().toasts().getLast());
        List<String> drawn = client.render(0.0F).texts;
        assertTrue(drawn.containsAll(List.of("Quest accepted", "Bring ten logs")), drawn.toString());
        assertTrue(client.method_1566().toasts().contains(toast));
    }

    @Test
    void shiftTwiceDuringAVoyageAsksToCancelIt() {
        class_3222 p = northman("VoyageQuitter");
        // Cleared first so that the overlay check below can only be reading the voyage prompt.
        client.field_1705.overlayMessage = null;
        ServerPlayNetworking.send(p, new VoyageStatePayload(true, "voyage-1"));
        // In this host the voyage state reaches the client without a tick.
        assertTrue(VoyageClientState.isActive());
        // Holding the key is one press; a second press after the 40-tick window arms again.
        client.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        // 42 ticks of held shift outlast the 40-tick window, and the prompt shows; the held key
        // has counted as a single press.
        host.tick(42);
        assertEquals("Shift again to Cancel Voyage", client.field_1705.overlayMessage.getString());
        client.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        host.tick(1);
        // This tap arms the cancel again; only the server's starting voyage payload has been sent
        // so far.
        shift();
        assertEquals(1, Host.sent(p, VoyageStatePayload.class).size());
        // The second tap cancels: the server answers with an inactive voyage and an empty id.
        shift();
        assertEquals(new VoyageStatePayload(false, ""), Host.sent(p, VoyageStatePayload.class).getLast());
        assertFalse(VoyageClientState.isActive());
        // Outside a voyage shift is only sneaking.
        shift();
        shift();
        // Two more taps send nothing, so the count stays at the start plus the cancel.
        assertEquals(2, Host.sent(p, VoyageStatePayload.class).size());
    }

    /**
     * One press and one release, each followed by a tick, so the client sees both edges.
     */
    static void shift() {
        client.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        host.tick(1);
        client.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        host.tick(1);
    }

    @Test
    void skillPointsGainedAreToldInChat() {
        class_3222 p = northman("SkillLearner");
        // The chat list keeps growing, so the new lines are read as the slice after its earlier
        // size.
        List<class_2561> chat = client.field_1705.method_1743().messages;
        int before = chat.size();
        SkillExperienceService.addPoints(p, SkillAttributeType.CHARISMA, 2);
        SkillExperienceService.addPoints(p, SkillAttributeType.SMITHING, 1);
        List<String> lines = chat.subList(before, chat.size()).stream().map(class_2561::getString).toList();
        // "point" is singular for 1 and "points" plural for 2, each with the player's name and the
        // skill's display name.
        assertEquals(List.of("SkillLearner earned 2 skill points in " + SkillAttributeType.CHARISMA.getDisplayName(),
                "SkillLearner earned 1 skill point in " + SkillAttributeType.SMITHING.getDisplayName()), lines);
    }

    @Test
    void anInvasionOutlinesTheDefendersOfItsCastle() {
        class_3222 p = northman("OutlineRaider");
        // The knight title is set through the server command, run as host.player.
        host.runCommand(host.player, "reputation set OutlineRaider knight");
        moveTo(p, new class_2338(-1400, 120, 6100));
        host.tick(1);
        List<AbstractKingdomNpcEntity> npcs = new ArrayList<>();
        // Two NPCs belong to starfall and one to winterfell, spaced 3 blocks apart along x from
        // the player.
        for (String castle : new String[] {"starfall", "starfall", "winterfell"}) {
            AbstractKingdomNpcEntity npc = GotEntities.DORNE_NPC.method_5883(map);
            npc.method_5808(p.method_23317() + npcs.size() * 3, p.method_23318(), p.method_23321(), 0, 0);
            npc.got$setCastle(castle);
            map.method_8649(npc);
            npcs.add(npc);
        }
        // The shared map keeps invasions and entities, so finally removes both even when an
        // assertion fails.
        try {
            List<float[]> before = lines();
            client.render(0.0F);
            assertSame(before, lines(), "no outlines without an invasion");

            // Asks the server from the client for a raid on starfall.
            ClientPlayNetworking.send(new RequestCastleInvasionPayload("starfall", "raid"));
            client.render(0.0F);
            long defenders = 0;
            // Counts living NPCs tied to starfall as seen by the client world; at least the two
            // spawned here must be there.
            for (class_1297 entity : client.field_1687.method_18112()) {
                defenders += entity instanceof AbstractKingdomNpcEntity npc && npc.method_5805() && "starfall".equals(npc.got$getCastle()) ? 1 : 0;
            }
            assertTrue(defenders >= 2);
            // Each defender gets one box of 24 vertices; the winterfell NPC gets none.
            assertEquals(24 * defenders, lines().size());
            // Index 3 greater than index 4 marks the outline red.
            assertTrue(lines().getFirst()[3] > lines().getFirst()[4], "red");
        } finally {
            KingdomAiInvasionWorldState.get(map).remove("starfall");
            npcs.forEach(class_1297::method_31472);
        }
    }
}
