/*
 * Runs from one server tick handler. For every online player, it tries each tick to open the
 * robbers' demand dialogue and, on world ticks divisible by 200, may stage an ambush. tryAmbush
 * spawns the band and then flags the letter quest's metadata. offerDecision asks the quest profile
 * whether an active letter was ambushed and opens a nearby leader's dialogue, and handleDecision
 * takes the player's answer for that leader. NEXT_DIALOGUE_TICKS is the only state kept here: a
 * per-player tick before which no dialogue is offered again.
 */
package trep.got.world.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import trep.got.entity.RobberNpcEntity;
import trep.got.item.QuestDeliveryItemData;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.quest.PlayerQuestHolder;
import trep.got.quest.PlayerQuestProfile;
import trep.got.quest.QuestInstance;
import trep.got.registry.GotEntities;
import trep.got.registry.GotQuests;
import trep.got.world.dimension.GotDimensionKeys;
import trep.got.world.event.context.WorldEventContextService;
import trep.got.world.event.context.WorldEventPlayerSnapshot;
import trep.got.world.event.context.WorldEventProgressContext;

/**
 * Robber ambushes on lord letters: a player who has carried a lord's letter for a while outside
 * any claim may be stopped by robbers whose leader demands it. Handing it over fails the quest and
 * the robbers leave; refusing sets the band on the player. Each letter is ambushed at most once.
 */
public final class LordLetterRobberAmbushService {
    private static final String LORD_LETTER_TEMPLATE_ID = "lord_letter_delivery";
    private static final String AMBUSH_TRIGGERED_KEY = "robber_ambush_triggered";
    /**
     * The check interval, the carry time and the retry time all count world ticks of the player's
     * world.
     */
    private static final long CHECK_INTERVAL_TICKS = 200L;
    /**
     * A letter must have been held at least 1,200 ticks since its quest was accepted before it can
     * be ambushed.
     */
    private static final long MIN_CARRY_TICKS = 1_200L;
    private static final int AMBUSH_CHANCE_PERCENT = 15;
    private static final int MIN_ROBBERS = 3;
    private static final int MAX_ROBBERS = 5;
    /**
     * Robbers within this distance of the leader's bounding box form the band that acts on the
     * decision.
     */
    private static final double BAND_RADIUS = 24.0D;
    private static final double DIALOGUE_RANGE = 6.0D;
    private static final long DIALOGUE_RETRY_TICKS = 80L;
    /**
     * Set only when a leader is found, so while none is near the leader search repeats every tick.
     */
    private static final Map<UUID, Long> NEXT_DIALOGUE_TICKS = new HashMap<>();

    private LordLetterRobberAmbushService() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                long time = player.method_51469().method_8510();
                offerDecision(player, time);
                if (time % CHECK_INTERVAL_TICKS == 0) {
                    tryAmbush(server, player, time);
                }
            }
        });
    }

    /**
     * Only the awaiting leader of a nearby ambush counts. Accepting hands over the letter (the
     * quest fails) and the band leaves; refusing turns the band on the player.
     */
    public static void handleDecision(class_3222 player, int entityId, boolean accept) {
        // The entity id comes from the caller. It must resolve to a leader that is still awaiting
        // a decision and is within 6 blocks (squared, 36); otherwise the call does nothing.
        if (!(player.method_37908().method_8469(entityId) instanceof RobberNpcEntity leader) || !leader.isAmbushLeader()
                || !leader.isAwaitingAmbushDecision() || leader.method_5858(player) > DIALOGUE_RANGE * DIALOGUE_RANGE) {
            return;
        }
        // Camp robbers belong to bandit camp quests and are left alone.
        List<RobberNpcEntity> band = player.method_51469().method_8390(RobberNpcEntity.class, leader.method_5829().method_1014(BAND_RADIUS),
                robber -> robber.method_5805() && robber.getQuestCampQuestId().isBlank());
        leader.endDialogue(player.method_5667());
        if (!accept) {
            band.forEach(robber -> robber.activateAmbushAggression(player));
            return;
        }
        // Fails the quest the leader was configured with, not whatever letter the player holds,
        // then calls method_31472 on each band member, the same call WorldEventSystem uses to
        // clear finished events.
        GotQuests.failQuest(player, leader.getAmbushLetterQuestId(), "The robbers took the letter");
        band.forEach(RobberNpcEntity::method_31472);
    }

    private static void tryAmbush(MinecraftServer server, class_3222 player, long time) {
        class_3218 world = player.method_51469();
        if (!world.method_27983().equals(GotDimensionKeys.ICEANDFIRE)) {
            return;
        }
        WorldEventPlayerSnapshot snapshot = WorldEventContextService.capture(player, server, time);
        WorldEventProgressContext progress = snapshot.progress();
        class_5819 random = player.method_59922();
        // The snapshot only names letters that have not been ambushed yet.
        if (progress.lordLetterQuestId().isBlank() || time - progress.lordLetterAcceptedAtTick() < MIN_CARRY_TICKS
                || snapshot.claim().insideClaim() || snapshot.travel().onVessel() || progress.onVoyage()
                || !carriesLetter(player.method_31548(), progress.lordLetterQuestId()) || random.method_43048(100) >= AMBUSH_CHANCE_PERCENT) {
            return;
        }

        // With method_43048(n) yielding 0 to n-1, the band has 3 to 5 robbers.
        int count = MIN_ROBBERS + random.method_43048(MAX_ROBBERS - MIN_ROBBERS + 1);
        List<class_2338> spots = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            // Each try is independent and 6 to 10 blocks from the player, so fewer spots than
            // count may come back and two of them may coincide.
            class_2338 spot = WorldEventSystem.findGround(world, player.method_24515(), random, 6, 10);
            if (spot != null) {
                spots.add(spot);
            }
        }
        // Too little open ground: no ambush now, the next check may try again.
        if (spots.size() < MIN_ROBBERS) {
            return;
        }
        List<RobberNpcEntity> band = new ArrayList<>();
        for (int index = 0; index < spots.size(); index++) {
            // A robber that cannot be created is skipped, so the band can be smaller than the spot
            // list.
            RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(world);
            if (robber == null) {
                continue;
            }
            // The first robber leads and asks for the letter.
            robber.configureAmbush(progress.lordLetterQuestId(), progress.lordLetterTargetNpcName(), index == 0);
            if (index == 0) {
                robber.method_5665(class_2561.method_43470("Highwayman"));
            }
            WorldEventSystem.spawnAt(world, robber, spots.get(index), random, band);
        }
        // If no robber spawned, the quest is left unmarked, so a later check can ambush this
        // letter again.
        if (band.isEmpty()) {
            return;
        }

        PlayerQuestProfile profile = ((PlayerQuestHolder) player).got$getQuestProfile();
        QuestInstance quest = profile.findById(progress.lordLetterQuestId());
        class_2487 metadata = quest.metadata().method_10553();
        // The flag is set on the quest's metadata, and the updated quest is written back into the
        // profile.
        metadata.method_10556(AMBUSH_TRIGGERED_KEY, true);
        profile.updateQuest(quest.withMetadata(metadata));
    }

    /**
     * While the player holds an ambushed letter, an awaiting leader within range opens its
     * dialogue, retried every 80 ticks until the player decides.
     */
    private static void offerDecision(class_3222 player, long time) {
        PlayerQuestProfile profile = ((PlayerQuestHolder) player).got$getQuestProfile();
        // Active quests are scanned only after the per-player wait has passed.
        if (time < NEXT_DIALOGUE_TICKS.getOrDefault(player.method_5667(), 0L)
                || profile.getActiveQuests().stream().noneMatch(quest -> isAmbushedLetter(profile, quest))) {
            return;
        }
        // The box query finds candidates, and the squared-distance test trims the box's corners
        // down to a 6-block sphere. Leaders already in a dialogue scene are left out.
        List<RobberNpcEntity> leaders = player.method_51469().method_8390(RobberNpcEntity.class, player.method_5829().method_1014(DIALOGUE_RANGE),
                robber -> robber.method_5805() && robber.isAmbushLeader() && robber.isAwaitingAmbushDecision() && !robber.isInDialogueScene()
                        && robber.method_5858(player) <= DIALOGUE_RANGE * DIALOGUE_RANGE);
        if (leaders.isEmpty()) {
            return;
        }
        // The wait is set before the dialogue is tried, so a failed forceBeginDialogue still waits
        // 80 ticks before the next attempt.
        NEXT_DIALOGUE_TICKS.put(player.method_5667(), time + DIALOGUE_RETRY_TICKS);
        // Only the first leader found is offered, and the client is sent that entity id only when
        // the dialogue actually begins.
        if (leaders.getFirst().forceBeginDialogue(player)) {
            ServerPlayNetworking.send(player, new OpenNpcDialoguePayload(leaders.getFirst().method_5628()));
        }
    }

    private static boolean isAmbushedLetter(PlayerQuestProfile profile, QuestInstance quest) {
        return LORD_LETTER_TEMPLATE_ID.equals(quest.templateId()) && profile.hasRobberAmbushTriggered(quest.id());
    }

    private static boolean carriesLetter(class_1661 inventory, String questId) {
        // Scans every slot that method_5439 reports and stops at the first item tied to the quest.
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (QuestDeliveryItemData.matchesQuest(inventory.method_5438(slot), questId)) {
                return true;
            }
        }
        return false;
    }
}
