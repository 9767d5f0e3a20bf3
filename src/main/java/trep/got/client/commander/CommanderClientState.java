/*
 * Runs a client-only command mode for the player's troops, with all of its state held in static
 * fields. A key binding toggles the mode. An end-of-tick callback then drains the four action key
 * bindings, tracks a ghost banner spot under the crosshair and an entity being looked at, and
 * sends RequestCommanderActionPayload or RequestCommanderTargetPayload. Charge, move and formation
 * take two presses (arm, then confirm), recall goes out on one press, and a right click either
 * cycles the formation or assigns the looked-at target. A HUD callback draws the four action
 * entries and prompts, and a world callback draws a translucent banner and placeholder troops at
 * computed formation slots, while disconnecting or toggling off resets everything and restores any
 * target glow.
 */
package trep.got.client.commander;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1675;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2573;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5498;
import net.minecraft.class_5575;
import net.minecraft.class_761;
import net.minecraft.class_898;

import trep.got.client.castle.CastleInvasionClientState;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.claim.ClaimOutlineClientState;
import trep.got.client.registry.GotKeyBindings;
import trep.got.client.screen.CastleInvasionScreen;
import trep.got.client.troop.TroopRosterClientState;
import trep.got.entity.AbstractKingdomHumanoidEntity;
import trep.got.entity.PartyHorseEntity;
import trep.got.entity.PartyTroopEntity;
import trep.got.entity.WarPlaceholderEntity;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.RequestCommanderActionPayload;
import trep.got.network.RequestCommanderTargetPayload;
import trep.got.registry.GotEntities;
import trep.got.troop.CommanderActionType;
import trep.got.troop.DynamicTroopUnitType;
import trep.got.troop.GotTroops;
import trep.got.troop.PartyFormationType;

@Environment(EnvType.CLIENT)
public final class CommanderClientState {
    /**
     * Entry backgrounds, key frames and per-action icons, all in the "agob" namespace; the active
     * variants are swapped in when an entry is selected.
     */
    private static final class_2960 ENTRY_TEXTURE = class_2960.method_60655("agob", "textures/ui/player_entry.png");
    private static final class_2960 ENTRY_ACTIVE_TEXTURE = class_2960.method_60655("agob", "textures/ui/player_entry_active.png");
    private static final class_2960 ICON_FRAME_TEXTURE = class_2960.method_60655("agob", "textures/ui/icon_frame.png");
    private static final class_2960 ICON_FRAME_ACTIVE_TEXTURE = class_2960.method_60655("agob", "textures/ui/icon_frame_active.png");
    private static final class_2960 CHARGE_ICON_TEXTURE = class_2960.method_60655("agob", "textures/ui/war_icon_charge.png");
    private static final class_2960 MOVE_ICON_TEXTURE = class_2960.method_60655("agob", "textures/ui/war_icon_move.png");
    private static final class_2960 FORMATION_ICON_TEXTURE = class_2960.method_60655("agob", "textures/ui/war_icon_formation.png");
    private static final class_2960 RECALL_ICON_TEXTURE = class_2960.method_60655("agob", "textures/ui/war_icon_recall.png");
    /**
     * Each texture's size is passed as both the drawn region and the full texture size, so the
     * whole image is always drawn.
     */
    private static final int ENTRY_TEXTURE_WIDTH = 64;
    private static final int ENTRY_TEXTURE_HEIGHT = 96;
    private static final int ICON_FRAME_SIZE = 19;
    private static final int ACTION_ICON_SIZE = 32;
    private static final float ENTRY_SCALE = 0.96F;
    private static final float ENTRY_BACKGROUND_SCALE = 1.104F;
    private static final float ACTIVE_SCALE = 1.104F;
    private static final int ENTRY_DRAW_WIDTH = Math.round(ENTRY_TEXTURE_WIDTH * ENTRY_SCALE);
    private static final int ENTRY_DRAW_HEIGHT = Math.round(ENTRY_TEXTURE_HEIGHT * ENTRY_SCALE);
    /**
     * 64 × 1.104 = 70.656 rounds to 71 and 96 × 1.104 = 105.984 rounds to 106; the height sets
     * where the status line sits, at 22 + 106 + 12 = 140.
     */
    private static final int ENTRY_BACKGROUND_DRAW_WIDTH = Math.round(ENTRY_TEXTURE_WIDTH * ENTRY_BACKGROUND_SCALE);
    private static final int ENTRY_BACKGROUND_DRAW_HEIGHT = Math.round(ENTRY_TEXTURE_HEIGHT * ENTRY_BACKGROUND_SCALE);
    private static final float ICON_FRAME_SCALE = 0.8F;
    /**
     * 19 × 0.8 = 15.2 rounds to 15 pixels; this width is used to centre the key frame under the
     * entry.
     */
    private static final int ICON_FRAME_DRAW_SIZE = Math.round(ICON_FRAME_SIZE * ICON_FRAME_SCALE);
    private static final int SCREEN_EDGE_MARGIN = 12;
    private static final int TOP_MARGIN = 22;
    private static final int CONTENT_SHIFT_Y = 16;
    /**
     * Length in ticks of the post-confirm highlight and of the recall/target status text; at the
     * 20 ticks per second of the game loop this is half a second.
     */
    private static final int TIMED_ACTIVE_TICKS = 10;
    /**
     * Multipliers applied to every vertex alpha by AlphaVertexConsumer; the placeholders are
     * fainter than the banner.
     */
    private static final float GHOST_BANNER_ALPHA = 0.30F;
    private static final float GHOST_PLACEHOLDER_ALPHA = 0.22F;
    /**
     * Ray lengths in blocks: 32 for picking the banner spot, 40 for picking an entity target.
     */
    private static final double GHOST_BANNER_REACH = 32.0D;
    private static final double COMMANDER_TARGET_REACH = 40.0D;
    /**
     * Team created on the client scoreboard and given colour field_1061 so the glowing target gets
     * that outline colour; it is looked up by this name before being created again.
     */
    private static final String COMMANDER_TARGET_TEAM_NAME = "agob_commander_target";
    private static final int TARGET_PROMPT_COLOR = 0xFFFFA1A1;
    private static final int FORMATION_PROMPT_COLOR = 0xFFFFD36B;
    /**
     * One block entity is shared by every frame; its cached state is replaced with the current
     * rotation just before it is drawn.
     */
    private static final class_2573 GHOST_BANNER = new class_2573(class_2338.field_10980, class_2246.field_10154.method_9564());
    /**
     * Three confirm sounds, one of which playConfirmSound picks each time.
     */
    private static final class_3414[] CONFIRM_SOUNDS = new class_3414[] {
            class_3417.field_15175,
            class_3417.field_19152,
            class_3417.field_14815
    };

    /**
     * Toggled by the commander key; most other state is only meaningful while this is true.
     */
    private static boolean active;
    /**
     * Action chosen by the first press and waiting for a second press to confirm; null when
     * nothing is armed, and RECALL is never stored here.
     */
    private static CommanderActionType armedAction;
    /**
     * The action most recently sent, kept for TIMED_ACTIVE_TICKS ticks so its entry stays
     * highlighted and a repeat FORMATION or RECALL press is ignored.
     */
    private static CommanderActionType timedVisualAction;
    private static int timedVisualTicks;
    /**
     * Recomputed every tick while CHARGE, MOVE or FORMATION is armed and null otherwise; read by
     * the world renderer and the confirm step.
     */
    private static class_2338 ghostBannerPos;
    /**
     * Placeholder entities reused across frames, resized to match the slot count instead of being
     * created anew each frame.
     */
    private static final ArrayList<WarPlaceholderEntity> ghostPlaceholders = new ArrayList<>();
    /**
     * Formation sent with every action payload and used for the slot preview; a right click while
     * FORMATION is armed advances it, and clear() resets it to LINE.
     */
    private static PartyFormationType formationPreview = PartyFormationType.LINE;
    private static String formationLabel = formationPreview.displayName();
    /**
     * An empty or blank label is not drawn; statusTicks of Integer.MAX_VALUE keeps it shown until
     * code explicitly clears it.
     */
    private static String statusLabel = "";
    private static int statusTicks;
    /**
     * Claim found at ghostBannerPos; when it is set and not the current invasion, confirming
     * CHARGE or MOVE opens the invasion screen instead of sending.
     */
    private static ClaimOutlinePayload.Entry invasionPreviewClaim;
    /**
     * Entity and its claim picked by the look ray; a non-null entity enables the "Right click to
     * Target" prompt and the right-click target path.
     */
    private static class_1297 lookedTargetEntity;
    private static ClaimOutlinePayload.Entry lookedTargetClaim;
    /**
     * Bookkeeping for the one entity currently glowing: its former team name and former glow flag
     * are restored by clearTargetGlow.
     */
    private static class_1297 glowingTargetEntity;
    private static boolean glowingTargetWasGlowing;
    private static String glowingTargetPreviousTeamName;

    private CommanderClientState() {}

    /**
     * Registers the tick, HUD, world-render and disconnect callbacks; each call registers them
     * again, so it belongs in one-time client setup.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(CommanderClientState::tick);
        HudRenderCallback.EVENT.register((context, tickCounter) -> renderHud(context));
        WorldRenderEvents.AFTER_TRANSLUCENT.register(CommanderClientState::renderGhostBanner);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
    }

    public static boolean isActive() {
        return active;
    }

    private static void tick(class_310 client) {
        // Every queued press flips the mode, so two presses in one tick cancel out; whenever the
        // loop leaves it off, clear() wipes the rest of the state.
        while (GotKeyBindings.COMMANDER_MODE.method_1436()) {
            active = !active;
            playCommanderToggleSound(client);
            if (!active) {
                clear();
            }
        }

        // Inactive mode, no player or world, or a set field_1755 all suspend commanding: the look
        // target and its glow are dropped and queued action presses are drained.
        if (!active || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
            if (lookedTargetEntity != null || glowingTargetEntity != null) {
                lookedTargetEntity = null;
                lookedTargetClaim = null;
                clearTargetGlow(client);
            }
            // Action presses made in this state are discarded, so they cannot arm or confirm later.
            while (GotKeyBindings.COMMAND_CHARGE.method_1436()) {
            }
            while (GotKeyBindings.COMMAND_MOVE.method_1436()) {
            }
            while (GotKeyBindings.COMMAND_FORMATION.method_1436()) {
            }
            while (GotKeyBindings.COMMAND_RECALL.method_1436()) {
            }
            return;
        }

        // While FORMATION is armed, right click is reserved for cycling formations, so the look
        // target is dropped rather than updated.
        if (armedAction == CommanderActionType.FORMATION) {
            lookedTargetEntity = null;
            lookedTargetClaim = null;
            clearTargetGlow(client);
        } else {
            updateLookTarget(client);
        }

        // The pre-decrement clears the highlight on the tenth tick after a confirm: 10 falls to 0
        // and timedVisualAction becomes null.
        if (timedVisualTicks > 0 && --timedVisualTicks <= 0) {
            timedVisualAction = null;
        }
        // Integer.MAX_VALUE marks a sticky label that never counts down; any other positive count
        // falls by one per tick and empties the label at zero.
        if (statusTicks > 0 && statusTicks != Integer.MAX_VALUE && --statusTicks <= 0) {
            statusLabel = "";
        }
        // The banner spot and its claim are refreshed before the key loops below, so a confirm
        // press in this tick uses the current crosshair spot.
        ghostBannerPos = armedAction == CommanderActionType.CHARGE
                || armedAction == CommanderActionType.MOVE
                || armedAction == CommanderActionType.FORMATION
                ? resolveGhostBannerPos(client)
                : null;
        invasionPreviewClaim = ghostBannerPos == null
                ? null
                : ClaimOutlineClientState.getClaimAt(ghostBannerPos);

        while (GotKeyBindings.COMMAND_CHARGE.method_1436()) {
            handleActionKey(client, CommanderActionType.CHARGE);
        }
        while (GotKeyBindings.COMMAND_MOVE.method_1436()) {
            handleActionKey(client, CommanderActionType.MOVE);
        }
        while (GotKeyBindings.COMMAND_FORMATION.method_1436()) {
            handleActionKey(client, CommanderActionType.FORMATION);
        }
        while (GotKeyBindings.COMMAND_RECALL.method_1436()) {
            handleActionKey(client, CommanderActionType.RECALL);
        }
    }

    /**
     * Drives the two-press flow: the first press of CHARGE, MOVE or FORMATION arms it, the second
     * press of the same key confirms, and RECALL is sent at once.
     */
    private static void handleActionKey(class_310 client, CommanderActionType action) {
        // FORMATION and RECALL are ignored while their own highlight is still running, which
        // swallows repeated presses during the 10 ticks after a send; CHARGE and MOVE are not held
        // back.
        if ((action == CommanderActionType.FORMATION || action == CommanderActionType.RECALL)
                && timedVisualAction == action
                && timedVisualTicks > 0) {
            return;
        }

        switch (action) {
            case CHARGE, MOVE, FORMATION -> {
                // Pressing a different action while one is armed re-arms to the new one instead of
                // confirming, with a sticky label such as "Press G again to confirm".
                if (armedAction != action) {
                    armedAction = action;
                    statusLabel = action == CommanderActionType.FORMATION
                            ? formationPreview.displayName()
                            : "Press " + boundKeyLabel(keyBindingFor(action)) + " again to confirm";
                    statusTicks = Integer.MAX_VALUE;
                    return;
                }
                // Confirming CHARGE or MOVE onto a claim that is not the running invasion hands
                // off to CastleInvasionScreen and disarms without sending anything.
                if (action != CommanderActionType.FORMATION
                        && ghostBannerPos != null
                        && invasionPreviewClaim != null
                        && !isActiveInvasionTarget(invasionPreviewClaim)) {
                    CastleInvasionScreen.open(invasionPreviewClaim, client.field_1755);
                    armedAction = null;
                    statusLabel = "";
                    statusTicks = 0;
                    return;
                }
                // With no banner spot the payload carries false and class_2338.field_10980 as its
                // position.
                boolean hasTarget = ghostBannerPos != null;
                ClientPlayNetworking.send(new RequestCommanderActionPayload(
                        action.id(),
                        hasTarget,
                        hasTarget ? ghostBannerPos : class_2338.field_10980,
                        formationPreview.id()
                ));
                armedAction = null;
                statusLabel = "";
                statusTicks = 0;
                timedVisualAction = action;
                timedVisualTicks = TIMED_ACTIVE_TICKS;
                playConfirmSound(client);
            }
            // Recall needs no arming and no aim: it sends the flag true with
            // class_2338.field_10980 and shows its status for TIMED_ACTIVE_TICKS ticks.
            case RECALL -> {
                ClientPlayNetworking.send(new RequestCommanderActionPayload(
                        action.id(),
                        true,
                        class_2338.field_10980,
                        formationPreview.id()
                ));
                timedVisualAction = action;
                timedVisualTicks = TIMED_ACTIVE_TICKS;
                armedAction = null;
                // ghostBannerPos stays null afterwards because armedAction is now null, and the
                // tick only recomputes the spot when an action is armed.
                ghostBannerPos = null;
                statusLabel = "Troops recalled to player";
                statusTicks = TIMED_ACTIVE_TICKS;
                playConfirmSound(client);
            }
            default -> {
            }
        }
    }

    /**
     * Casts a 32-block ray from the camera entity and returns the position one above the hit
     * block, or null if the ray hits no block or the spot fails the checks below.
     */
    private static class_2338 resolveGhostBannerPos(class_310 client) {
        class_1297 cameraEntity = client.method_1560();
        if (cameraEntity == null) {
            return null;
        }
        class_239 hitResult = cameraEntity.method_5745(GHOST_BANNER_REACH, 1.0F, false);
        // Only a block hit whose type is field_1332 counts; entity hits and misses give no banner.
        if (!(hitResult instanceof class_3965 blockHitResult)
                || blockHitResult.method_17783() != class_239.class_240.field_1332) {
            return null;
        }

        class_2338 basePos = blockHitResult.method_17777();
        class_2338 bannerPos = basePos.method_10084();
        if (client.field_1687 == null) {
            return null;
        }
        // The hit block's shape from method_26220 must not report method_1110, or no banner is
        // placed on it.
        if (client.field_1687.method_8320(basePos).method_26220(client.field_1687, basePos).method_1110()) {
            return null;
        }
        // The position above must pass both the block-state check and the fluid-state check before
        // the banner may stand there.
        if (!client.field_1687.method_8320(bannerPos).method_26215()
                || !client.field_1687.method_8316(bannerPos).method_15769()) {
            return null;
        }
        return bannerPos.method_10062();
    }

    /**
     * Draws one entry per CommanderActionType in the corners: index 0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right, and any further value falls back to the top-left.
     */
    private static void renderHud(class_332 context) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while the perspective option equals class_5498.field_26666.
        if (!active || client.field_1724 == null || client.field_1690.method_31044() == class_5498.field_26666) {
            return;
        }

        class_327 textRenderer = client.field_1772;
        CommanderActionType[] actions = CommanderActionType.values();
        for (int index = 0; index < actions.length; index++) {
            CommanderActionType action = actions[index];
            boolean selected = action == armedAction || action == timedVisualAction;
            // A selected entry is enlarged: 64 × 1.1868 rounds to 76 and 96 × 1.1868 rounds to
            // 114, against 71 × 106 otherwise; right-side x and bottom y subtract these sizes, so
            // the growth stays on screen.
            float backgroundScale = selected ? 1.1868F : ENTRY_BACKGROUND_SCALE;
            int drawWidth = Math.round(ENTRY_TEXTURE_WIDTH * backgroundScale);
            int drawHeight = Math.round(ENTRY_TEXTURE_HEIGHT * backgroundScale);
            int x = switch (index) {
                case 0, 2 -> SCREEN_EDGE_MARGIN;
                case 1, 3 -> context.method_51421() - SCREEN_EDGE_MARGIN - drawWidth;
                default -> SCREEN_EDGE_MARGIN;
            };
            int y = switch (index) {
                case 0, 1 -> TOP_MARGIN;
                case 2, 3 -> context.method_51443() - SCREEN_EDGE_MARGIN - drawHeight;
                default -> TOP_MARGIN;
            };

            // The background is drawn through a pushed, translated and scaled matrix, then popped,
            // so the icon, text and frame after it are placed in unscaled screen pixels.
            context.method_51448().method_22903();
            context.method_51448().method_46416(x, y, 0.0F);
            context.method_51448().method_22905(backgroundScale, backgroundScale, 1.0F);
            class_2960 texture = selected ? ENTRY_ACTIVE_TEXTURE : ENTRY_TEXTURE;
            context.method_25291(
                    texture,
                    0,
                    0,
                    0,
                    0.0F,
                    0.0F,
                    ENTRY_TEXTURE_WIDTH,
                    ENTRY_TEXTURE_HEIGHT,
                    ENTRY_TEXTURE_WIDTH,
                    ENTRY_TEXTURE_HEIGHT
            );
            context.method_51448().method_22909();

            // Centres the 32-pixel icon in the entry, for example x + (71 − 32) / 2 = x + 19 for
            // an unselected entry, six pixels below its top.
            int iconX = x + (drawWidth - ACTION_ICON_SIZE) / 2;
            int iconY = y + 6;
            context.method_25291(
                    iconTextureFor(action),
                    iconX,
                    iconY,
                    0,
                    0.0F,
                    0.0F,
                    ACTION_ICON_SIZE,
                    ACTION_ICON_SIZE,
                    ACTION_ICON_SIZE,
                    ACTION_ICON_SIZE
            );

            // The action name sits 46 pixels below the entry top and is centred on its midpoint.
            int textY = y + CONTENT_SHIFT_Y + 30;
            context.method_27534(textRenderer, class_2561.method_43470(action.displayName()), x + drawWidth / 2, textY, 0xFFFFFFFF);

            String keyLabel = boundKeyLabel(keyBindingFor(action));
            // Centres the 15-pixel frame, for example x + (71 − 15) / 2 − 1 = x + 27, fifteen
            // pixels below the name; the key label is then drawn four pixels into it.
            int frameX = x + (drawWidth - ICON_FRAME_DRAW_SIZE) / 2 - 1;
            int frameY = textY + 15;
            context.method_51448().method_22903();
            context.method_51448().method_46416(frameX, frameY, 0.0F);
            context.method_51448().method_22905(ICON_FRAME_SCALE, ICON_FRAME_SCALE, 1.0F);
            context.method_25291(
                    selected ? ICON_FRAME_ACTIVE_TEXTURE : ICON_FRAME_TEXTURE,
                    0,
                    0,
                    0,
                    0.0F,
                    0.0F,
                    ICON_FRAME_SIZE,
                    ICON_FRAME_SIZE,
                    ICON_FRAME_SIZE,
                    ICON_FRAME_SIZE
            );
            context.method_51448().method_22909();
            context.method_27534(textRenderer, class_2561.method_43470(keyLabel), x + drawWidth / 2 - 1, frameY + 4, 0xFFD7C99E);
        }

        // The status line is centred horizontally at y = 22 + 106 + 12 = 140.
        if (!statusLabel.isBlank()) {
            context.method_27534(
                    textRenderer,
                    class_2561.method_43470(statusLabel),
                    context.method_51421() / 2,
                    TOP_MARGIN + ENTRY_BACKGROUND_DRAW_HEIGHT + SCREEN_EDGE_MARGIN,
                    0xFFFFE27A
            );
        }

        // Only one prompt is shown, and FORMATION takes priority; it goes at y 140 when there is
        // no status text and at y 154 below the status line when there is.
        if (armedAction == CommanderActionType.FORMATION) {
            int y = TOP_MARGIN + ENTRY_BACKGROUND_DRAW_HEIGHT + (statusLabel.isBlank() ? 12 : 26);
            context.method_27534(
                    textRenderer,
                    class_2561.method_43470("Right Click to Cycle"),
                    context.method_51421() / 2,
                    y,
                    FORMATION_PROMPT_COLOR
            );
        } else if (lookedTargetEntity != null) {
            int y = TOP_MARGIN + ENTRY_BACKGROUND_DRAW_HEIGHT + (statusLabel.isBlank() ? 12 : 26);
            context.method_27534(
                    textRenderer,
                    class_2561.method_43470("Right click to Target"),
                    context.method_51421() / 2,
                    y,
                    TARGET_PROMPT_COLOR
            );
        }
    }

    /**
     * Draws the banner at ghostBannerPos, offset from the camera position, facing the player's
     * 16-step yaw, with vertex alpha scaled to 0.30; the placeholders follow in the same batch
     * before it is flushed.
     */
    private static void renderGhostBanner(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (!active || client.field_1724 == null || client.field_1687 == null || ghostBannerPos == null) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }

        class_4597.class_4598 consumers = client.method_22940().method_23000();
        class_4597 alphaConsumers = new AlphaVertexConsumerProvider(consumers, GHOST_BANNER_ALPHA);

        matrices.method_22903();
        matrices.method_22904(
                ghostBannerPos.method_10263() - context.camera().method_19326().field_1352,
                ghostBannerPos.method_10264() - context.camera().method_19326().field_1351,
                ghostBannerPos.method_10260() - context.camera().method_19326().field_1350
        );
        // The cached state is rewritten every frame so the preview turns with the player, using
        // the rotation from bannerRotation.
        GHOST_BANNER.method_31664(class_2246.field_10154.method_9564()
                .method_11657(class_2741.field_12532, bannerRotation(client.field_1724.method_36454())));
        RenderSystem.enableBlend();
        // Rendered at full brightness
        client.method_31975().method_23077(
                GHOST_BANNER,
                matrices,
                alphaConsumers,
                15728880,
                class_4608.field_21444
        );
        matrices.method_22909();
        // The placeholders reuse the same matrix stack and buffer. They must be drawn before the
        // flush and disableBlend below.
        renderGhostPlaceholders(client, context, matrices, consumers);
        consumers.method_22993();
        RenderSystem.disableBlend();
    }

    /**
     * Shows one translucent placeholder per formation slot at alpha 0.22, each rendered through
     * the entity dispatcher at its slot relative to the camera.
     */
    private static void renderGhostPlaceholders(
            class_310 client,
            WorldRenderContext context,
            class_4587 matrices,
            class_4597.class_4598 consumers
    ) {
        // Emptying the pool whenever nothing is previewed frees the placeholders instead of
        // keeping them tied to an old world.
        if (ghostBannerPos == null || client.field_1687 == null || client.field_1724 == null) {
            ghostPlaceholders.clear();
            return;
        }

        List<class_2338> previewSlots = previewSlots(client);
        if (previewSlots.isEmpty()) {
            ghostPlaceholders.clear();
            return;
        }

        // Grows or trims the pool to the slot count: five slots with three pooled adds two, and
        // five slots with seven pooled drops the last two.
        while (ghostPlaceholders.size() < previewSlots.size()) {
            ghostPlaceholders.add(new WarPlaceholderEntity(GotEntities.WAR_PLACEHOLDER, client.field_1687));
        }
        if (ghostPlaceholders.size() > previewSlots.size()) {
            ghostPlaceholders.subList(previewSlots.size(), ghostPlaceholders.size()).clear();
        }

        class_898 renderDispatcher = client.method_1561();
        class_4597 alphaConsumers = new AlphaVertexConsumerProvider(consumers, GHOST_PLACEHOLDER_ALPHA);
        float previewYaw = quantizedPreviewYaw(client.field_1724.method_36454());

        for (int index = 0; index < previewSlots.size(); index++) {
            class_2338 slot = previewSlots.get(index);
            WarPlaceholderEntity placeholder = ghostPlaceholders.get(index);
            double renderX = slot.method_10263() + 0.5D;
            double renderY = slot.method_10264();
            double renderZ = slot.method_10260() + 0.5D;

            // Position and every yaw and pitch field are set to the same values, so each copy of
            // position and rotation on the placeholder agrees with the slot and previewYaw when it
            // is drawn.
            placeholder.method_5808(renderX, renderY, renderZ, previewYaw, 0.0F);
            placeholder.field_6014 = renderX;
            placeholder.field_6036 = renderY;
            placeholder.field_5969 = renderZ;
            placeholder.method_5636(previewYaw);
            placeholder.method_5847(previewYaw);
            placeholder.field_6220 = previewYaw;
            placeholder.field_6259 = previewYaw;
            placeholder.field_5982 = previewYaw;
            placeholder.method_36457(0.0F);
            placeholder.field_6004 = 0.0F;
            placeholder.field_6251 = 0.0F;
            placeholder.field_6279 = 0;
            placeholder.field_42108.method_48567(0.0F);
            // field_6012 is copied from the player so every placeholder shares the player's value
            // for that field.
            placeholder.field_6012 = client.field_1724.field_6012;
            // The mode follows the claim under the banner: NORMAL with no claim, RAID for the
            // player's own kingdom, INVADE otherwise.
            placeholder.setPreviewMode(previewModeForClaim(invasionPreviewClaim));

            matrices.method_22903();
            // The light value is sampled at each slot's own block position, not at the banner.
            renderDispatcher.method_3954(
                    placeholder,
                    renderX - context.camera().method_19326().field_1352,
                    renderY - context.camera().method_19326().field_1351,
                    renderZ - context.camera().method_19326().field_1350,
                    placeholder.method_36454(),
                    context.tickCounter().method_60637(false),
                    matrices,
                    alphaConsumers,
                    class_761.method_23794(client.field_1687, slot)
            );
            matrices.method_22909();
        }
    }

    /**
     * Maps yaw onto 16 steps: the inner expression is 8.5 for yaw 0 and 16.06 for yaw 170, and
     * Math.floorMod wraps a result of 16 or a negative one back into 0 to 15.
     */
    private static int bannerRotation(float yaw) {
        return Math.floorMod(class_3532.method_15375((yaw + 180.0F) * 16.0F / 360.0F + 0.5F), 16);
    }

    /**
     * Snaps to the nearest multiple of 45 degrees: 100 gives round(2.22) × 45 = 90, and −30 gives
     * round(−0.67) × 45 = −45.
     */
    private static float quantizedPreviewYaw(float yaw) {
        return Math.round(yaw / 45.0F) * 45.0F;
    }

    /**
     * Builds the unit list for the preview and asks GotTroops for the slots around the banner,
     * using the player's yaw and formationPreview; it returns an empty list when there is nothing
     * to place.
     */
    private static List<class_2338> previewSlots(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null || ghostBannerPos == null) {
            return List.of();
        }

        UUID ownerUuid = client.field_1724.method_5667();
        class_238 searchBox = client.field_1724.method_5829().method_1009(512.0D, 128.0D, 512.0D);
        // The player's own living troops within searchBox come first; only if there are none does
        // the query widen to every living PartyTroopEntity in the box, whatever its owner.
        List<PartyTroopEntity> deployedTroops = new ArrayList<>(client.field_1687.method_18023(
                class_5575.method_31795(PartyTroopEntity.class),
                searchBox,
                troop -> troop.method_5805() && ownerUuid.equals(troop.getOwnerUuid())
        ));
        if (deployedTroops.isEmpty()) {
            deployedTroops = new ArrayList<>(client.field_1687.method_18023(
                    class_5575.method_31795(PartyTroopEntity.class),
                    searchBox,
                    class_1309::method_5805
            ));
        }

        List<DynamicTroopUnitType> unitTypes;
        if (!deployedTroops.isEmpty()) {
            // Sorted by formation group index, with troops lacking a definition sent last through
            // Integer.MAX_VALUE, then by unit id; those troops are previewed as MELEE.
            unitTypes = deployedTroops.stream()
                    .sorted(Comparator
                            .comparingInt((PartyTroopEntity troop) -> troop.getTroopDefinition() == null
                                    ? Integer.MAX_VALUE
                                    : GotTroops.formationGroupIndex(troop.getTroopDefinition().unitType()))
                            .thenComparingInt(PartyTroopEntity::getUnitId))
                    .map(troop -> troop.getTroopDefinition() == null
                            ? DynamicTroopUnitType.MELEE
                            : troop.getTroopDefinition().unitType())
                    .toList();
        } else {
            // With nothing deployed the preview falls back to the roster counts.
            unitTypes = unitTypesFromRoster();
        }

        if (unitTypes.isEmpty()) {
            return List.of();
        }

        return GotTroops.calculateFormationSlotsForUnitTypes(
                client.field_1687,
                class_243.method_24955(ghostBannerPos),
                client.field_1724.method_36454(),
                unitTypes,
                formationPreview,
                false
        );
    }

    /**
     * Expands roster counts in fixed order MELEE, ARCHER, CAVALRY: counts 2, 1 and 0 give [MELEE,
     * MELEE, ARCHER].
     */
    private static List<DynamicTroopUnitType> unitTypesFromRoster() {
        List<DynamicTroopUnitType> unitTypes = new ArrayList<>();
        addUnitTypes(unitTypes, DynamicTroopUnitType.MELEE, TroopRosterClientState.getCountByUnitType(DynamicTroopUnitType.MELEE));
        addUnitTypes(unitTypes, DynamicTroopUnitType.ARCHER, TroopRosterClientState.getCountByUnitType(DynamicTroopUnitType.ARCHER));
        addUnitTypes(unitTypes, DynamicTroopUnitType.CAVALRY, TroopRosterClientState.getCountByUnitType(DynamicTroopUnitType.CAVALRY));
        return unitTypes;
    }

    /**
     * A count of zero or less adds nothing.
     */
    private static void addUnitTypes(List<DynamicTroopUnitType> unitTypes, DynamicTroopUnitType unitType, int count) {
        for (int index = 0; index < count; index++) {
            unitTypes.add(unitType);
        }
    }

    /**
     * Returns everything to the off state, including formationPreview to LINE, and restores the
     * glowing entity's former team and glow flag.
     */
    private static void clear() {
        active = false;
        armedAction = null;
        timedVisualAction = null;
        timedVisualTicks = 0;
        ghostBannerPos = null;
        ghostPlaceholders.clear();
        formationPreview = PartyFormationType.LINE;
        formationLabel = formationPreview.displayName();
        statusLabel = "";
        statusTicks = 0;
        invasionPreviewClaim = null;
        lookedTargetEntity = null;
        lookedTargetClaim = null;
        clearTargetGlow(class_310.method_1551());
    }

    /**
     * Returns true when the click was used, either to cycle the formation or to assign or start
     * assigning a target; it returns false when the mode is off, when field_1724 or field_1687 is
     * null, when field_1755 is set, or when nothing is targeted.
     */
    public static boolean handleRightClick() {
        class_310 client = class_310.method_1551();
        if (!active || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
            return false;
        }

        // The formation label is sticky, so it stays until the action is confirmed or disarmed.
        if (armedAction == CommanderActionType.FORMATION) {
            formationPreview = formationPreview.next();
            formationLabel = formationPreview.displayName();
            statusLabel = formationLabel;
            statusTicks = Integer.MAX_VALUE;
            playConfirmSound(client);
            return true;
        }

        if (lookedTargetEntity == null) {
            return false;
        }

        // Copied into locals so the Runnable uses this click's target and claim even if a later
        // tick reassigns the fields before it runs.
        class_1297 target = lookedTargetEntity;
        ClaimOutlinePayload.Entry claim = lookedTargetClaim;
        Runnable confirm = () -> {
            // Rechecked inside the Runnable because it may run after the click, by which time
            // field_1724 can be null.
            if (client.field_1724 == null) {
                return;
            }
            // Sends the target's method_5628() value and the player's yaw.
            ClientPlayNetworking.send(new RequestCommanderTargetPayload(target.method_5628(), client.field_1724.method_36454()));
            statusLabel = "Target assigned";
            statusTicks = TIMED_ACTIVE_TICKS;
            playConfirmSound(client);
        };

        // A target tied to a claim that is not the running invasion goes through
        // CastleInvasionScreen, which is handed the confirm Runnable instead of it running here.
        if (claim != null && !isActiveInvasionTarget(claim)) {
            CastleInvasionScreen.open(claim, client.field_1755, confirm);
            return true;
        }

        confirm.run();
        return true;
    }

    /**
     * Refreshes the looked-at entity and its claim each tick and moves the glow onto the new
     * entity, or removes it when the entity is null.
     */
    private static void updateLookTarget(class_310 client) {
        class_1297 newTarget = resolveLookTarget(client);
        ClaimOutlinePayload.Entry claim = resolveTargetClaim(newTarget);
        lookedTargetEntity = newTarget;
        lookedTargetClaim = claim;
        updateTargetGlow(client, newTarget);
    }

    /**
     * Picks the first eligible entity along a 40-block ray from the player; class_1531 instances,
     * the player and the player's own troops and horses give null.
     */
    private static class_1297 resolveLookTarget(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return null;
        }

        class_243 start = client.field_1724.method_5836(1.0F);
        class_243 direction = client.field_1724.method_5828(1.0F);
        class_243 end = start.method_1019(direction.method_1021(COMMANDER_TARGET_REACH));
        // The candidate box is the player's box swept along the full 40-block ray and widened by
        // 1.5, so entities near the ray are considered.
        class_238 searchBox = client.field_1724.method_5829()
                .method_18804(direction.method_1021(COMMANDER_TARGET_REACH))
                .method_1014(1.5D);
        class_3966 entityHitResult = class_1675.method_18075(
                client.field_1724,
                start,
                end,
                searchBox,
                candidate -> candidate.method_5805()
                        && candidate != client.field_1724,
                COMMANDER_TARGET_REACH * COMMANDER_TARGET_REACH
        );
        if (entityHitResult == null) {
            return null;
        }

        class_1297 entity = entityHitResult.method_17782();
        if (entity == null || !entity.method_5805() || entity == client.field_1724 || entity instanceof class_1531) {
            return null;
        }
        // Own units are filtered after the hit, so looking at one yields no target at all rather
        // than the entity behind it.
        if (isOwnUnitEntity(client, entity)) {
            return null;
        }
        return entity;
    }

    /**
     * Only AbstractKingdomHumanoidEntity targets with a non-blank castle id have a claim; the
     * claim is looked up by that id first and by the entity's block position if the id is unknown.
     */
    private static ClaimOutlinePayload.Entry resolveTargetClaim(class_1297 entity) {
        if (entity instanceof AbstractKingdomHumanoidEntity kingdomHumanoid
                && !kingdomHumanoid.got$getCastle().isBlank()) {
            ClaimOutlinePayload.Entry claim = ClaimOutlineClientState.getClaimById(kingdomHumanoid.got$getCastle());
            return claim != null
                    ? claim
                    : ClaimOutlineClientState.getClaimAt(entity.method_24515());
        }
        return null;
    }

    /**
     * A troop counts as the player's own when its owner UUID matches; a PartyHorseEntity counts
     * when method_6139() matches or when any passenger is a troop owned by the player.
     */
    private static boolean isOwnUnitEntity(class_310 client, class_1297 entity) {
        if (client.field_1724 == null) {
            return false;
        }
        UUID playerUuid = client.field_1724.method_5667();
        if (entity instanceof PartyTroopEntity troop) {
            return playerUuid.equals(troop.getOwnerUuid());
        }
        if (entity instanceof PartyHorseEntity horse) {
            if (playerUuid.equals(horse.method_6139())) {
                return true;
            }
            for (class_1297 passenger : horse.method_5685()) {
                if (passenger instanceof PartyTroopEntity passengerTroop
                        && playerUuid.equals(passengerTroop.getOwnerUuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void updateTargetGlow(class_310 client, class_1297 target) {
        // Staying on the same entity skips the restore and re-apply, which would otherwise remove
        // and re-add the scoreboard entry every tick.
        if (glowingTargetEntity == target) {
            return;
        }
        clearTargetGlow(client);
        if (client.field_1687 == null || target == null) {
            return;
        }

        class_269 scoreboard = client.field_1687.method_8428();
        class_268 team = scoreboard.method_1153(COMMANDER_TARGET_TEAM_NAME);
        // The team is created on the client scoreboard only once and is reused by later targets.
        if (team == null) {
            team = scoreboard.method_1171(COMMANDER_TARGET_TEAM_NAME);
            team.method_1141(class_124.field_1061);
        }

        // The entity's method_5820() string is the scoreboard key, both here and again in
        // clearTargetGlow.
        String scoreHolder = target.method_5820();
        class_268 currentTeam = scoreboard.method_1164(scoreHolder);
        // The previous team is stored by name and looked up again on restore, so a team removed in
        // the meantime is simply not rejoined.
        glowingTargetPreviousTeamName = currentTeam == null ? null : currentTeam.method_1197();
        glowingTargetWasGlowing = target.method_5851();
        scoreboard.method_1172(scoreHolder, team);
        target.method_5834(true);
        glowingTargetEntity = target;
    }

    /**
     * With no world or no glowing entity only the bookkeeping is reset; otherwise the entity
     * leaves the target team, rejoins its recorded team if that still exists, and gets back its
     * original glow flag.
     */
    private static void clearTargetGlow(class_310 client) {
        if (client == null || client.field_1687 == null || glowingTargetEntity == null) {
            glowingTargetEntity = null;
            glowingTargetWasGlowing = false;
            glowingTargetPreviousTeamName = null;
            return;
        }

        class_269 scoreboard = client.field_1687.method_8428();
        String scoreHolder = glowingTargetEntity.method_5820();
        scoreboard.method_1195(scoreHolder);
        if (glowingTargetPreviousTeamName != null) {
            class_268 previousTeam = scoreboard.method_1153(glowingTargetPreviousTeamName);
            if (previousTeam != null) {
                scoreboard.method_1172(scoreHolder, previousTeam);
            }
        }
        glowingTargetEntity.method_5834(glowingTargetWasGlowing);
        glowingTargetEntity = null;
        glowingTargetWasGlowing = false;
        glowingTargetPreviousTeamName = null;
    }

    /**
     * A blank selected kingdom never matches, so every claim then previews as INVADE.
     */
    private static WarPlaceholderEntity.PreviewMode previewModeForClaim(ClaimOutlinePayload.Entry claim) {
        if (claim == null) {
            return WarPlaceholderEntity.PreviewMode.NORMAL;
        }

        String playerKingdom = CharacterSelectionClientState.getSelectedKingdomId();
        if (!playerKingdom.isBlank() && playerKingdom.equals(claim.kingdomId())) {
            return WarPlaceholderEntity.PreviewMode.RAID;
        }
        return WarPlaceholderEntity.PreviewMode.INVADE;
    }

    /**
     * True only while an invasion is running and its castle id equals the claim's id; a null claim
     * gives false.
     */
    private static boolean isActiveInvasionTarget(ClaimOutlinePayload.Entry claim) {
        return claim != null
                && CastleInvasionClientState.isActive()
                && claim.id().equals(CastleInvasionClientState.getCastleId());
    }

    private static void playCommanderToggleSound(class_310 client) {
        if (client == null) {
            return;
        }
        client.method_1483().method_4873(class_1109.method_4758(class_3417.field_22463, 1.0F));
    }

    private static void playConfirmSound(class_310 client) {
        if (client == null) {
            return;
        }
        // System.nanoTime() modulo three picks the sound; floorMod keeps the index in 0 to 2 even
        // for a negative time value.
        int index = Math.floorMod(System.nanoTime(), CONFIRM_SOUNDS.length);
        client.method_1483().method_4873(class_1109.method_4758(CONFIRM_SOUNDS[index], 1.0F));
    }

    private static class_304 keyBindingFor(CommanderActionType action) {
        return switch (action) {
            case CHARGE -> GotKeyBindings.COMMAND_CHARGE;
            case MOVE -> GotKeyBindings.COMMAND_MOVE;
            case FORMATION -> GotKeyBindings.COMMAND_FORMATION;
            case RECALL -> GotKeyBindings.COMMAND_RECALL;
        };
    }

    /**
     * Labels longer than two characters are cut to their first three and upper-cased: "Space"
     * becomes "SPA" and "g" becomes "G".
     */
    private static String boundKeyLabel(class_304 keyBinding) {
        String translation = keyBinding.method_16007().getString();
        return translation.length() > 2
                ? translation.substring(0, Math.min(3, translation.length())).toUpperCase()
                : translation.toUpperCase();
    }

    private static class_2960 iconTextureFor(CommanderActionType action) {
        return switch (action) {
            case CHARGE -> CHARGE_ICON_TEXTURE;
            case MOVE -> MOVE_ICON_TEXTURE;
            case FORMATION -> FORMATION_ICON_TEXTURE;
            case RECALL -> RECALL_ICON_TEXTURE;
        };
    }

    @Environment(EnvType.CLIENT)
    private record AlphaVertexConsumerProvider(class_4597 delegate, float alphaScale)
            implements class_4597 {
        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return new AlphaVertexConsumer(delegate.getBuffer(layer), alphaScale);
        }
    }

    @Environment(EnvType.CLIENT)
    private record AlphaVertexConsumer(class_4588 delegate, float alphaScale) implements class_4588 {
        @Override
        public class_4588 method_22912(float x, float y, float z) {
            delegate.method_22912(x, y, z);
            // Returning the wrapper rather than the delegate keeps chained calls going through the
            // wrapper, so a later colour call in the same chain is still scaled.
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            delegate.method_1336(red, green, blue, Math.max(0, Math.min(255, Math.round(alpha * alphaScale))));
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            delegate.method_22914(x, y, z);
            return this;
        }
    }
}
