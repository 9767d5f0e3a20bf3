/*
 * Runs a client-side NPC dialogue scene. A use-entity hook or a server message opens it for one
 * entity, and a per-tick handler keeps the player and the NPC turned toward each other, closing
 * the scene once it stops being valid. A HUD callback draws a speech bubble whose text is revealed
 * one character per tick, the player's face, and a column of clickable options. All state lives in
 * static fields, so only one scene exists at a time, and every reset goes through clear(), which
 * notifies the server and starts a short reopen cooldown. The current page decides which options
 * getOptions builds, and handleClick maps a click to an option so activateOption can send the
 * matching request payload or switch page.
 */
package trep.got.client.dialogue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;

import trep.got.GotMod;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.map.CastleMapClientState;
import trep.got.client.quest.QuestJournalClientState;
import trep.got.client.troop.TroopRosterClientState;
import trep.got.entity.AbstractDialogueHumanoidEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.HireableUnitEntity;
import trep.got.entity.KingdomNpcRole;
import trep.got.entity.RobberNpcEntity;
import trep.got.entity.VesselVariant;
import trep.got.kingdom.ReputationExperienceService;
import trep.got.network.BanditCampNegotiationResultPayload;
import trep.got.network.CastleMapPayload;
import trep.got.network.QuestJournalStatePayload;
import trep.got.network.RequestBanditCampDecisionPayload;
import trep.got.network.RequestHireTroopPayload;
import trep.got.network.RequestKnighthoodPayload;
import trep.got.network.RequestQuestActionPayload;
import trep.got.network.RequestRobberAmbushDecisionPayload;
import trep.got.network.RequestVoyagePayload;
import trep.got.network.SetNpcDialogueStatePayload;
import trep.got.quest.QuestActionType;
import trep.got.quest.QuestDebugLogBuffer;
import trep.got.quest.QuestInstance;
import trep.got.quest.QuestNegotiationOutcome;
import trep.got.quest.QuestNegotiationService;
import trep.got.quest.QuestTemplateRegistry;
import trep.got.registry.GotCastles;
import trep.got.registry.GotSounds;
import trep.got.skill.SkillAttributeType;
import trep.got.travel.LandTravelRouteHelper;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.GotTroops;
import trep.got.voyage.VoyageNetwork;

/**
 * Never instantiated: every member is static. The payload-driven entry points hand their work to
 * the client thread through execute before touching these fields.
 */
@Environment(EnvType.CLIENT)
public final class DialogueSceneClientState {
    private static final class_2960 OPTION_TEXTURE = class_2960.method_60655("agob", "textures/ui/dialogue_option.png");
    private static final class_2960 SHIP_ITEM_TEXTURE = class_2960.method_60655("agob", "textures/item/ship.png");
    private static final class_2960 GALLEY_ITEM_TEXTURE = class_2960.method_60655("agob", "textures/item/galley.png");
    private static final class_2960 CART_ITEM_TEXTURE = class_2960.method_60655("agob", "textures/item/cart.png");
    private static final class_2960 PAGE_BACKWARD_TEXTURE = class_2960.method_60655("minecraft", "textures/gui/sprites/recipe_book/page_backward.png");
    private static final class_2960 PAGE_BACKWARD_HIGHLIGHTED_TEXTURE = class_2960.method_60655("minecraft", "textures/gui/sprites/recipe_book/page_backward_highlighted.png");
    private static final class_2960 PAGE_FORWARD_TEXTURE = class_2960.method_60655("minecraft", "textures/gui/sprites/recipe_book/page_forward.png");
    private static final class_2960 PAGE_FORWARD_HIGHLIGHTED_TEXTURE = class_2960.method_60655("minecraft", "textures/gui/sprites/recipe_book/page_forward_highlighted.png");
    private static final class_2960 CHAT_BUBBLE_TOP = class_2960.method_60655("agob", "textures/ui/chat_bubble_top.png");
    private static final class_2960 CHAT_BUBBLE_MIDDLE = class_2960.method_60655("agob", "textures/ui/chat_bubble_middle.png");
    private static final class_2960 CHAT_BUBBLE_BOTTOM = class_2960.method_60655("agob", "textures/ui/chat_bubble_bottom.png");
    /**
     * Ticks over which the camera turn and the slide-in of the options go from progress 0 to 1;
     * getTransitionProgress divides sceneTicks by this, so tick 10 gives 0.5.
     */
    private static final int TRANSITION_TICKS = 20;
    private static final int PORTRAIT_SIZE = 24;
    private static final int OPTION_WIDTH = 64;
    private static final int OPTION_HEIGHT = 16;
    private static final int OPTION_GAP = 4;
    private static final int OPTION_ICON_SIZE = 8;
    private static final int OPTION_ICON_GAP = 3;
    private static final int PAGE_ARROW_WIDTH = 12;
    private static final int PAGE_ARROW_HEIGHT = 17;
    private static final int PAGE_ARROW_GAP = 6;
    /**
     * Margins from the right and bottom edges of the scaled screen; getLayout subtracts them, with
     * the portrait size, an 8 pixel gap and the option width, to place the portrait and the
     * options column.
     */
    private static final int HUD_MARGIN_X = 28;
    private static final int HUD_MARGIN_Y = 56;
    private static final int PORTRAIT_Y_OFFSET = -16;
    /**
     * Source sizes of the three bubble slices. drawBubbleSection stretches each one to
     * BUBBLE_WIDTH across and to its height times BUBBLE_SCALE, so the 4-pixel top slice is drawn
     * 8 high and the 8-pixel middle slice 16 high.
     */
    private static final int BUBBLE_TOP_TEXTURE_WIDTH = 32;
    private static final int BUBBLE_BODY_TEXTURE_WIDTH = 128;
    private static final int BUBBLE_TOP_HEIGHT = 4;
    private static final int BUBBLE_MIDDLE_HEIGHT = 8;
    private static final int BUBBLE_BOTTOM_HEIGHT = 4;
    private static final int BUBBLE_SCALE = 2;
    private static final int BUBBLE_WIDTH = 256;
    private static final int BUBBLE_TOP_DRAW_HEIGHT = BUBBLE_TOP_HEIGHT * BUBBLE_SCALE;
    private static final int BUBBLE_MIDDLE_DRAW_HEIGHT = BUBBLE_MIDDLE_HEIGHT * BUBBLE_SCALE;
    private static final int BUBBLE_BOTTOM_DRAW_HEIGHT = BUBBLE_BOTTOM_HEIGHT * BUBBLE_SCALE;
    private static final int BUBBLE_TEXT_PADDING_X = 16;
    private static final int BUBBLE_TEXT_PADDING_TOP = 8;
    private static final int BUBBLE_TEXT_PADDING_BOTTOM = 8;
    private static final int BUBBLE_BOTTOM_MARGIN = 38;
    private static final int BUBBLE_X_OFFSET = -16;
    private static final int BUBBLE_ITEM_ICON_SIZE = 9;
    private static final int BUBBLE_ITEM_TEXT_GAP = 3;
    /**
     * Width left for wrapped text inside the bubble: 256 minus 16 padding on each side gives 224
     * scaled pixels.
     */
    private static final int BUBBLE_TEXT_WIDTH = BUBBLE_WIDTH - BUBBLE_TEXT_PADDING_X * 2;
    /**
     * One character is revealed per scene tick; getVisibleCharacterCount divides the elapsed ticks
     * by this value.
     */
    private static final int TYPEWRITER_TICKS_PER_CHARACTER = 1;
    /**
     * While text is still being revealed, at most one typing sound starts per 20 ticks, with a
     * random pitch between the two bounds below.
     */
    private static final int TYPING_SOUND_INTERVAL_TICKS = 20;
    private static final float TYPING_SOUND_VOLUME = 0.55F;
    private static final float TYPING_SOUND_PITCH_MIN = 0.96F;
    private static final float TYPING_SOUND_PITCH_MAX = 1.04F;
    /**
     * Maximum distance in blocks between player and NPC; tick compares the squared distance
     * against 36 so no square root is needed.
     */
    private static final double DIALOGUE_RANGE = 6.0D;
    /**
     * Ticks after each clear() during which player-started openings are refused; openings from the
     * server bypass this.
     */
    private static final int REOPEN_COOLDOWN_TICKS = 12;
    private static final class_3414[] DIALOGUE_TYPING_SOUNDS = new class_3414[] {
            GotSounds.DIALOGUE_WRITING_1,
            GotSounds.DIALOGUE_WRITING_2
    };

    /**
     * True while a scene is open; renderHud, handleClick and the per-tick update do nothing when
     * it is false.
     */
    private static boolean active;
    /**
     * Network id of the NPC in the scene, or -1 when there is none; the request methods skip
     * sending while it is negative.
     */
    private static int targetEntityId = -1;
    /**
     * Ticks since the scene opened, advanced only by tick() while the scene is valid; it drives
     * the transition, the typewriter and the sound timing, and also seeds response picks.
     */
    private static int sceneTicks;
    /**
     * Set only when start() unlocked the cursor, so clear() locks it again only for scenes that
     * unlocked it.
     */
    private static boolean cursorUnlockedByDialogue;
    private static int reopenCooldownTicks;
    /**
     * Entity id logged while the cooldown runs; it is set on open and goes back to -1 when the
     * cooldown reaches zero or a server open bypasses it.
     */
    private static int blockedEntityId = -1;
    /**
     * Set when an interaction opens a scene and cleared at the end of a tick where the checked key
     * binding is no longer held, so further interactions during that same press are consumed.
     */
    private static boolean interactionLatch;
    /**
     * Text and item tokens of the current NPC line. The initial empty text has zero characters, so
     * tickTypingSound plays nothing for it.
     */
    private static BubbleContent activeBubbleContent = BubbleContent.ofText("");
    /**
     * The sceneTicks value at which the current line began; the typewriter counts revealed
     * characters from this tick.
     */
    private static int responseStartedAtTick;
    /**
     * Highest revealed character count that tickTypingSound has already handled; a sound is
     * considered only when the count grows past it.
     */
    private static int lastTypedCharacterCount;
    /**
     * Earliest sceneTicks value at which the next typing sound may start.
     */
    private static int nextTypingSoundTick;
    /**
     * Index of the typing sound played last, or -1 before any, so pickTypingSoundIndex can avoid
     * repeating it.
     */
    private static int lastTypingSoundIndex = -1;
    /**
     * Page that selects the option set in getOptions and the arrow handling; clear() and start()
     * both reset it to ROOT.
     */
    private static DialoguePage currentPage = DialoguePage.ROOT;
    /**
     * Positions of the selected destination and ship type on the voyage page. getVoyagePageState
     * wraps them back into range each time it runs, because the destination list is rebuilt from
     * map state on every call.
     */
    private static int currentVoyageIndex;
    private static int currentVoyageShipIndex;

    private DialogueSceneClientState() {
    }

    /**
     * Call during client setup. It initializes the response registry that setResponse picks from
     * and registers the interaction, tick, HUD and disconnect hooks that drive every scene.
     */
    public static void initialize() {
        DialogueResponseRegistry.initialize();
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Acts only for the client-side world; otherwise it returns the pass-through result
            // and normal handling continues.
            if (!world.method_8608()) {
                return class_1269.field_5811;
            }
            // Entities that are not dialogue humanoids, or that refuse dialogue, are passed
            // through untouched.
            if (!(entity instanceof AbstractDialogueHumanoidEntity dialogueEntity) || !dialogueEntity.supportsDialogueInteraction()) {
                return class_1269.field_5811;
            }

            class_310 client = class_310.method_1551();
            // Skips while there is no player or while a screen is already open, since tick() would
            // close a scene at once while a screen is shown.
            if (client.field_1724 == null || client.field_1755 != null) {
                return class_1269.field_5811;
            }
            // While the latch is set the interaction is consumed without opening anything, so a
            // press that already opened a scene cannot open or retarget another.
            if (interactionLatch) {
                GotMod.LOGGER.info(
                        "Dialogue interaction ignored by latch: entityId={} active={} targetEntityId={} cooldownTicks={}",
                        entity.method_5628(),
                        active,
                        targetEntityId,
                        reopenCooldownTicks
                );
                return class_1269.field_5814;
            }
            // While the reopen cooldown runs, any interaction is logged and consumed, so the click
            // that just closed a scene does not immediately start a new one.
            if (reopenCooldownTicks > 0) {
                GotMod.LOGGER.info(
                        "Dialogue interaction blocked by cooldown: entityId={} blockedEntityId={} cooldownTicks={} active={} targetEntityId={}",
                        entity.method_5628(),
                        blockedEntityId,
                        reopenCooldownTicks,
                        active,
                        targetEntityId
                );
                if (blockedEntityId == entity.method_5628()) {
                    return class_1269.field_5814;
                }
                return class_1269.field_5814;
            }
            GotMod.LOGGER.info(
                    "Dialogue interaction received: entityId={} active={} targetEntityId={} blockedEntityId={} cooldownTicks={}",
                    entity.method_5628(),
                    active,
                    targetEntityId,
                    blockedEntityId,
                    reopenCooldownTicks
            );
            // The latch is set before start(), so it holds even when start() itself declines to
            // open.
            interactionLatch = true;
            start(entity);
            return class_1269.field_5814;
        });
        // Releases the latch first and then advances the scene at the end of every client tick;
        // without a player the latch stays set.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (interactionLatch && client.field_1724 != null && !client.field_1690.field_1904.method_1434()) {
                GotMod.LOGGER.info("Dialogue interaction latch released");
                interactionLatch = false;
            }
            tick(client);
        });
        HudRenderCallback.EVENT.register(DialogueSceneClientState::renderHud);
        // Disconnecting resets the scene; clear() sends its closing payload only if a network
        // handler is still present.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Opens a scene at the server's request. bypassCooldown clears any reopen cooldown, and
     * notifyServer is false, so no open-state payload is sent back. If the entity is not loaded in
     * the client world, the request is dropped.
     */
    public static void openFromServer(int entityId, class_310 client) {
        client.execute(() -> {
            if (client.field_1687 == null) {
                return;
            }

            class_1297 entity = client.field_1687.method_8469(entityId);
            if (entity != null) {
                start(entity, false, true);
            }
        });
    }

    /**
     * Public way to end the scene; it goes through clear(), so the server is notified and the
     * reopen cooldown starts.
     */
    public static void close() {
        GotMod.LOGGER.info("Dialogue close requested: active={} targetEntityId={}", active, targetEntityId);
        clear();
    }

    /**
     * Shows the server's reply to a bandit camp negotiation. It is ignored when the scene has
     * closed or moved to another entity since the request. Otherwise it switches to the result
     * page, whose only option is Exit, and restarts the typewriter for the reply line.
     */
    public static void applyBanditCampNegotiationResult(BanditCampNegotiationResultPayload payload, class_310 client) {
        client.execute(() -> {
            if (!active || payload.targetEntityId() != targetEntityId) {
                return;
            }
            currentPage = DialoguePage.QUEST_BANDIT_CAMP_RESULT;
            activeBubbleContent = BubbleContent.ofText(
                    payload.success()
                            ? "Aye, fair enough. We'll take our business elsewhere. Return to the one who sent you and tell them the road is clear."
                            : "No bargains then. Draw steel."
            );
            resetTypewriterState();
        });
    }

    /**
     * Returns true when the click hit a voyage arrow or an option row, disabled rows included, so
     * the caller can consume it, and false when no scene is active or nothing was hit. Raw cursor
     * coordinates are first scaled into the GUI space renderHud draws in, and the layout and
     * options are rebuilt so the hit boxes match what is on screen.
     */
    public static boolean handleClick(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        if (!active || client.field_1724 == null) {
            return false;
        }

        double scaledMouseX = getScaledMouseX(client, mouseX);
        double scaledMouseY = getScaledMouseY(client, mouseY);
        DialogueLayout layout = getLayout(client);
        List<DialogueOption> options = getOptions(client);
        // Arrow rows follow the voyage option order: row 0 holds the ship-type label and row 1 the
        // destination, so each pair of arrows sits 6 pixels left and right of its row.
        if (currentPage == DialoguePage.VOYAGE_SELECT) {
            VoyagePageState voyageState = getVoyagePageState(client);
            if (voyageState.canCycleShipType()) {
                int shipY = layout.optionsY();
                int leftX = layout.optionsX() - PAGE_ARROW_WIDTH - PAGE_ARROW_GAP;
                int rightX = layout.optionsX() + OPTION_WIDTH + PAGE_ARROW_GAP;
                if (isWithin(scaledMouseX, scaledMouseY, leftX, shipY, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT)) {
                    cycleVoyageShipType(client, -1);
                    return true;
                }
                if (isWithin(scaledMouseX, scaledMouseY, rightX, shipY, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT)) {
                    cycleVoyageShipType(client, 1);
                    return true;
                }
            }
            if (voyageState.canCycleDestination()) {
                int voyageY = layout.optionsY() + OPTION_HEIGHT + OPTION_GAP;
                int leftX = layout.optionsX() - PAGE_ARROW_WIDTH - PAGE_ARROW_GAP;
                int rightX = layout.optionsX() + OPTION_WIDTH + PAGE_ARROW_GAP;
                if (isWithin(scaledMouseX, scaledMouseY, leftX, voyageY, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT)) {
                    cycleVoyageChoice(client, -1);
                    return true;
                }
                if (isWithin(scaledMouseX, scaledMouseY, rightX, voyageY, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT)) {
                    cycleVoyageChoice(client, 1);
                    return true;
                }
            }
        }
        // Row i starts at optionsY + i * 20; for example, the third row begins 40 pixels below the
        // first and spans 16 pixels.
        for (int index = 0; index < options.size(); index++) {
            int y = layout.optionsY() + index * (OPTION_HEIGHT + OPTION_GAP);
            if (isWithin(scaledMouseX, scaledMouseY, layout.optionsX(), y, OPTION_WIDTH, OPTION_HEIGHT)) {
                // A click on a disabled row is still consumed, but it triggers nothing.
                if (options.get(index).enabled()) {
                    activateOption(options.get(index));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for player interaction: it tells the server the scene opened and respects the
     * reopen cooldown.
     */
    private static void start(class_1297 entity) {
        start(entity, true, false);
    }

    /**
     * Opens or retargets the scene. The cooldown check runs before any state changes, a second
     * open of the same entity is ignored, and opening a different entity first runs clear(), so
     * the old NPC is told its dialogue ended. Page, voyage indices and sceneTicks are reset before
     * setOpeningResponse, which may move the page to a robber page.
     */
    private static void start(class_1297 entity, boolean notifyServer, boolean bypassCooldown) {
        class_310 client = class_310.method_1551();
        // A server-requested open overrides any cooldown left by a previous clear().
        if (bypassCooldown) {
            reopenCooldownTicks = 0;
            blockedEntityId = -1;
        }
        // Any start during the cooldown is refused, whichever entity it targets.
        if (reopenCooldownTicks > 0) {
            GotMod.LOGGER.info(
                    "Dialogue start ignored by cooldown: entityId={} blockedEntityId={} cooldownTicks={}",
                    entity.method_5628(),
                    blockedEntityId,
                    reopenCooldownTicks
            );
            if (blockedEntityId == entity.method_5628()) {
                return;
            }
            return;
        }
        if (active && targetEntityId == entity.method_5628()) {
            GotMod.LOGGER.info("Dialogue start ignored because already active for entityId={}", entity.method_5628());
            return;
        }
        if (active && targetEntityId != entity.method_5628()) {
            GotMod.LOGGER.info("Dialogue retargeting from entityId={} to entityId={}", targetEntityId, entity.method_5628());
            clear();
        }
        active = true;
        targetEntityId = entity.method_5628();
        blockedEntityId = entity.method_5628();
        sceneTicks = 0;
        currentPage = DialoguePage.ROOT;
        currentVoyageIndex = 0;
        currentVoyageShipIndex = 0;
        // Marks the key binding checked by the latch as released.
        client.field_1690.field_1904.method_23481(false);
        if (client.field_1724 != null) {
            client.field_1724.method_6075();
        }
        // Opening text depends on the entity type and may also switch the page; see
        // setOpeningResponse.
        setOpeningResponse(entity);
        GotMod.LOGGER.info("Dialogue opened: entityId={} blockedEntityId={}", targetEntityId, blockedEntityId);
        if (notifyServer) {
            ClientPlayNetworking.send(new SetNpcDialogueStatePayload(targetEntityId, true));
        }
        // The cursor is unlocked once per scene so the options can be clicked; the flag tells
        // clear() to lock it again.
        if (!cursorUnlockedByDialogue) {
            client.field_1729.method_1610();
            cursorUnlockedByDialogue = true;
        }
    }

    /**
     * The cooldown countdown runs even without a scene, so opening becomes possible again 12 ticks
     * after any clear(). While a scene is active it closes, in this order, on a missing player,
     * entity or world, on an open screen, or on a target that is beyond 6 blocks or not alive.
     * Otherwise it advances sceneTicks, handles the typing sound and eases the player and the NPC
     * to face each other.
     */
    private static void tick(class_310 client) {
        if (reopenCooldownTicks > 0) {
            reopenCooldownTicks--;
            // The blocked id is forgotten once the cooldown has fully run out.
            if (reopenCooldownTicks == 0) {
                blockedEntityId = -1;
            }
        }
        if (!active) {
            return;
        }

        class_746 player = client.field_1724;
        class_1297 entity = getTargetEntity(client);
        if (player == null || entity == null || client.field_1687 == null) {
            GotMod.LOGGER.info(
                    "Dialogue clearing because scene references are invalid: playerPresent={} entityPresent={} worldPresent={} targetEntityId={}",
                    player != null,
                    entity != null,
                    client.field_1687 != null,
                    targetEntityId
            );
            clear();
            return;
        }
        // Any screen being open ends the scene, whatever opened it.
        if (client.field_1755 != null) {
            GotMod.LOGGER.info(
                    "Dialogue clearing because another screen is open: screenClass={} targetEntityId={}",
                    client.field_1755.getClass().getName(),
                    targetEntityId
            );
            clear();
            return;
        }
        if (player.method_5858(entity) > DIALOGUE_RANGE * DIALOGUE_RANGE || !entity.method_5805()) {
            GotMod.LOGGER.info(
                    "Dialogue clearing because target is invalid: entityId={} alive={} distanceSq={}",
                    targetEntityId,
                    entity.method_5805(),
                    player.method_5858(entity)
            );
            clear();
            return;
        }

        // sceneTicks advances before the sound and the progress are computed, so the first valid
        // tick already uses progress 1/20.
        sceneTicks++;
        tickTypingSound(client);
        float progress = getTransitionProgress();
        class_243 playerLookTarget = getNpcLookPosition(entity);
        float targetPlayerYaw = getYawTowards(player.method_33571(), playerLookTarget);
        float targetPlayerPitch = getPitchTowards(player.method_33571(), playerLookTarget);
        // lerpAngle starts from the current yaw each tick with a rising factor, so the turn eases
        // in and lands exactly on the target once progress reaches 1 at tick 20. Head and body yaw
        // then copy the resulting yaw, so the whole player faces the NPC.
        player.method_36456(lerpAngle(player.method_36454(), targetPlayerYaw, progress));
        player.method_5847(player.method_36454());
        player.method_5636(player.method_36454());
        player.method_36457(class_3532.method_16439(progress, player.method_36455(), targetPlayerPitch));
        // Zeroing velocity every tick keeps the player from drifting during the scene.
        player.method_18800(0.0D, 0.0D, 0.0D);

        if (entity instanceof AbstractDialogueHumanoidEntity npc) {
            // The NPC looks from a point at most 2 blocks above its feet toward the player's eyes.
            // Its body yaw moves with only 60% of the progress, so even at full progress it covers
            // 60% of the remaining angle per tick and trails the head.
            class_243 npcLookStart = npc.method_19538().method_1031(0.0D, Math.min(2.0D, npc.method_17682()), 0.0D);
            float targetNpcYaw = getYawTowards(npcLookStart, player.method_33571());
            float currentHeadYaw = npc.method_5791();
            float newHeadYaw = lerpAngle(currentHeadYaw, targetNpcYaw, progress);
            npc.method_36456(lerpAngle(npc.method_36454(), targetNpcYaw, progress));
            npc.method_5847(newHeadYaw);
            npc.method_5636(lerpAngle(npc.field_6283, targetNpcYaw, progress * 0.6F));
        }
    }

    /**
     * Draws the bubble first, then the portrait, then the option rows with hover state, and the
     * voyage arrows last. Options and layout are rebuilt every frame from the current page and
     * world state, so enabled states such as affordability follow inventory changes while the
     * scene is open.
     */
    private static void renderHud(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (!active || client.field_1724 == null) {
            return;
        }

        List<DialogueOption> options = getOptions(client);
        DialogueLayout layout = getLayout(client);
        double scaledMouseX = getScaledMouseX(client, client.field_1729.method_1603());
        double scaledMouseY = getScaledMouseY(client, client.field_1729.method_1604());

        drawSpeechBubble(context, client, layout.bubbleX(), layout.bubbleY());
        drawPlayerPortrait(context, client, layout.portraitX(), layout.portraitY());

        for (int index = 0; index < options.size(); index++) {
            int y = layout.optionsY() + index * (OPTION_HEIGHT + OPTION_GAP);
            boolean hovered = isWithin(scaledMouseX, scaledMouseY, layout.optionsX(), y, OPTION_WIDTH, OPTION_HEIGHT);
            drawOption(context, client, layout.optionsX(), y, options.get(index), hovered);
        }
        if (currentPage == DialoguePage.VOYAGE_SELECT) {
            drawVoyageArrows(context, client, layout, scaledMouseX, scaledMouseY);
        }
    }

    /**
     * Draws the 8x8 face region at (8, 8) of the 64x64 skin scaled to 24 pixels, then the overlay
     * region at (40, 8) on top of it, at the same size.
     */
    private static void drawPlayerPortrait(class_332 context, class_310 client, int x, int y) {
        class_2960 skin = client.field_1724.method_52814().comp_1626();
        context.method_25293(skin, x, y, PORTRAIT_SIZE, PORTRAIT_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
        context.method_25293(skin, x, y, PORTRAIT_SIZE, PORTRAIT_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
    }

    /**
     * Draws one option row: the button texture, an optional dark overlay, then the icon and label
     * centred together in the 64-pixel row.
     */
    private static void drawOption(class_332 context, class_310 client, int x, int y, DialogueOption option, boolean hovered) {
        String label = option.label();
        boolean enabled = option.enabled();
        // Hovered enabled rows are drawn 12% brighter. The shader colour is reset right after so
        // later draws are not tinted.
        float brightness = hovered && enabled ? 1.12F : 1.0F;
        RenderSystem.setShaderColor(brightness, brightness, brightness, 1.0F);
        context.method_25291(OPTION_TEXTURE, x, y, 0, 0.0F, 0.0F, OPTION_WIDTH, OPTION_HEIGHT, OPTION_WIDTH, OPTION_HEIGHT);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Rows that are disabled and request the overlay get a translucent black cover and grey
        // text; the voyage ship-type label is disabled without the overlay, so it looks normal.
        if (!enabled && option.showDisabledOverlay()) {
            context.method_25294(x, y, x + OPTION_WIDTH, y + OPTION_HEIGHT, 0x99000000);
        }

        // Centres icon plus text as one block. Example: a 20-pixel label with an icon gives
        // content width 11 + 20 = 31, textX = x + 16 + 11 = x + 27, and the icon at x + 16.
        class_2960 iconTexture = option.iconTexture();
        int iconWidth = iconTexture != null ? OPTION_ICON_SIZE + OPTION_ICON_GAP : 0;
        int textWidth = client.field_1772.method_1727(label);
        int contentWidth = iconWidth + textWidth;
        int textX = x + (OPTION_WIDTH - contentWidth) / 2 + iconWidth;
        int textY = y + 4;
        if (iconTexture != null) {
            context.method_25291(iconTexture, textX - OPTION_ICON_GAP - OPTION_ICON_SIZE, y + 4, 0, 0.0F, 0.0F, OPTION_ICON_SIZE, OPTION_ICON_SIZE, OPTION_ICON_SIZE, OPTION_ICON_SIZE);
        }
        int textColor = !enabled && option.showDisabledOverlay() ? 0xA0A0A0 : 0xFFFFFF;
        context.method_27535(client.field_1772, class_2561.method_43470(label), textX, textY, textColor);
    }

    /**
     * Uses the same arrow geometry as handleClick, so any change to positions here must be
     * mirrored there to keep clicks aligned with the drawn arrows.
     */
    private static void drawVoyageArrows(class_332 context, class_310 client, DialogueLayout layout, double scaledMouseX, double scaledMouseY) {
        VoyagePageState voyageState = getVoyagePageState(client);
        int leftX = layout.optionsX() - PAGE_ARROW_WIDTH - PAGE_ARROW_GAP;
        int rightX = layout.optionsX() + OPTION_WIDTH + PAGE_ARROW_GAP;
        if (voyageState.canCycleShipType()) {
            int y = layout.optionsY();
            boolean leftHovered = isWithin(scaledMouseX, scaledMouseY, leftX, y, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
            boolean rightHovered = isWithin(scaledMouseX, scaledMouseY, rightX, y, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
            context.method_25291(leftHovered ? PAGE_BACKWARD_HIGHLIGHTED_TEXTURE : PAGE_BACKWARD_TEXTURE, leftX, y, 0, 0.0F, 0.0F, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
            context.method_25291(rightHovered ? PAGE_FORWARD_HIGHLIGHTED_TEXTURE : PAGE_FORWARD_TEXTURE, rightX, y, 0, 0.0F, 0.0F, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
        }
        if (voyageState.canCycleDestination()) {
            int y = layout.optionsY() + OPTION_HEIGHT + OPTION_GAP;
            boolean leftHovered = isWithin(scaledMouseX, scaledMouseY, leftX, y, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
            boolean rightHovered = isWithin(scaledMouseX, scaledMouseY, rightX, y, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
            context.method_25291(leftHovered ? PAGE_BACKWARD_HIGHLIGHTED_TEXTURE : PAGE_BACKWARD_TEXTURE, leftX, y, 0, 0.0F, 0.0F, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
            context.method_25291(rightHovered ? PAGE_FORWARD_HIGHLIGHTED_TEXTURE : PAGE_FORWARD_TEXTURE, rightX, y, 0, 0.0F, 0.0F, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT, PAGE_ARROW_WIDTH, PAGE_ARROW_HEIGHT);
        }
    }

    /**
     * Bubble height comes from the fully laid-out text, so the bubble keeps its final size while
     * the typewriter fills it; only the visible lines are drawn as text.
     */
    private static void drawSpeechBubble(class_332 context, class_310 client, int x, int y) {
        List<BubbleRenderLine> allLines = getAllBubbleLines(client);
        int lineHeight = client.field_1772.field_2000 + 1;
        // If the font height were 9, the line height is 10; three lines give 30, the inner height
        // is 8 + 30 + 8 = 46, 46 / 16 rounds up to 3 middle slices, and the bubble is 8 + 48 + 8 =
        // 64 high.
        int contentHeight = Math.max(lineHeight, allLines.size() * lineHeight);
        int totalInnerHeight = BUBBLE_TEXT_PADDING_TOP + contentHeight + BUBBLE_TEXT_PADDING_BOTTOM;
        int middleSectionCount = Math.max(1, class_3532.method_15386(totalInnerHeight / (float) BUBBLE_MIDDLE_DRAW_HEIGHT));
        int bubbleHeight = BUBBLE_TOP_DRAW_HEIGHT + middleSectionCount * BUBBLE_MIDDLE_DRAW_HEIGHT + BUBBLE_BOTTOM_DRAW_HEIGHT;

        drawBubbleSection(context, CHAT_BUBBLE_TOP, x, y, BUBBLE_TOP_TEXTURE_WIDTH, BUBBLE_TOP_HEIGHT, BUBBLE_WIDTH, BUBBLE_TOP_DRAW_HEIGHT);
        for (int index = 0; index < middleSectionCount; index++) {
            drawBubbleSection(context, CHAT_BUBBLE_MIDDLE, x, y + BUBBLE_TOP_DRAW_HEIGHT + index * BUBBLE_MIDDLE_DRAW_HEIGHT, BUBBLE_BODY_TEXTURE_WIDTH, BUBBLE_MIDDLE_HEIGHT, BUBBLE_WIDTH, BUBBLE_MIDDLE_DRAW_HEIGHT);
        }
        // The bottom slice is placed from the computed total height, directly under the last
        // middle slice.
        drawBubbleSection(context, CHAT_BUBBLE_BOTTOM, x, y + bubbleHeight - BUBBLE_BOTTOM_DRAW_HEIGHT, BUBBLE_BODY_TEXTURE_WIDTH, BUBBLE_BOTTOM_HEIGHT, BUBBLE_WIDTH, BUBBLE_BOTTOM_DRAW_HEIGHT);

        int textX = x + BUBBLE_TEXT_PADDING_X;
        int textY = y + BUBBLE_TEXT_PADDING_TOP;
        // Each segment advances lineX by its stored width, which layout measured with the same
        // font, so drawn text matches the wrapping.
        List<BubbleRenderLine> visibleLines = getVisibleBubbleLines(client);
        for (BubbleRenderLine line : visibleLines) {
            int lineX = textX;
            for (BubbleRenderSegment segment : line.segments()) {
                if (segment.item() != null) {
                    // Item icons are drawn 4 pixels above the text row's y so they line up with
                    // the text beside them.
                    context.method_51427(new class_1799(segment.item()), lineX, textY - 2 * BUBBLE_SCALE);
                    lineX += segment.width();
                    continue;
                }
                context.method_51439(client.field_1772, class_2561.method_43470(segment.text()), lineX, textY, 0xFF000000, false);
                lineX += segment.width();
            }
            textY += lineHeight;
        }
    }

    /**
     * Scales the source slice to the requested draw size around a pushed matrix, which is popped
     * again afterwards. Example: the 32x4 top slice drawn at 256x8 uses scale factors 8 and 2.
     */
    private static void drawBubbleSection(class_332 context, class_2960 texture, int x, int y, int sourceWidth, int sourceHeight, int drawWidth, int drawHeight) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905((float) drawWidth / sourceWidth, (float) drawHeight / sourceHeight, 1.0F);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
        context.method_51448().method_22909();
    }

    /**
     * Computes every HUD position from the scaled window size, the option count and the bubble
     * text. The bubble height steps repeat those in drawSpeechBubble and must stay identical to
     * them.
     */
    private static DialogueLayout getLayout(class_310 client) {
        List<DialogueOption> options = getOptions(client);
        float progress = getTransitionProgress();
        // Example: with a scaled width of 640, baseX is 640 - 28 - 24 - 8 - 64 = 516, so the
        // options' right edge ends 28 pixels from the screen edge.
        int baseX = client.method_22683().method_4486() - HUD_MARGIN_X - PORTRAIT_SIZE - 8 - OPTION_WIDTH;
        int totalHeight = options.size() * OPTION_HEIGHT + Math.max(0, options.size() - 1) * OPTION_GAP;
        // The portrait is raised enough to fit the taller of itself and the option column. With
        // two options, the column is 16 + 4 + 16 = 36 high, so portraitY = H - 56 - 36 - 16 = H -
        // 108.
        int portraitY = client.method_22683().method_4502() - HUD_MARGIN_Y - Math.max(PORTRAIT_SIZE, totalHeight) + PORTRAIT_Y_OFFSET;
        int portraitX = baseX;
        // Options slide in from 12 pixels further right: the offset is 12 at tick 0, 6 at tick 10
        // and 0 from tick 20.
        int optionsX = portraitX + PORTRAIT_SIZE + 8 + Math.round((1.0F - progress) * 12.0F);
        int optionsY = portraitY + 2;
        List<BubbleRenderLine> lines = getAllBubbleLines(client);
        int lineHeight = client.field_1772.field_2000 + 1;
        int contentHeight = Math.max(lineHeight, lines.size() * lineHeight);
        int totalInnerHeight = BUBBLE_TEXT_PADDING_TOP + contentHeight + BUBBLE_TEXT_PADDING_BOTTOM;
        int middleSectionCount = Math.max(1, class_3532.method_15386(totalInnerHeight / (float) BUBBLE_MIDDLE_DRAW_HEIGHT));
        int bubbleHeight = BUBBLE_TOP_DRAW_HEIGHT + middleSectionCount * BUBBLE_MIDDLE_DRAW_HEIGHT + BUBBLE_BOTTOM_DRAW_HEIGHT;
        // The bubble is centred horizontally and then shifted 16 left; with a scaled width of 640
        // its x is (640 - 256) / 2 - 16 = 176, and its bottom sits 38 pixels above the screen
        // bottom.
        int bubbleX = (client.method_22683().method_4486() - BUBBLE_WIDTH) / 2 + BUBBLE_X_OFFSET;
        int bubbleY = client.method_22683().method_4502() - BUBBLE_BOTTOM_MARGIN - bubbleHeight;
        return new DialogueLayout(portraitX, portraitY, optionsX, optionsY, bubbleX, bubbleY);
    }

    /**
     * Builds the option list for the current state. Row order matters because handleClick and the
     * voyage arrows index rows by position.
     */
    private static List<DialogueOption> getOptions(class_310 client) {
        List<DialogueOption> options = new ArrayList<>();
        // A hireable unit always gets Hire and Exit, whatever page is set; Hire is enabled only
        // when the troop can be hired and paid for.
        if (isHireDialogue(client)) {
            options.add(new DialogueOption("Hire", DialogueOptionAction.HIRE, canHireDisplayedTroop(client), true, null));
            options.add(new DialogueOption("Exit", DialogueOptionAction.EXIT, true, true, null));
            return options;
        }

        if (currentPage == DialoguePage.VOYAGE_SELECT) {
            VoyagePageState voyageState = getVoyagePageState(client);
            // With a selection, row 0 is a disabled ship-type label and row 1 confirms the
            // destination, enabled only when enough gold is carried. Without destinations only
            // Return remains.
            if (voyageState.selection() != null) {
                options.add(new DialogueOption(
                        voyageState.selection().shipType().displayName(),
                        DialogueOptionAction.NONE,
                        false,
                        false,
                        voyageState.selection().shipType().iconTexture()
                ));
                boolean canAfford = canAffordVoyageSelection(client, voyageState.selection());
                options.add(new DialogueOption(
                        voyageState.selection().castle().name(),
                        DialogueOptionAction.VOYAGE_CONFIRM,
                        canAfford,
                        true,
                        null
                ));
            }
            options.add(new DialogueOption("Return", DialogueOptionAction.RETURN, true, true, null));
            return options;
        }
        // The negotiate row is added only while the quest option would show; below the charisma
        // unlock it reads Locked and is disabled.
        if (currentPage == DialoguePage.QUEST_OFFER) {
            if (shouldShowQuestOption(client)) {
                boolean canNegotiate = hasNegotiationUnlocked();
                options.add(new DialogueOption(canNegotiate ? "Negotiate" : "Locked", DialogueOptionAction.QUEST_NEGOTIATE, canNegotiate, true, null));
            }
            options.add(new DialogueOption("Accept", DialogueOptionAction.QUEST_ACCEPT, true, true, null));
            options.add(new DialogueOption("Reject", DialogueOptionAction.QUEST_REJECT, true, true, null));
            return options;
        }
        if (currentPage == DialoguePage.ROBBER_AMBUSH) {
            options.add(new DialogueOption("Accept", DialogueOptionAction.ROBBER_ACCEPT, true, true, null));
            options.add(new DialogueOption("Reject", DialogueOptionAction.ROBBER_REJECT, true, true, null));
            return options;
        }
        if (currentPage == DialoguePage.QUEST_BANDIT_CAMP) {
            options.add(new DialogueOption("Attack", DialogueOptionAction.BANDIT_ATTACK, true, true, null));
            options.add(new DialogueOption("Negotiate", DialogueOptionAction.BANDIT_NEGOTIATE, true, true, null));
            return options;
        }
        if (currentPage == DialoguePage.QUEST_BANDIT_CAMP_RESULT) {
            options.add(new DialogueOption("Exit", DialogueOptionAction.EXIT, true, true, null));
            return options;
        }

        // Root page: Chat re-rolls a neutral line, and the optional rows follow it, with Exit
        // last.
        options.add(new DialogueOption("Chat", DialogueOptionAction.NONE, true, true, null));
        // Deliver replaces Quest when a completable quest for this NPC is in hand, so the two
        // never show together.
        if (shouldShowDeliverOption(client)) {
            options.add(new DialogueOption("Deliver", DialogueOptionAction.QUEST_DELIVER, true, true, null));
        } else if (shouldShowQuestOption(client)) {
            options.add(new DialogueOption("Quest", DialogueOptionAction.QUEST, true, true, null));
        }
        if (shouldShowKnighthoodOption(client)) {
            options.add(new DialogueOption("Knighthood", DialogueOptionAction.KNIGHTHOOD, true, true, null));
        }
        if (shouldShowVoyageOption(client)) {
            options.add(new DialogueOption("Voyage", DialogueOptionAction.VOYAGE, true, true, null));
        }
        options.add(new DialogueOption("Exit", DialogueOptionAction.EXIT, true, true, null));
        return options;
    }

    /**
     * Offered only by a lord, and only when the reputation profile reports that knighthood is
     * available.
     */
    private static boolean shouldShowKnighthoodOption(class_310 client) {
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc) || npc.getNpcRole() != KingdomNpcRole.LORD) {
            return false;
        }
        return ReputationExperienceService.isKnighthoodAvailable(CharacterSelectionClientState.getReputationProfile());
    }

    /**
     * Fishermen and cart riders both open the voyage page; the cart rider gets land routes instead
     * of harbours.
     */
    private static boolean shouldShowVoyageOption(class_310 client) {
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc)) {
            return false;
        }
        return npc.getNpcRole() == KingdomNpcRole.FISHERMAN
                || npc.getNpcRole() == KingdomNpcRole.CART_RIDER;
    }

    /**
     * Dispatches a clicked option. Request actions send a payload tagged with targetEntityId, and
     * some close the scene at once while others keep it open for a page change or a server reply.
     */
    private static void activateOption(DialogueOption option) {
        class_310 client = class_310.method_1551();
        switch (option.action()) {
            // Chat seeds the neutral pick with entity id plus scene tick, so clicks on different
            // ticks can yield different lines.
            case NONE -> setResponse(DialogueResponseType.NEUTRAL, targetEntityId + sceneTicks);
            case QUEST -> openQuestOfferPage(client);
            case QUEST_NEGOTIATE -> negotiateQuest();
            case QUEST_ACCEPT -> acceptQuest();
            case QUEST_REJECT -> rejectQuest();
            case QUEST_DELIVER -> deliverQuest();
            case ROBBER_ACCEPT -> resolveRobberAmbush(true);
            case ROBBER_REJECT -> resolveRobberAmbush(false);
            case BANDIT_ATTACK -> resolveBanditCamp(false);
            case BANDIT_NEGOTIATE -> resolveBanditCamp(true);
            case VOYAGE -> openVoyagePage(client);
            case VOYAGE_CONFIRM -> confirmVoyage(client);
            case RETURN -> returnToRootPage(client);
            // The knighthood request leaves the scene open; any response comes from the server.
            case KNIGHTHOOD -> {
                if (targetEntityId >= 0) {
                    ClientPlayNetworking.send(new RequestKnighthoodPayload(targetEntityId));
                }
            }
            // Hiring sends the request and closes right away.
            case HIRE -> {
                if (targetEntityId >= 0) {
                    ClientPlayNetworking.send(new RequestHireTroopPayload(targetEntityId));
                    close();
                }
            }
            case EXIT -> close();
        }
    }

    /**
     * Looks the target up by id on every call. It returns null without a world or when no loaded
     * entity has that id, which tick() treats as a reason to close.
     */
    @Nullable
    private static class_1297 getTargetEntity(class_310 client) {
        return client.field_1687 == null ? null : client.field_1687.method_8469(targetEntityId);
    }

    /**
     * Point at the entity's feet raised by its height, capped at 2 blocks, used as the spot the
     * player looks at.
     */
    private static class_243 getNpcLookPosition(class_1297 entity) {
        return entity.method_19538().method_1031(0.0D, Math.min(2.0D, entity.method_17682()), 0.0D);
    }

    /**
     * Converts the horizontal direction to yaw degrees by subtracting 90 from atan2(dz, dx); a
     * target straight along +z gives 90 - 90 = 0, and one along +x gives -90.
     */
    private static float getYawTowards(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        return (float) class_3532.method_15338(Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
    }

    /**
     * Pitch is the negated elevation angle, so a target above the eye gives a negative pitch, for
     * example -45 when it is as high as it is far.
     */
    private static float getPitchTowards(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        return (float) -Math.toDegrees(Math.atan2(dy, horizontal));
    }

    /**
     * Moves along the shortest wrapped path. Example: from 170 toward -170, the raw difference
     * -340 wraps to 20, so progress 0.5 gives 180 instead of turning through 0.
     */
    private static float lerpAngle(float from, float to, float progress) {
        return from + class_3532.method_15393(to - from) * class_3532.method_15363(progress, 0.0F, 1.0F);
    }

    /**
     * sceneTicks over 20, clamped to 0..1; tick 5 gives 0.25.
     */
    private static float getTransitionProgress() {
        return class_3532.method_15363(sceneTicks / (float) TRANSITION_TICKS, 0.0F, 1.0F);
    }

    /**
     * Half-open bounds, so a point on the right or bottom edge belongs to the next row rather than
     * both.
     */
    private static boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Converts raw cursor pixels to scaled GUI units. Example: a 1920-wide window with a scaled
     * width of 640 maps raw x 900 to 300.
     */
    private static double getScaledMouseX(class_310 client, double rawMouseX) {
        return rawMouseX * client.method_22683().method_4486() / client.method_22683().method_4480();
    }

    private static double getScaledMouseY(class_310 client, double rawMouseY) {
        return rawMouseY * client.method_22683().method_4502() / client.method_22683().method_4507();
    }

    /**
     * Resets every scene field and starts the reopen cooldown. It runs on every close path,
     * including retargeting in start(), where the later fields are set again right after.
     */
    private static void clear() {
        class_310 client = class_310.method_1551();
        GotMod.LOGGER.info(
                "Dialogue cleared: targetEntityId={} blockedEntityId={} active={} sceneTicks={} cooldownBeforeSet={}",
                targetEntityId,
                blockedEntityId,
                active,
                sceneTicks,
                reopenCooldownTicks
        );
        // The closing state payload is sent only when there was a target and a connection still
        // exists.
        if (targetEntityId >= 0 && client.field_1724 != null && client.method_1562() != null) {
            ClientPlayNetworking.send(new SetNpcDialogueStatePayload(targetEntityId, false));
        }
        active = false;
        targetEntityId = -1;
        sceneTicks = 0;
        currentPage = DialoguePage.ROOT;
        currentVoyageIndex = 0;
        currentVoyageShipIndex = 0;
        activeBubbleContent = BubbleContent.ofText("");
        responseStartedAtTick = 0;
        lastTypedCharacterCount = 0;
        nextTypingSoundTick = 0;
        lastTypingSoundIndex = -1;
        // The cursor is locked again only if this scene unlocked it and no screen is open.
        if (cursorUnlockedByDialogue && client.field_1755 == null) {
            client.field_1729.method_1612();
        }
        cursorUnlockedByDialogue = false;
        // The cooldown starts on every clear(); tick() counts it down and then releases
        // blockedEntityId.
        reopenCooldownTicks = REOPEN_COOLDOWN_TICKS;
    }

    /**
     * Picks the first line by entity type, checked in order: hire offer, robber ambush leader
     * awaiting a decision (switches to ROBBER_AMBUSH), bandit camp leader awaiting a decision
     * (switches to QUEST_BANDIT_CAMP), otherwise a neutral line seeded by entity id.
     */
    private static void setOpeningResponse(class_1297 entity) {
        if (entity instanceof HireableUnitEntity hireableUnit) {
            activeBubbleContent = buildHireBubbleContent(hireableUnit);
            resetTypewriterState();
            return;
        }
        if (entity instanceof RobberNpcEntity robber && robber.isAmbushLeader() && robber.isAwaitingAmbushDecision()) {
            currentPage = DialoguePage.ROBBER_AMBUSH;
            activeBubbleContent = BubbleContent.ofText("I'll be taking that letter for " + robber.getTargetLordName() + ". Let us not make a mess alright? Just hand over the letter and we will be on our way");
            resetTypewriterState();
            return;
        }
        if (entity instanceof RobberNpcEntity campRobber && campRobber.isQuestCampLeader() && campRobber.isAwaitingQuestCampDecision()) {
            currentPage = DialoguePage.QUEST_BANDIT_CAMP;
            activeBubbleContent = BubbleContent.ofText("Who goes there and what do you want?");
            resetTypewriterState();
            return;
        }
        setResponse(DialogueResponseType.NEUTRAL, entity.method_5628());
    }

    /**
     * Replaces the bubble with a registry line for the type and seed, and restarts the typewriter.
     */
    private static void setResponse(DialogueResponseType type, long seed) {
        activeBubbleContent = BubbleContent.ofText(DialogueResponseRegistry.pick(type, seed));
        resetTypewriterState();
    }

    /**
     * Hire offer. Without a troop definition only the generic opening is shown; otherwise a second
     * line shows the cost item icon followed by the amount.
     */
    private static BubbleContent buildHireBubbleContent(HireableUnitEntity hireableUnit) {
        DynamicTroopDefinition definition = hireableUnit.getTroopDefinition();
        if (definition == null) {
            return BubbleContent.ofText("Looking for some extra swords?");
        }
        class_1792 costItem = GotTroops.resolveHireCostItem(definition);
        int costAmount = GotTroops.resolveHireCostAmount(definition);
        String[] variations = new String[] {
                "Looking for some extra swords?",
                "Need another blade in your ranks?",
                "Coin buys loyalty for the day."
        };
        // The opening is chosen by entity id: id 7 gives 7 mod 3 = 1, the second variation;
        // floorMod keeps negative ids in range.
        String opening = variations[Math.floorMod(hireableUnit.method_5628(), variations.length)];
        return BubbleContent.ofLines(
                List.of(
                        BubbleLogicalLine.of(BubbleToken.text(opening)),
                        BubbleLogicalLine.of(BubbleToken.text("It will cost you "), BubbleToken.item(costItem), BubbleToken.text(" " + costAmount))
                )
        );
    }

    /**
     * The Quest option needs, in order: no cooldown on the lord_letter_delivery template for this
     * NPC, no completable quest from this NPC, no NPC cooldown, and a preview offer that has not
     * already been completed.
     */
    private static boolean shouldShowQuestOption(class_310 client) {
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc) || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        if (QuestJournalClientState.isTemplateNpcOnCooldown(npc.method_5667(), "lord_letter_delivery", client.field_1687.method_8510())) {
            return false;
        }
        QuestJournalStatePayload.Entry acceptedQuest = QuestJournalClientState.findCompletableByNpc(npc, client.field_1724);
        if (acceptedQuest != null) {
            return false;
        }
        if (QuestJournalClientState.isNpcOnCooldown(npc.method_5667(), client.field_1687.method_8510())) {
            return false;
        }
        QuestInstance preview = QuestTemplateRegistry.previewForPlayer(client.field_1724.method_5667(), npc, QuestJournalClientState.getOfferCycle(), client.field_1687.method_8510(), CharacterSelectionClientState.getReputationTitle());
        return preview != null && !QuestJournalClientState.hasCompletedOffer(preview.offerKey());
    }

    /**
     * Deliver shows only when a quest tied to this NPC exists and the journal reports it can be
     * completed now.
     */
    private static boolean shouldShowDeliverOption(class_310 client) {
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc) || client.field_1724 == null) {
            return false;
        }
        QuestJournalStatePayload.Entry acceptedQuest = QuestJournalClientState.findCompletableByNpc(npc, client.field_1724);
        return acceptedQuest != null && QuestJournalClientState.canCompleteQuest(client.field_1724, acceptedQuest);
    }

    /**
     * Stricter than the Quest check: it also needs the charisma unlock and no negotiation outcome
     * recorded for the previewed offer.
     */
    private static boolean shouldShowNegotiateOption(class_310 client) {
        if (!shouldShowQuestOption(client)) {
            return false;
        }
        if (!hasNegotiationUnlocked()) {
            return false;
        }
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc) || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        QuestInstance preview = QuestTemplateRegistry.previewForPlayer(client.field_1724.method_5667(), npc, QuestJournalClientState.getOfferCycle(), client.field_1687.method_8510(), CharacterSelectionClientState.getReputationTitle());
        return preview != null && QuestJournalClientState.getNegotiationOutcome(preview.offerKey()) == null;
    }

    /**
     * Negotiation unlocks at 50 or more Charisma skill points.
     */
    private static boolean hasNegotiationUnlocked() {
        return CharacterSelectionClientState.getSkillPoints(SkillAttributeType.CHARISMA) >= 50;
    }

    /**
     * Opens the offer page only if the Quest option would still show. When 3 or more quests are
     * active, it shows a red overlay message and closes instead.
     */
    private static void openQuestOfferPage(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || targetEntityId < 0) {
            return;
        }
        if (!shouldShowQuestOption(client)) {
            return;
        }
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc)) {
            return;
        }
        if (QuestJournalClientState.getActiveQuests().size() >= 3) {
            client.field_1724.method_7353(class_2561.method_43470("Cannot take on more quests!").method_27692(class_124.field_1061), true);
            close();
            return;
        }
        currentPage = DialoguePage.QUEST_OFFER;
        activeBubbleContent = buildQuestBubbleContent(client, npc, null);
        resetTypewriterState();
    }

    /**
     * Voyage page text is built from the current selection; the typewriter is not restarted, so it
     * uses the count already elapsed in this scene.
     */
    private static void openVoyagePage(class_310 client) {
        if (client == null) {
            return;
        }
        currentPage = DialoguePage.VOYAGE_SELECT;
        refreshVoyageBubble(client);
    }

    /**
     * Returns to the root page with the entity's opening line; if the target is gone, a neutral
     * line is picked with seed entity id + scene tick + 91.
     */
    private static void returnToRootPage(class_310 client) {
        currentPage = DialoguePage.ROOT;
        class_1297 target = getTargetEntity(client);
        if (target != null) {
            setOpeningResponse(target);
            return;
        }
        setResponse(DialogueResponseType.NEUTRAL, targetEntityId + sceneTicks + 91L);
    }

    /**
     * Sends the ambush decision when a target exists, then always closes.
     */
    private static void resolveRobberAmbush(boolean accept) {
        if (targetEntityId >= 0) {
            ClientPlayNetworking.send(new RequestRobberAmbushDecisionPayload(targetEntityId, accept));
        }
        close();
    }

    /**
     * Attacking closes the scene. Negotiating leaves it open so applyBanditCampNegotiationResult
     * can show the server's reply on the result page.
     */
    private static void resolveBanditCamp(boolean negotiate) {
        if (targetEntityId < 0) {
            return;
        }
        ClientPlayNetworking.send(new RequestBanditCampDecisionPayload(targetEntityId, negotiate));
        if (!negotiate) {
            close();
        }
    }

    /**
     * Wraps around: index 0 with direction -1 and 4 destinations gives 3.
     */
    private static void cycleVoyageChoice(class_310 client, int direction) {
        VoyagePageState voyageState = getVoyagePageState(client);
        if (!voyageState.canCycleDestination()) {
            return;
        }
        currentVoyageIndex = Math.floorMod(currentVoyageIndex + direction, voyageState.destinations().size());
        refreshVoyageBubble(client);
    }

    /**
     * Ship types wrap the same way; with the two sea vessels each arrow simply toggles.
     */
    private static void cycleVoyageShipType(class_310 client, int direction) {
        VoyagePageState voyageState = getVoyagePageState(client);
        if (!voyageState.canCycleShipType()) {
            return;
        }
        currentVoyageShipIndex = Math.floorMod(currentVoyageShipIndex + direction, voyageState.shipTypes().size());
        refreshVoyageBubble(client);
    }

    /**
     * Sends destination castle id and ship type id with the NPC id, then closes; with no selection
     * nothing is sent.
     */
    private static void confirmVoyage(class_310 client) {
        VoyagePageState voyageState = getVoyagePageState(client);
        VoyageSelection selection = voyageState.selection();
        if (selection == null || targetEntityId < 0) {
            return;
        }
        ClientPlayNetworking.send(new RequestVoyagePayload(targetEntityId, selection.castle().id(), selection.shipType().id()));
        close();
    }

    /**
     * Records a debug entry about the clicked NPC, sends the accept request, and returns to root
     * with a positive line without waiting for the server.
     */
    private static void acceptQuest() {
        if (targetEntityId < 0) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_1297 target = getTargetEntity(client);
        if (target instanceof AbstractKingdomNpcEntity npc) {
            QuestDebugLogBuffer.record(
                    "quest_accept",
                    "client_click_accept",
                    "target_entity_id=" + targetEntityId
                            + ",npc=" + npc.method_5476().getString()
                            + ",npc_uuid=" + npc.method_5845()
                            + ",npc_role=" + npc.getNpcRole().name()
                            + ",npc_castle=" + npc.got$getCastle()
            );
        }
        ClientPlayNetworking.send(new RequestQuestActionPayload(targetEntityId, QuestActionType.ACCEPT));
        currentPage = DialoguePage.ROOT;
        setResponse(DialogueResponseType.POSITIVE, targetEntityId + sceneTicks);
    }

    /**
     * Only sends the request; the offer bubble changes when onQuestJournalUpdated rebuilds it
     * while the QUEST_OFFER page is still shown.
     */
    private static void negotiateQuest() {
        if (targetEntityId < 0) {
            return;
        }
        ClientPlayNetworking.send(new RequestQuestActionPayload(targetEntityId, QuestActionType.NEGOTIATE));
    }

    /**
     * Rejecting sends nothing to the server; it only returns to root with a neutral line.
     */
    private static void rejectQuest() {
        currentPage = DialoguePage.ROOT;
        setResponse(DialogueResponseType.NEUTRAL, targetEntityId + sceneTicks + 17L);
    }

    /**
     * Sends the delivery request and shows a positive line at once on the root page.
     */
    private static void deliverQuest() {
        if (targetEntityId < 0) {
            return;
        }
        ClientPlayNetworking.send(new RequestQuestActionPayload(targetEntityId, QuestActionType.DELIVER));
        currentPage = DialoguePage.ROOT;
        setResponse(DialogueResponseType.POSITIVE, targetEntityId + sceneTicks + 37L);
    }

    /**
     * Rewrites the voyage bubble for the current selection; the arrow hint line appears only when
     * at least one list has more than one entry.
     */
    private static void refreshVoyageBubble(class_310 client) {
        VoyagePageState voyageState = getVoyagePageState(client);
        VoyageSelection selection = voyageState.selection();
        if (selection == null) {
            updateBubbleContent(BubbleContent.ofText(isCartRiderTarget(client) ? "No nearby land routes available." : "No harbour destinations available."), false);
            return;
        }

        List<BubbleLogicalLine> lines = new ArrayList<>();
        lines.add(BubbleLogicalLine.of(BubbleToken.text(selection.shipType().categoryLabel() + ": " + selection.shipType().displayName())));
        lines.add(BubbleLogicalLine.of(BubbleToken.text("Voyage to " + selection.castle().name() + "?")));
        lines.add(BubbleLogicalLine.of(BubbleToken.text("Cost: "), BubbleToken.item(class_1802.field_8695), BubbleToken.text(" " + selection.goldCost())));
        if (voyageState.canCycleShipType() || voyageState.canCycleDestination()) {
            lines.add(BubbleLogicalLine.of(BubbleToken.text("Use the arrows to browse available routes.")));
        }
        updateBubbleContent(BubbleContent.ofLines(lines), false);
    }

    /**
     * Rebuilds destinations and ship types, wraps both indices into range, and prices the selected
     * route. With no destinations, both indices are reset to 0 and the selection is null. Ship
     * types are never empty, so the second floorMod never divides by zero.
     */
    private static VoyagePageState getVoyagePageState(class_310 client) {
        List<CastleMapPayload.Entry> destinations = collectVoyageDestinations(client);
        List<VoyageShipType> shipTypes = collectVoyageTypes(client);
        if (destinations.isEmpty()) {
            currentVoyageIndex = 0;
            currentVoyageShipIndex = 0;
            return new VoyagePageState(destinations, shipTypes, null);
        }

        currentVoyageIndex = Math.floorMod(currentVoyageIndex, destinations.size());
        currentVoyageShipIndex = Math.floorMod(currentVoyageShipIndex, shipTypes.size());
        CastleMapPayload.Entry selected = destinations.get(currentVoyageIndex);
        VoyageShipType shipType = shipTypes.get(currentVoyageShipIndex);
        class_2338 fromBannerPos = resolveCurrentVoyageBannerPos(client);
        class_2338 toBannerPos = new class_2338(selected.travelX(), 0, selected.travelZ());
        // Cart riders use the land cost between the two positions; every other NPC uses the sea
        // cost for the selected vessel variant.
        int goldCost = isCartRiderTarget(client)
                ? GotCastles.calculateLandTravelGoldCost(fromBannerPos, toBannerPos)
                : GotCastles.calculateVoyageGoldCost(fromBannerPos, toBannerPos, shipType.variantOrDefault());
        return new VoyagePageState(destinations, shipTypes, new VoyageSelection(selected, shipType, goldCost));
    }

    /**
     * Destination rules: for a cart rider, the NPC's own castle must be on the client map and each
     * other castle must be reachable by land. For other NPCs, the castle must have the harbour
     * subtype, differ from the NPC's castle, and be reachable through the voyage network; a blank
     * castle id yields no destinations.
     */
    private static List<CastleMapPayload.Entry> collectVoyageDestinations(class_310 client) {
        class_1297 target = getTargetEntity(client);
        if (!(target instanceof AbstractKingdomNpcEntity npc)) {
            return List.of();
        }
        String currentCastleId = npc.got$getCastle();
        CastleMapPayload.Entry sourceCastle = null;
        for (CastleMapPayload.Entry castle : CastleMapClientState.getCastles()) {
            if (castle.id().equals(currentCastleId)) {
                sourceCastle = castle;
                break;
            }
        }
        if (npc.getNpcRole() == KingdomNpcRole.CART_RIDER) {
            if (sourceCastle == null) {
                return List.of();
            }
            List<CastleMapPayload.Entry> destinations = new ArrayList<>();
            for (CastleMapPayload.Entry castle : CastleMapClientState.getCastles()) {
                if (currentCastleId.equals(castle.id())) {
                    continue;
                }
                if (!LandTravelRouteHelper.canTravelByLand(sourceCastle.travelX(), sourceCastle.travelZ(), castle.travelX(), castle.travelZ())) {
                    continue;
                }
                destinations.add(castle);
            }
            return destinations;
        }
        VoyageNetwork network = CastleMapClientState.getVoyageNetwork();

        List<CastleMapPayload.Entry> destinations = new ArrayList<>();
        for (CastleMapPayload.Entry castle : CastleMapClientState.getCastles()) {
            if (!castle.subtypeIds().contains("harbour")) {
                continue;
            }
            if (!currentCastleId.isBlank() && currentCastleId.equals(castle.id())) {
                continue;
            }
            if (currentCastleId.isBlank() || network.findPath(currentCastleId, castle.id()).isEmpty()) {
                continue;
            }
            destinations.add(castle);
        }
        return destinations;
    }

    /**
     * Cart riders offer a single cart type with no vessel variant; others offer ship and galley,
     * both labelled Ship.
     */
    private static List<VoyageShipType> collectVoyageTypes(class_310 client) {
        if (isCartRiderTarget(client)) {
            return List.of(
                    new VoyageShipType("cart", "Cart", CART_ITEM_TEXTURE, "Cart", null)
            );
        }
        return List.of(
                new VoyageShipType(VesselVariant.SHIP.id(), "Ship", SHIP_ITEM_TEXTURE, "Ship", VesselVariant.SHIP),
                new VoyageShipType(VesselVariant.GALLEY.id(), "Galley", GALLEY_ITEM_TEXTURE, "Ship", VesselVariant.GALLEY)
        );
    }

    private static boolean isCartRiderTarget(class_310 client) {
        class_1297 target = getTargetEntity(client);
        return target instanceof AbstractKingdomNpcEntity npc && npc.getNpcRole() == KingdomNpcRole.CART_RIDER;
    }

    /**
     * Sums gold ingot counts over every inventory slot and compares the total with the route cost;
     * a null selection is never affordable.
     */
    private static boolean canAffordVoyageSelection(class_310 client, VoyageSelection selection) {
        if (client.field_1724 == null || selection == null) {
            return false;
        }
        int count = 0;
        for (int slot = 0; slot < client.field_1724.method_31548().method_5439(); slot++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8695)) {
                count += stack.method_7947();
            }
        }
        return count >= selection.goldCost();
    }

    /**
     * With resetTypewriter false, new content appears using the current revealed count instead of
     * starting over.
     */
    private static void updateBubbleContent(BubbleContent content, boolean resetTypewriter) {
        activeBubbleContent = content;
        if (resetTypewriter) {
            resetTypewriterState();
        }
    }

    /**
     * Start point for pricing: the NPC castle's travel position at y 0, else the player's block
     * position, else the constant fallback position when there is no player.
     */
    private static class_2338 resolveCurrentVoyageBannerPos(class_310 client) {
        class_1297 target = getTargetEntity(client);
        if (target instanceof AbstractKingdomNpcEntity npc) {
            String currentCastleId = npc.got$getCastle();
            for (CastleMapPayload.Entry castle : CastleMapClientState.getCastles()) {
                if (castle.id().equals(currentCastleId)) {
                    return new class_2338(castle.travelX(), 0, castle.travelZ());
                }
            }
        }
        if (client.field_1724 != null) {
            return client.field_1724.method_24515();
        }
        return class_2338.field_10980;
    }

    /**
     * Builds the quest text: a status for a given active quest, or otherwise the current offer
     * with any negotiated terms applied. Every path returns content; missing data yields No quest
     * available.
     */
    private static BubbleContent buildQuestBubbleContent(class_310 client, AbstractKingdomNpcEntity npc, @Nullable QuestJournalStatePayload.Entry activeQuest) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return BubbleContent.ofText("No quest available.");
        }
        if (activeQuest != null) {
            if ("nearby_bandit_camp_destroy".equals(activeQuest.templateId())) {
                // Days left round up: 30000 ticks remaining gives (30000 + 23999) / 24000 = 2. An
                // overdue quest is clamped to 0 and then shown as 1 day.
                long days = Math.max(1L, Math.max(0L, activeQuest.dueAtTick() - client.field_1687.method_8510() + 23999L) / 24000L);
                return BubbleContent.ofLines(List.of(
                        BubbleLogicalLine.of(BubbleToken.text(
                                activeQuest.objectiveComplete()
                                        ? "The bandit camp has been broken."
                                        : "The nearby bandit camp still plagues our castle."
                        )),
                        BubbleLogicalLine.of(BubbleToken.text("You have " + days + " day(s) left.")),
                        BubbleLogicalLine.of(BubbleToken.text(
                                activeQuest.objectiveComplete()
                                        ? "Return and finish the quest."
                                        : "Destroy it and report back to me."
                        ))
                ));
            }
            class_1792 item = QuestJournalClientState.resolveItem(activeQuest.displayItemId());
            long days = Math.max(1L, Math.max(0L, activeQuest.dueAtTick() - client.field_1687.method_8510() + 23999L) / 24000L);
            // A target castle marks a shipment or letter; the letter wording applies only to the
            // sealed letter item.
            if (!activeQuest.targetCastleName().isBlank()) {
                String destinationLine = activeQuest.itemId().equals("agob:sealed_letter")
                        ? "Letter received for " + activeQuest.targetNpcName() + " of " + activeQuest.targetCastleName() + "."
                        : "Shipment received for " + activeQuest.targetCastleName() + ".";
                return BubbleContent.ofLines(List.of(
                        BubbleLogicalLine.of(BubbleToken.text(destinationLine)),
                        BubbleLogicalLine.of(BubbleToken.text("You have " + days + " day(s) left.")),
                        BubbleLogicalLine.of(BubbleToken.text(
                                QuestJournalClientState.canCompleteQuest(client.field_1724, activeQuest)
                                        ? "You have what I asked for. Finish the quest."
                                        : "Return with the shipment in hand."
                        ))
                ));
            }
            return BubbleContent.ofLines(List.of(
                    BubbleLogicalLine.of(BubbleToken.text("Deliver me " + activeQuest.requiredCount() + " "), BubbleToken.item(item), BubbleToken.text(" " + item.method_7848().getString())),
                    BubbleLogicalLine.of(BubbleToken.text("You have " + days + " day(s) left.")),
                    BubbleLogicalLine.of(BubbleToken.text(QuestJournalClientState.canCompleteQuest(client.field_1724, activeQuest) ? "You have what I asked for. Finish the quest." : "Return when you carry the full delivery."))
            ));
        }

        // Re-checks the same gates as the Quest option, so a stale offer page shows No quest
        // available instead of an old offer.
        QuestInstance preview = QuestTemplateRegistry.previewForPlayer(client.field_1724.method_5667(), npc, QuestJournalClientState.getOfferCycle(), client.field_1687.method_8510(), CharacterSelectionClientState.getReputationTitle());
        if (preview == null || QuestJournalClientState.isNpcOnCooldown(npc.method_5667(), client.field_1687.method_8510()) || (preview != null && QuestJournalClientState.isTemplateNpcOnCooldown(npc.method_5667(), preview.templateId(), client.field_1687.method_8510())) || QuestJournalClientState.hasCompletedOffer(preview.offerKey())) {
            return BubbleContent.ofText("No quest available.");
        }
        // A recorded negotiation outcome rewrites the previewed terms before they are shown.
        QuestNegotiationOutcome negotiationOutcome = QuestJournalClientState.getNegotiationOutcome(preview.offerKey());
        if (negotiationOutcome != null) {
            preview = QuestNegotiationService.applyOutcome(preview, negotiationOutcome);
        }
        if ("nearby_bandit_camp_destroy".equals(preview.templateId())) {
            // Offer duration rounds up the same way: 48000 ticks gives (48000 + 23999) / 24000 = 2
            // days.
            long days = Math.max(1L, (preview.dueAtTick() - preview.acceptedAtTick() + 23999L) / 24000L);
            return BubbleContent.ofLines(List.of(
                    BubbleLogicalLine.of(BubbleToken.text("My Lord has requested I deliver you this quest. A Bandit Camp nearby has plagued our castle, destroy it and report back to me and you will be handsomely rewarded.")),
                    BubbleLogicalLine.of(BubbleToken.text("You have " + days + " day(s) to deal with it.")),
                    BubbleLogicalLine.of(BubbleToken.text("Reward: 24 Reputation EXP, 6 Gold Ingots, 1 Charisma Skill Point"))
            ));
        }
        class_1792 item = QuestJournalClientState.resolveItem(preview.displayItemId());
        long days = Math.max(1L, (preview.dueAtTick() - preview.acceptedAtTick() + 23999L) / 24000L);
        List<BubbleLogicalLine> lines = new ArrayList<>();
        // After a negotiation, a success or failure line chosen by NPC id comes first.
        if (negotiationOutcome == QuestNegotiationOutcome.SUCCESS) {
            lines.add(BubbleLogicalLine.of(BubbleToken.text(pickNegotiationLine(true, npc.method_5628()))));
        } else if (negotiationOutcome == QuestNegotiationOutcome.FAILURE) {
            lines.add(BubbleLogicalLine.of(BubbleToken.text(pickNegotiationLine(false, npc.method_5628()))));
        }
        if (preview.isShipmentQuest()) {
            String deliveryText = preview.itemId().equals("agob:sealed_letter")
                    ? " " + item.method_7848().getString() + " to " + preview.targetNpcName() + " at " + preview.targetCastleName() + "."
                    : " " + item.method_7848().getString() + " shipment to " + preview.targetCastleName() + ".";
            lines.add(BubbleLogicalLine.of(BubbleToken.text("Take this "), BubbleToken.item(item), BubbleToken.text(deliveryText)));
        } else {
            lines.add(BubbleLogicalLine.of(BubbleToken.text("Deliver me " + preview.requiredCount() + " "), BubbleToken.item(item), BubbleToken.text(" " + item.method_7848().getString())));
        }
        lines.add(BubbleLogicalLine.of(BubbleToken.text("within " + days + " day(s).")));
        lines.addAll(buildRewardLines(preview));
        return BubbleContent.ofLines(lines);
    }

    /**
     * Picks one of three lines by seed: seed 5 gives 5 mod 3 = 2, the third line.
     */
    private static String pickNegotiationLine(boolean success, long seed) {
        String[] lines = success
                ? new String[] {
                "You bargain well. These terms stand.",
                "Very well, I will sweeten the offer.",
                "You drove a harder bargain than most."
        }
                : new String[] {
                "You pressed too far. Those are my terms.",
                "Greed has cost you a better reward.",
                "You misjudged the bargain. It stands."
        };
        return lines[Math.floorMod((int) seed, lines.length)];
    }

    /**
     * Called when the quest journal changes. It only rebuilds the bubble while an active scene is
     * on QUEST_OFFER, which is how a negotiation reply becomes visible.
     */
    public static void onQuestJournalUpdated(class_310 client) {
        client.execute(() -> {
            if (!active || currentPage != DialoguePage.QUEST_OFFER || client.field_1724 == null) {
                return;
            }
            class_1297 target = getTargetEntity(client);
            if (target instanceof AbstractKingdomNpcEntity npc) {
                activeBubbleContent = buildQuestBubbleContent(client, npc, null);
                resetTypewriterState();
            }
        });
    }

    /**
     * Lists only rewards with positive amounts; a skill id with no matching type is shown as plain
     * Skill Points.
     */
    private static List<BubbleLogicalLine> buildRewardLines(QuestInstance quest) {
        List<BubbleLogicalLine> lines = new ArrayList<>();
        lines.add(BubbleLogicalLine.of(BubbleToken.text("Reward:")));
        if (quest.reputationExperience() > 0) {
            lines.add(BubbleLogicalLine.of(BubbleToken.text("- " + quest.reputationExperience() + " Reputation EXP")));
        }
        if (quest.goldIngots() > 0) {
            lines.add(BubbleLogicalLine.of(BubbleToken.text("- " + quest.goldIngots() + " "), BubbleToken.item(class_1802.field_8695), BubbleToken.text(" Gold Ingots")));
        }
        if (quest.ironIngots() > 0) {
            lines.add(BubbleLogicalLine.of(BubbleToken.text("- " + quest.ironIngots() + " "), BubbleToken.item(class_1802.field_8620), BubbleToken.text(" Iron Ingots")));
        }
        if (quest.skillPoints() > 0 && !quest.skillTypeId().isBlank()) {
            SkillAttributeType type = SkillAttributeType.byId(quest.skillTypeId());
            lines.add(BubbleLogicalLine.of(BubbleToken.text("- " + quest.skillPoints() + " " + (type == null ? "Skill Points" : type.getDisplayName() + " Skill Points"))));
        }
        if (quest.bonusSkillPoints() > 0 && !quest.bonusSkillTypeId().isBlank()) {
            SkillAttributeType type = SkillAttributeType.byId(quest.bonusSkillTypeId());
            lines.add(BubbleLogicalLine.of(BubbleToken.text("- " + quest.bonusSkillPoints() + " " + (type == null ? "Skill Points" : type.getDisplayName() + " Skill Points"))));
        }
        return lines;
    }

    /**
     * Plays a typing sound when newly revealed characters appear, the text is not yet complete,
     * and the 20-tick interval has passed. Once the last character is revealed no sound starts, so
     * short lines may play only the first one.
     */
    private static void tickTypingSound(class_310 client) {
        if (client.field_1724 == null || client.method_1483() == null) {
            return;
        }

        int totalCharacters = activeBubbleContent.visibleCharacterCount();
        if (totalCharacters <= 0) {
            lastTypedCharacterCount = 0;
            return;
        }

        int visibleCharacters = getVisibleCharacterCount();
        if (visibleCharacters <= lastTypedCharacterCount) {
            return;
        }

        lastTypedCharacterCount = visibleCharacters;
        if (visibleCharacters < totalCharacters && sceneTicks >= nextTypingSoundTick) {
            int soundIndex = pickTypingSoundIndex();
            float pitch = ThreadLocalRandom.current().nextFloat(TYPING_SOUND_PITCH_MIN, TYPING_SOUND_PITCH_MAX);
            client.method_1483().method_4873(class_1109.method_4757(DIALOGUE_TYPING_SOUNDS[soundIndex], pitch, TYPING_SOUND_VOLUME));
            nextTypingSoundTick = sceneTicks + TYPING_SOUND_INTERVAL_TICKS;
        }
    }

    /**
     * Revealed characters equal the ticks since the line started; the count is not capped here,
     * and layout clips it to the text length.
     */
    private static int getVisibleCharacterCount() {
        return Math.max(0, (sceneTicks - responseStartedAtTick) / TYPEWRITER_TICKS_PER_CHARACTER);
    }

    /**
     * Restarts reveal and sound timing from the current tick, so the next tick shows one character
     * and may play a sound immediately.
     */
    private static void resetTypewriterState() {
        responseStartedAtTick = sceneTicks;
        lastTypedCharacterCount = 0;
        nextTypingSoundTick = sceneTicks;
        lastTypingSoundIndex = -1;
    }

    /**
     * With two sounds, a pick equal to the last one is bumped to the other, so successive sounds
     * alternate.
     */
    private static int pickTypingSoundIndex() {
        if (DIALOGUE_TYPING_SOUNDS.length <= 1) {
            return 0;
        }

        int nextIndex = ThreadLocalRandom.current().nextInt(DIALOGUE_TYPING_SOUNDS.length);
        if (nextIndex == lastTypingSoundIndex) {
            nextIndex = (nextIndex + 1) % DIALOGUE_TYPING_SOUNDS.length;
        }
        lastTypingSoundIndex = nextIndex;
        return nextIndex;
    }

    /**
     * Lays out only the revealed characters; an empty list when there is no font.
     */
    private static List<BubbleRenderLine> getVisibleBubbleLines(class_310 client) {
        if (client == null || client.field_1772 == null) {
            return List.of();
        }
        return activeBubbleContent.layout(client, getVisibleCharacterCount());
    }

    /**
     * Full layout with no character limit, used for sizing the bubble.
     */
    private static List<BubbleRenderLine> getAllBubbleLines(class_310 client) {
        if (client == null || client.field_1772 == null) {
            return List.of();
        }
        return activeBubbleContent.layout(client, Integer.MAX_VALUE);
    }

    /**
     * Builder for one wrapped line that tracks the total pixel width used by layout to decide
     * where to wrap.
     */
    @Environment(EnvType.CLIENT)
    private static final class MutableBubbleRenderLine {
        private final List<BubbleRenderSegment> segments = new ArrayList<>();
        private int width;

        /**
         * Consecutive text pieces merge into the last text segment, so a line draws as few text
         * calls as possible; an item segment ends the merge.
         */
        private void addText(String text, int segmentWidth) {
            if (!segments.isEmpty()) {
                BubbleRenderSegment last = segments.getLast();
                if (last.item() == null) {
                    segments.set(segments.size() - 1, new BubbleRenderSegment(last.text() + text, null, last.width() + segmentWidth));
                    width += segmentWidth;
                    return;
                }
            }
            segments.add(new BubbleRenderSegment(text, null, segmentWidth));
            width += segmentWidth;
        }

        /**
         * Item segments hold an empty string and a fixed width of icon plus gap, 12 pixels.
         */
        private void addItem(class_1792 item, int segmentWidth) {
            segments.add(new BubbleRenderSegment("", item, segmentWidth));
            width += segmentWidth;
        }

        /**
         * Copies the segments so the frozen line is unaffected by the builder.
         */
        private BubbleRenderLine freeze() {
            return new BubbleRenderLine(List.copyOf(segments));
        }
    }

    /**
     * The chosen destination, vessel type and precomputed gold cost shown and sent on confirm.
     */
    @Environment(EnvType.CLIENT)
    private record VoyageSelection(CastleMapPayload.Entry castle, VoyageShipType shipType, int goldCost) {
    }

    /**
     * Snapshot of the voyage lists plus the selection; a null selection means there are no
     * destinations, which disables both arrow pairs.
     */
    @Environment(EnvType.CLIENT)
    private record VoyagePageState(
            List<CastleMapPayload.Entry> destinations,
            List<VoyageShipType> shipTypes,
            @Nullable VoyageSelection selection
    ) {
        private boolean canCycleDestination() {
            return selection != null && destinations.size() > 1;
        }

        private boolean canCycleShipType() {
            return selection != null && shipTypes.size() > 1;
        }
    }

    /**
     * Ship choice shown on the voyage page; variant is null for the cart, and variantOrDefault
     * then falls back to the ship variant.
     */
    @Environment(EnvType.CLIENT)
    private record VoyageShipType(String id, String displayName, class_2960 iconTexture, String categoryLabel, @Nullable VesselVariant variant) {
        private VesselVariant variantOrDefault() {
            return this.variant == null ? VesselVariant.SHIP : this.variant;
        }
    }

    /**
     * Hire mode depends only on the target's type, not on the current page.
     */
    private static boolean isHireDialogue(class_310 client) {
        return getTargetEntity(client) instanceof HireableUnitEntity;
    }

    /**
     * Needs a hireable target, free roster capacity, a troop definition, and at least the cost
     * amount of the cost item summed across all inventory slots.
     */
    private static boolean canHireDisplayedTroop(class_310 client) {
        if (!(getTargetEntity(client) instanceof HireableUnitEntity hireableUnit) || client.field_1724 == null) {
            return false;
        }
        if (!TroopRosterClientState.hasCapacityForOneMore()) {
            return false;
        }
        DynamicTroopDefinition definition = hireableUnit.getTroopDefinition();
        if (definition == null) {
            return false;
        }
        class_1792 item = GotTroops.resolveHireCostItem(definition);
        int requiredAmount = GotTroops.resolveHireCostAmount(definition);
        int count = 0;
        for (int slot = 0; slot < client.field_1724.method_31548().method_5439(); slot++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count >= requiredAmount;
    }

    /**
     * Pages of the scene; getOptions builds a different row set for each one.
     */
    @Environment(EnvType.CLIENT)
    private enum DialoguePage {
        ROOT,
        QUEST_OFFER,
        VOYAGE_SELECT,
        ROBBER_AMBUSH,
        QUEST_BANDIT_CAMP,
        QUEST_BANDIT_CAMP_RESULT
    }

    /**
     * One clickable row. enabled gates the click, showDisabledOverlay controls the greyed look,
     * and iconTexture is drawn left of the label when present.
     */
    @Environment(EnvType.CLIENT)
    private record DialogueOption(
            String label,
            DialogueOptionAction action,
            boolean enabled,
            boolean showDisabledOverlay,
            @Nullable class_2960 iconTexture
    ) {
        @Nullable
        public class_2960 iconTexture() {
            return this.iconTexture;
        }
    }

    /**
     * What a row does when clicked; activateOption maps each value to its handler.
     */
    @Environment(EnvType.CLIENT)
    private enum DialogueOptionAction {
        NONE,
        QUEST,
        QUEST_NEGOTIATE,
        QUEST_ACCEPT,
        QUEST_REJECT,
        QUEST_DELIVER,
        ROBBER_ACCEPT,
        ROBBER_REJECT,
        BANDIT_ATTACK,
        BANDIT_NEGOTIATE,
        VOYAGE,
        VOYAGE_CONFIRM,
        RETURN,
        KNIGHTHOOD,
        HIRE,
        EXIT
    }

    /**
     * NPC line as logical lines of text and item tokens; ofLines copies the list so later edits by
     * callers do not change it.
     */
    @Environment(EnvType.CLIENT)
    private record BubbleContent(List<BubbleLogicalLine> lines) {
        private static BubbleContent ofText(String text) {
            return ofLines(List.of(BubbleLogicalLine.of(BubbleToken.text(text))));
        }

        private static BubbleContent ofLines(List<BubbleLogicalLine> lines) {
            return new BubbleContent(List.copyOf(lines));
        }

        private int visibleCharacterCount() {
            int count = 0;
            for (BubbleLogicalLine line : lines) {
                count += line.visibleCharacterCount();
            }
            return count;
        }

        /**
         * Shares one remaining-character counter across all lines and stops after the line that
         * used it up, so later lines stay hidden, even ones that start with an item.
         */
        private List<BubbleRenderLine> layout(class_310 client, int visibleCharacters) {
            List<BubbleRenderLine> rendered = new ArrayList<>();
            int[] remaining = new int[]{visibleCharacters};
            for (BubbleLogicalLine line : lines) {
                rendered.addAll(line.layout(client, remaining));
                if (remaining[0] <= 0) {
                    break;
                }
            }
            return rendered;
        }
    }

    /**
     * One source line of tokens that may wrap into several rendered lines; only text counts toward
     * the typewriter.
     */
    @Environment(EnvType.CLIENT)
    private record BubbleLogicalLine(List<BubbleToken> tokens) {
        private static BubbleLogicalLine of(BubbleToken... tokens) {
            return new BubbleLogicalLine(List.of(tokens));
        }

        private int visibleCharacterCount() {
            int count = 0;
            for (BubbleToken token : tokens) {
                if (token.text() != null) {
                    count += token.text().length();
                }
            }
            return count;
        }

        /**
         * Wraps character by character at the 224-pixel text width rather than at word boundaries.
         * Items cost no characters, so an item appears as soon as all earlier text in the line has
         * been revealed.
         */
        private List<BubbleRenderLine> layout(class_310 client, int[] remainingCharacters) {
            List<BubbleRenderLine> lines = new ArrayList<>();
            MutableBubbleRenderLine current = new MutableBubbleRenderLine();
            for (BubbleToken token : tokens) {
                if (token.item() != null) {
                    int itemWidth = BUBBLE_ITEM_ICON_SIZE + BUBBLE_ITEM_TEXT_GAP;
                    if (current.width + itemWidth > BUBBLE_TEXT_WIDTH && !current.segments.isEmpty()) {
                        lines.add(current.freeze());
                        current = new MutableBubbleRenderLine();
                    }
                    current.addItem(token.item(), itemWidth);
                    continue;
                }
                String text = token.text();
                // Clips the token to the characters still allowed and subtracts them from the
                // shared counter.
                int visible = Math.min(text.length(), remainingCharacters[0]);
                String clipped = text.substring(0, visible);
                remainingCharacters[0] -= visible;
                for (int index = 0; index < clipped.length(); index++) {
                    String piece = String.valueOf(clipped.charAt(index));
                    int width = client.field_1772.method_1727(piece);
                    // A character that would overflow starts a new line, unless the current line
                    // is empty; a space that causes the wrap is dropped so the new line does not
                    // begin with it.
                    if (current.width + width > BUBBLE_TEXT_WIDTH && !current.segments.isEmpty()) {
                        lines.add(current.freeze());
                        current = new MutableBubbleRenderLine();
                        if (" ".equals(piece)) {
                            continue;
                        }
                    }
                    current.addText(piece, width);
                }
                // A clipped token ends the line's layout, so nothing after it shows until its text
                // has been fully revealed.
                if (visible < text.length()) {
                    break;
                }
            }
            if (!current.segments.isEmpty()) {
                lines.add(current.freeze());
            }
            return lines;
        }
    }

    /**
     * Either text or an item, with the other left null.
     */
    @Environment(EnvType.CLIENT)
    private record BubbleToken(@Nullable String text, @Nullable class_1792 item) {
        private static BubbleToken text(String text) {
            return new BubbleToken(text, null);
        }

        private static BubbleToken item(class_1792 item) {
            return new BubbleToken(null, item);
        }
    }

    /**
     * One wrapped line ready to draw.
     */
    @Environment(EnvType.CLIENT)
    private record BubbleRenderLine(List<BubbleRenderSegment> segments) {
    }

    /**
     * Text run or item icon plus its pixel width; for an item the text is empty.
     */
    @Environment(EnvType.CLIENT)
    private record BubbleRenderSegment(String text, class_1792 item, int width) {
    }

    /**
     * Scaled-screen positions computed by getLayout and shared by drawing and click handling.
     */
    @Environment(EnvType.CLIENT)
    private record DialogueLayout(int portraitX, int portraitY, int optionsX, int optionsY, int bubbleX, int bubbleY) {
    }
}
