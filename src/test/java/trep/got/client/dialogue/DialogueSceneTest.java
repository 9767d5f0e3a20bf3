/*
 * Exercises the NPC dialogue scene from the client side. Each test makes a fresh northern
 * character, finds or spawns an NPC, and opens the scene by using it, except the ambush, which the
 * server opens by sending OpenNpcDialoguePayload. Drawn texts are read through hud, and options
 * are clicked through clickOption, which recomputes where the scene lays out its option list.
 * Server state such as reputation, skills, quests, troops and voyages is set directly on the
 * player. Results are checked on the player's profiles or on the last payload Host recorded as
 * sent. Tests share one host and world, so each uses its own name and x position.
 */
package trep.got.client.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_5575;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.HireableUnitEntity;
import trep.got.entity.KingdomNpcRole;
import trep.got.entity.RobberNpcEntity;
import trep.got.client.quest.QuestJournalClientState;
import trep.got.kingdom.ReputationTitle;
import trep.got.network.QuestJournalStatePayload;
import trep.got.quest.QuestInstance;
import trep.got.quest.QuestTest;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;
import trep.got.network.BanditCampNegotiationResultPayload;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.network.RequestCancelVoyagePayload;
import trep.got.network.TroopRosterPayload;
import trep.got.network.VoyageStatePayload;
import trep.got.registry.GotCharacters;
import trep.got.troop.GotTroops;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopRegistry;
import trep.got.world.dimension.GotDimensionKeys;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.network.SelectCharacterPayload;
import trep.got.quest.PlayerQuestHolder;
import trep.got.registry.GotEntities;
import trep.got.registry.GotQuests;

/** Job 6 (client): the dialogue scene opened by using a kingdom NPC, its options and their payloads, Escape closing it. */
public class DialogueSceneTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 world = host.server.method_30002();

    /** The client rejoins as a new northern character standing at (x, -60, 0), no screen open, past the
     * dialogue's reopen cooldown that leaving armed. */
    public static class_3222 fresh(String name, int x) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // x >> 4 turns the block x into a chunk index, so the chunk at (x, 0) is loaded before the
        // player is placed in it.
        world.method_8497(x >> 4, 0);
        p.method_48105(world, x + 0.5, -60, 0.5, Set.of(), 0, 0);
        // Thirteen ticks pass before returning; the ambush test waits the same 13 ticks before
        // using a second robber after a scene has closed.
        host.tick(13);
        // Closing any screen means each test starts with no scene or inventory open.
        client.method_1507(null);
        return p;
    }

    static <T extends class_1297> T spawn(class_1299<T> type, class_3222 p) {
        // Every entity is placed two blocks along +x from the player at the player's height, close
        // enough to be used without moving.
        T entity = type.method_5883(world);
        entity.method_5808(p.method_23317() + 2, p.method_23318(), p.method_23321(), 0, 0);
        world.method_8649(entity);
        return entity;
    }

    /** Spawns fishermen beside the player until one has a quest to offer. */
    static AbstractKingdomNpcEntity questGiver(class_3222 p) {
        // Up to 200 fishermen are tried; previewQuest gets the player's title, the NPC, the world
        // time and the quest profile, and a non-null result means the NPC has an offer.
        for (int i = 0; i < 200; i++) {
            AbstractKingdomNpcEntity npc = spawn(GotEntities.NORTH_FISHERMAN_NPC, p);
            if (GotQuests.previewQuest(p.method_5667(), ((PlayerReputationHolder) p).got$getReputationProfile().getTitle(), npc,
                    world.method_8510(), ((PlayerQuestHolder) p).got$getQuestProfile()) != null) {
                return npc;
            }
            // A fisherman with no offer is removed, so the area does not fill with spawned NPCs.
            npc.method_31472();
        }
        throw new AssertionError("no fisherman offers a quest");
    }

    /**
     * The chat lines the Chat option may show; they are compared with spaces removed because the
     * bubble can wrap one line across several drawn pieces.
     */
    static final List<String> NEUTRAL = List.of("Well met, traveller.", "The roads are long and the nights are dark.",
            "Winter is coming, or so they say.", "What brings you here?");

    /** Right-click on the entity, as the client's interaction manager uses it. */
    static void use(class_1297 entity) {
        client.field_1761.method_2905(client.field_1724, entity, class_1268.field_5808);
    }

    /** The text drawn this frame, each piece between bars. */
    static String hud() {
        // The bars let a test look for options that sit next to each other, such as
        // "|Chat|Quest|", without matching part of a longer text.
        return "|" + String.join("|", client.render(0.0F).texts) + "|";
    }

    /** Left-clicks option {@code index} of the {@code count} options the scene shows (right of the portrait, 20 px apart). */
    static void clickOption(int index, int count) {
        // The list is measured up from the bottom of a 240-pixel GUI. For 4 options this is 240 -
        // 56 - max(24, 76) - 16 + 2 = 94, so option 0 is clicked at y 102 and option 1 at y 122.
        // For 2 options the top is 134, and for 1 option it is 146, because the height never drops
        // below 24.
        int optionsY = 240 - 56 - Math.max(24, count * 20 - 4) - 16 + 2;
        client.moveMouse(375, optionsY + index * 20 + 8);
        // A press followed by a release counts as one left click at the current mouse position.
        client.setMouseButton(0, true);
        client.setMouseButton(0, false);
    }

    @Test
    void useChatAcceptAQuestAndEscape() {
        class_3222 p = fresh("DialogueJob", 1000);
        ((PlayerReputationHolder) p).got$getReputationProfile().setExperience(ReputationTitle.SOLDIER.totalExperienceRequired());
        GotCharacters.sendCharacterSelectionState(p);
        AbstractKingdomNpcEntity npc = questGiver(p);

        use(npc);
        assertTrue(DialogueSceneClientState.isActive());
        // The server side of the NPC must show the scene as open too, not only the client state.
        assertTrue(npc.isInDialogueScene(), "the server hears SetNpcDialogueStatePayload");
        host.tick(20);
        String shown = hud();
        assertTrue(shown.contains("|Chat|Quest|Voyage|Exit|"), shown);

        clickOption(0, 4);
        // Sixty ticks give the chat bubble time to draw its line before it is read.
        host.tick(60);
        String bubble = hud().replace("|", "").replace(" ", "");
        assertTrue(NEUTRAL.stream().anyMatch(line -> bubble.contains(line.replace(" ", ""))), bubble);
        clickOption(1, 4);
        host.tick(200);
        shown = hud();
        // Below charisma 50 the negotiate option is shown as Locked, so Accept is option 1 of 3.
        assertTrue(shown.contains("|Locked|Accept|Reject|"), "negotiating wants charisma 50: " + shown);
        clickOption(1, 3);
        assertEquals(1, ((PlayerQuestHolder) p).got$getQuestProfile().getActiveQuests().size());
        int experience = ((PlayerQuestHolder) p).got$getQuestProfile().getActiveQuests().getFirst().reputationExperience();
        // The reward line is looked for in the frame captured before Accept and compared with the
        // experience of the quest that was then taken.
        assertTrue(shown.contains("|- " + experience + " Reputation EXP|"), "a soldier is shown the reward he is given: " + shown);
        host.tick(1);
        // One tick later the scene is back on its first page, and Quest is gone because a quest is
        // already active.
        assertTrue(hud().contains("|Chat|Voyage|Exit|"), "back on the first page, the quest taken");

        // Escape must close the scene on both the client and the server NPC.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(DialogueSceneClientState.isActive());
        assertFalse(npc.isInDialogueScene());
        assertFalse(hud().contains("|Chat|"));
    }

    @Test
    void aCharmerNegotiatesThenDeliversWhenHeCarriesTheGoods() {
        class_3222 p = fresh("DialogueCharmer", 1500);
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.CHARISMA).setPoints(50);
        GotCharacters.sendCharacterSelectionState(p);
        AbstractKingdomNpcEntity npc = questGiver(p);
        use(npc);
        host.tick(20);
        clickOption(1, 4);
        host.tick(1);
        assertTrue(hud().contains("|Negotiate|Accept|Reject|"));
        clickOption(0, 3);
        // Negotiating is seen on the server side as one negotiation entry in the last journal
        // payload sent.
        assertEquals(1, Host.sent(p, QuestJournalStatePayload.class).getLast().negotiations().size());
        clickOption(1, 3);
        QuestInstance quest = ((PlayerQuestHolder) p).got$getQuestProfile().getActiveQuests().getFirst();
        host.tick(1);
        assertTrue(hud().contains("|Chat|Voyage|Exit|"), "no second offer while one runs");

        // The player receives exactly the item and count the active quest asks for, which makes
        // Deliver appear as the second option.
        p.method_31548().method_7394(new class_1799(QuestJournalClientState.resolveItem(quest.itemId()), quest.requiredCount()));
        host.tick(1);
        String shown = hud();
        assertTrue(shown.contains("|Chat|Deliver|Voyage|Exit|"), shown + quest);
        clickOption(1, 4);
        assertTrue(((PlayerQuestHolder) p).got$getQuestProfile().getActiveQuests().isEmpty());
        // Either reward kind is accepted, since the check passes on gold or on reputation
        // experience.
        assertTrue(gold(p) > 0 || ((PlayerReputationHolder) p).got$getReputationProfile().getExperience() > 0);
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
    }

    static int gold(class_3222 p) {
        // The same item count serves for quest rewards here and for the voyage price in
        // aFishermanSellsAGalleyVoyage.
        return QuestTest.count(p, class_1802.field_8695);
    }

    @Test
    void aLordKnightsASoldier() {
        class_3222 p = fresh("DialogueKnight", 1100);
        ((PlayerReputationHolder) p).got$getReputationProfile().setExperience(ReputationTitle.KNIGHT.totalExperienceRequired());
        GotCharacters.sendCharacterSelectionState(p);
        AbstractKingdomNpcEntity lord = spawn(GotEntities.NORTH_LORD_NPC, p);
        use(lord);
        host.tick(20);
        String shown = hud();
        // The lord may or may not offer a quest, so the option count is 3 or 4. The click aims at
        // the second-to-last option, where the test expects Knighthood just before Exit.
        int count = shown.contains("|Quest|") ? 4 : 3;
        assertTrue(shown.contains("|Knighthood|"), shown);
        clickOption(count - 2, count);
        assertTrue(((PlayerReputationHolder) p).got$getReputationProfile().hasKnighthoodCeremonyCompleted());
        assertEquals(ReputationTitle.KNIGHT, ((PlayerReputationHolder) p).got$getReputationProfile().getTitle());
        host.tick(1);
        assertFalse(hud().contains("|Knighthood|"), "a knight is offered no ceremony");
    }

    @Test
    void aHireableNeedsItsPrice() {
        class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
        // Time is moved to 1000 ticks past the next multiple of 24000; for example, time 30000
        // becomes (1 + 1) * 24000 + 1000 = 49000. One tick later a hireable tied to winterfell
        // must exist, or getFirst throws.
        map.method_29199((map.method_8532() / 24000 + 1) * 24000 + 1000);
        host.tick(1);
        HireableUnitEntity unit = map.method_18198(class_5575.method_31795(HireableUnitEntity.class), h -> "winterfell".equals(h.got$getCastle())).getFirst();
        DynamicTroopDefinition troop = unit.getTroopDefinition();
        class_3222 p = fresh("DialogueHirer", 1400);
        p.method_48105(map, unit.method_23317() + 1, unit.method_23318(), unit.method_23321(), Set.of(), 0, 0);
        host.tick(1);
        use(unit);
        host.tick(60);
        String shown = hud();
        assertTrue(shown.contains("It will cost you") && shown.contains("|Hire|Exit|"), shown);
        // Without the price in the inventory, clicking Hire leaves the scene open.
        clickOption(0, 2);
        assertTrue(DialogueSceneClientState.isActive(), "no price, no hire: the click is spent on the dimmed option");
        // Giving the exact cost item and amount lets the second click hire the unit. The scene
        // then closes, the roster holds one troop and the unit entity is removed.
        p.method_31548().method_7394(new class_1799(GotTroops.resolveHireCostItem(troop), GotTroops.resolveHireCostAmount(troop)));
        host.tick(1);
        clickOption(0, 2);
        assertFalse(DialogueSceneClientState.isActive());
        assertEquals(1, Host.sent(p, TroopRosterPayload.class).getLast().totalTroopCount());
        assertTrue(unit.method_31481());
    }

    @Test
    void theServerOpensARobberAmbushAndABanditCampWaitsForItsAnswer() {
        class_3222 p = fresh("DialogueRobbed", 1200);
        RobberNpcEntity robber = spawn(GotEntities.ROBBER_NPC, p);
        robber.configureAmbush("", "Lord Stark", true);
        // The server opens the scene directly by entity id, without the player using the robber.
        ServerPlayNetworking.send(p, new OpenNpcDialoguePayload(robber.method_5628()));
        assertTrue(DialogueSceneClientState.isActive());
        host.tick(200);
        String shown = hud();
        assertTrue(shown.contains("|Accept|Reject|") && shown.replace("|", "").contains("letter for Lord Stark"), shown);
        // Reject is option 1 of 2; refusing closes the scene and clears the robber's pending
        // ambush decision.
        clickOption(1, 2);
        assertFalse(DialogueSceneClientState.isActive());
        assertFalse(robber.isAwaitingAmbushDecision(), "refused: the band turns on the player");

        RobberNpcEntity lookout = spawn(GotEntities.ROBBER_NPC, p);
        // The camp is configured with a quest id that no quest uses.
        lookout.configureQuestCamp("no_such_quest", true);
        // The 13-tick wait passes the reopen cooldown left by the scene that just closed.
        host.tick(13);
        use(lookout);
        host.tick(60);
        assertTrue(hud().contains("|Attack|Negotiate|"));
        clickOption(1, 2);
        assertTrue(DialogueSceneClientState.isActive(), "negotiating waits for the roll");
        // A result carrying the first robber's id must not end the lookout's negotiation.
        ServerPlayNetworking.send(p, new BanditCampNegotiationResultPayload(robber.method_5628(), true));
        assertTrue(hud().contains("|Attack|Negotiate|"), "a result for another robber is dropped");
        // A failed roll for the right robber turns the scene into a refusal line with Exit as the
        // only option, clicked as option 0 of 1.
        ServerPlayNetworking.send(p, new BanditCampNegotiationResultPayload(lookout.method_5628(), false));
        host.tick(40);
        shown = hud();
        assertTrue(shown.contains("No bargains then. Draw steel.|Exit|"), shown);
        clickOption(0, 1);
        assertFalse(DialogueSceneClientState.isActive());
    }

    @Test
    void aFishermanSellsAGalleyVoyage() {
        class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
        AbstractKingdomNpcEntity fisherman = null;
        // Up to 201 checks, one tick apart, look for a live fisherman of white_harbor in the map
        // dimension.
        for (int i = 0; i <= 200 && fisherman == null; i++, host.tick(1)) {
            fisherman = map.method_18198(class_5575.method_31795(AbstractKingdomNpcEntity.class), npc -> npc.method_5805()
                    && "white_harbor".equals(npc.got$getCastle()) && npc.getNpcRole() == KingdomNpcRole.FISHERMAN).stream().findFirst().orElse(null);
        }
        class_3222 p = fresh("DialogueSailor", 1300);
        p.method_48105(map, fisherman.method_23317() + 1, fisherman.method_23318(), fisherman.method_23321(), Set.of(), 0, 0);
        // A stack of 64 lets the price be paid, and the final check only needs the count to fall.
        p.method_31548().method_7394(new class_1799(class_1802.field_8695, 64));
        host.tick(1);
        use(fisherman);
        host.tick(20);
        String shown = hud();
        // Quest or Deliver may add a fourth option; the click aims at the second-to-last option,
        // where the test expects Voyage just before Exit.
        int count = shown.contains("|Quest|") || shown.contains("|Deliver|") ? 4 : 3;
        clickOption(count - 2, count);
        host.tick(100);
        shown = hud();
        assertTrue(shown.contains("Ship: Ship") && shown.contains("|Ship|") && shown.contains("|Return|"), shown);
        // A click at (411, 122) must switch the chosen ship from the default Ship to Galley.
        client.moveMouse(411, 122);
        client.setMouseButton(0, true);
        client.setMouseButton(0, false);
        shown = hud();
        assertTrue(shown.contains("Ship: Galley") && shown.contains("|Galley|"), shown);
        // Option 1 of 3 starts the voyage: the scene closes, the last voyage payload is active and
        // gold was spent.
        clickOption(1, 3);
        assertFalse(DialogueSceneClientState.isActive());
        assertTrue(Host.sent(p, VoyageStatePayload.class).getLast().active());
        assertTrue(gold(p) < 64);
        // The voyage is cancelled, so the shared server is left with none running.
        host.send(p, new RequestCancelVoyagePayload());
    }
}
