/*
 * Registers everything the client side needs at startup: settings and state holders, key bindings,
 * renderers, screen factories, item tints and item model predicates. Each server payload is routed
 * by its ID to a static client-state class, which keeps what the payload carried until a newer
 * payload arrives or the player disconnects. An end-of-tick handler reads the kingdom key and
 * advances the state classes that need a per-tick update. A disconnect handler empties the cached
 * per-server state.
 */
package trep.got.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_5272;
import net.minecraft.class_5616;
import net.minecraft.class_9307;
import net.minecraft.class_9334;

import trep.got.client.announcement.GotInvasionAnnouncementSettings;
import trep.got.client.audio.GotMusicSettings;
import trep.got.client.blacksmith.BlacksmithSmithingHud;
import trep.got.client.castle.CastleInvasionClientState;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.claim.ClaimOutlineClientState;
import trep.got.client.commander.CommanderClientState;
import trep.got.client.dialogue.DialogueSceneClientState;
import trep.got.client.entity.CartEntityRenderer;
import trep.got.client.entity.ShipEntityRenderer;
import trep.got.client.entity.TentEntityRenderer;
import trep.got.client.gui.CharacterMenuClientState;
import trep.got.client.kingdom.KingdomEventLogClientState;
import trep.got.client.map.CastleFastTravelClientState;
import trep.got.client.map.CastleMapClientState;
import trep.got.client.map.KingdomAreaClientState;
import trep.got.client.map.KingdomTerritoryClientState;
import trep.got.client.physics.ClientPhysicsRegistry;
import trep.got.client.quest.QuestJournalClientState;
import trep.got.client.registry.GotEntityRenderers;
import trep.got.client.registry.GotKeyBindings;
import trep.got.client.relations.KingdomRelationsClientState;
import trep.got.client.render.armor.HouseArmorRenderer;
import trep.got.client.render.block.BlacksmithTableSessionRenderer;
import trep.got.client.screen.BlacksmithFurnaceScreen;
import trep.got.client.screen.CastleScreen;
import trep.got.client.screen.GuidebookScreen;
import trep.got.client.screen.JournalScreen;
import trep.got.client.screen.KingdomScreen;
import trep.got.client.screen.WorldMapScreen;
import trep.got.client.toast.ModAdvancementClient;
import trep.got.client.troop.TroopRosterClientState;
import trep.got.client.vehicle.platform.ClientPlatformMotionController;
import trep.got.client.voyage.VoyageClientState;
import trep.got.network.BanditCampNegotiationResultPayload;
import trep.got.network.BlacksmithSessionClearedPayload;
import trep.got.network.CastleInvasionStatePayload;
import trep.got.network.CastleMapPayload;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.CharacterSpawnSearchPayload;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.FastTravelCooldownPayload;
import trep.got.network.KingdomEventLogPayload;
import trep.got.network.KingdomRelationsPayload;
import trep.got.network.ModAdvancementPayload;
import trep.got.network.OpenCastleScreenPayload;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.network.QuestJournalStatePayload;
import trep.got.network.SkillPointGainPayload;
import trep.got.network.TroopRosterPayload;
import trep.got.network.VoyageStatePayload;
import trep.got.quest.QuestDebugLogBuffer;
import trep.got.quest.ShipmentQuestLogic;
import trep.got.registry.GotBlockEntities;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotClientAccess;
import trep.got.registry.GotItems;
import trep.got.registry.GotReputationTitles;
import trep.got.registry.GotScreenHandlers;

@Environment(EnvType.CLIENT)
public class GotModClient implements ClientModInitializer {
    /**
     * Runs once when the client starts. Registration happens here, and the payload, tick and
     * disconnect callbacks fire later, so any state they read must already be initialized by the
     * calls above them.
     */
    @Override
    public void onInitializeClient() {
        // Only the three settings-style classes receive the client instance from
        // class_310.method_1551(). The other initializers take no arguments.
        CharacterMenuClientState.initialize(class_310.method_1551());
        GotInvasionAnnouncementSettings.initialize(class_310.method_1551());
        GotMusicSettings.initialize(class_310.method_1551());
        // Key bindings are created here, before the tick handler further down polls
        // GotKeyBindings.KINGDOM_SCREEN.
        GotKeyBindings.initialize();
        CastleInvasionClientState.initialize();
        CommanderClientState.initialize();
        ClaimOutlineClientState.initialize();
        KingdomAreaClientState.initialize();
        DialogueSceneClientState.initialize();
        ClientPhysicsRegistry.initialize();
        ClientPlatformMotionController.initialize();
        BlacksmithSmithingHud.initialize();
        HouseArmorRenderer.initialize();
        TentEntityRenderer.initialize();
        CartEntityRenderer.initialize();
        ShipEntityRenderer.initialize();
        GotEntityRenderers.initialize();
        // Both helpers attach a float property to each listed item. The item models can then
        // switch variants per stack: 0.0F or 1.0F, computed when the stack is drawn.
        registerSpearModelPredicates();
        registerShieldModelPredicates();
        GotReputationTitles.initialize();
        // Binds the blacksmith furnace handler type to the BlacksmithFurnaceScreen constructor, so
        // a furnace handler opened on the client is shown with that screen.
        class_3929.method_17542(GotScreenHandlers.BLACKSMITH_FURNACE, BlacksmithFurnaceScreen::new);
        // Each BLACKSMITH_TABLE block entity is drawn by a BlacksmithTableSessionRenderer built
        // from the context passed to this constructor reference.
        class_5616.method_32144(GotBlockEntities.BLACKSMITH_TABLE, BlacksmithTableSessionRenderer::new);
        // The table and the flax crop are put in the same layer from class_1921.method_23581(), so
        // both blocks render with that layer's settings.
        BlockRenderLayerMap.INSTANCE.putBlock(GotBlocks.BLACKSMITH_TABLE, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(GotBlocks.FLAX_CROP, class_1921.method_23581());
        // Each quest marker gets a fixed opaque ARGB tint on tint index 0. Every other index
        // returns 0xFFFFFFFF, white, which leaves those layers uncolored. The three markers differ
        // only in the index-0 color.
        ColorProviderRegistry.ITEM.register(
                (stack, tintIndex) -> tintIndex == 0 ? 0xFF7FCBFF : 0xFFFFFFFF,
                GotItems.QUEST_MARKER_ONE);
        ColorProviderRegistry.ITEM.register(
                (stack, tintIndex) -> tintIndex == 0 ? 0xFFF4E58A : 0xFFFFFFFF,
                GotItems.QUEST_MARKER_TWO);
        ColorProviderRegistry.ITEM.register(
                (stack, tintIndex) -> tintIndex == 0 ? 0xFF98E59B : 0xFFFFFFFF,
                GotItems.QUEST_MARKER_THREE);
        // Shipment quest logic asks this provider for destinations. The world argument is ignored,
        // and the list is rebuilt on each call from CastleMapClientState. The targets are
        // therefore only as current as the last castle map payload applied, or the last clear on
        // disconnect.
        ShipmentQuestLogic.setClientCastleTargetsProvider(world -> CastleMapClientState.getCastles().stream()
                .map(castle -> new ShipmentQuestLogic.CastleTarget(
                        castle.id(),
                        castle.name(),
                        castle.lordName(),
                        castle.worldX(),
                        castle.worldZ()))
                .toList());
        // Code outside the client package reaches these screens through GotClientAccess, which
        // holds the open methods registered here.
        GotClientAccess.registerWorldMapOpener(WorldMapScreen::open);
        GotClientAccess.registerJournalOpener(JournalScreen::open);
        GotClientAccess.registerGuidebookOpener(GuidebookScreen::open);

        // Most handlers pass context.client() so the state class can schedule its own work. A few
        // wrap the call in client().execute themselves, which hands the work to the client's task
        // queue.
        ClientPlayNetworking.registerGlobalReceiver(
                CharacterSelectionStatePayload.ID,
                (payload, context) -> CharacterSelectionClientState.apply(payload, context.client())
        );
        // Only payload.searching() is used, so the spawn search flag is set to whatever the server
        // last sent.
        ClientPlayNetworking.registerGlobalReceiver(
                CharacterSpawnSearchPayload.ID,
                (payload, context) -> CharacterSelectionClientState.setSpawnSearchInProgress(
                        payload.searching(),
                        context.client()
                )
        );
        ClientPlayNetworking.registerGlobalReceiver(
                CastleMapPayload.ID,
                (payload, context) -> CastleMapClientState.apply(payload, context.client())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                CastleInvasionStatePayload.ID,
                (payload, context) -> CastleInvasionClientState.apply(payload, context.client())
        );
        // The current screen is read inside the queued task, so it is the one open when the task
        // runs. If that screen is a WorldMapScreen, it is passed to CastleScreen.open; any other
        // screen, or none, yields null.
        ClientPlayNetworking.registerGlobalReceiver(
                OpenCastleScreenPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    class_437 currentScreen = context.client().field_1755;
                    CastleScreen.open(
                            payload,
                            currentScreen instanceof WorldMapScreen map ? map : null
                    );
                })
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ClaimOutlinePayload.ID,
                (payload, context) -> ClaimOutlineClientState.apply(payload, context.client())
        );
        // The queued task passes the furnace origin and the reason so the HUD can mark that
        // smithing session as finished.
        ClientPlayNetworking.registerGlobalReceiver(
                BlacksmithSessionClearedPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        BlacksmithSmithingHud.markFinished(payload.furnaceOrigin(), payload.reason())
                )
        );
        ClientPlayNetworking.registerGlobalReceiver(
                FastTravelCooldownPayload.ID,
                (payload, context) -> CastleFastTravelClientState.applyCooldown(payload, context.client())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                KingdomEventLogPayload.ID,
                (payload, context) -> KingdomEventLogClientState.apply(payload, context.client())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                KingdomRelationsPayload.ID,
                (payload, context) -> KingdomRelationsClientState.apply(payload, context.client())
        );

        ClientPlayNetworking.registerGlobalReceiver(
                QuestJournalStatePayload.ID,
                (payload, context) -> QuestJournalClientState.apply(payload, context.client())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ModAdvancementPayload.ID,
                (payload, context) -> ModAdvancementClient.show(payload, context.client())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                SkillPointGainPayload.ID,
                (payload, context) -> CharacterSelectionClientState.applySkillPointGain(payload, context.client())
        );
        // TroopRosterClientState.apply takes only the payload and gets no client to schedule with.
        // The execute hop is therefore done here.
        ClientPlayNetworking.registerGlobalReceiver(
                TroopRosterPayload.ID,
                (payload, context) -> context.client().execute(() -> TroopRosterClientState.apply(payload))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                VoyageStatePayload.ID,
                (payload, context) -> VoyageClientState.apply(payload, context.client())
        );
        // Only the target entity ID is forwarded. The dialogue state resolves and opens the scene
        // from it.
        ClientPlayNetworking.registerGlobalReceiver(
                OpenNpcDialoguePayload.ID,
                (payload, context) -> DialogueSceneClientState.openFromServer(
                        payload.targetEntityId(),
                        context.client()
                )
        );
        ClientPlayNetworking.registerGlobalReceiver(
                BanditCampNegotiationResultPayload.ID,
                (payload, context) -> DialogueSceneClientState.applyBanditCampNegotiationResult(
                        payload,
                        context.client()
                )
        );

        // Runs after every client tick. The kingdom key is handled first, then the character,
        // fast-travel and voyage states are advanced, in that order.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each method_1436() call consumes one queued press, so the loop handles every press
            // made since the last tick. Press one with no screen open and the kingdom screen
            // opens. Press two while it is showing and the screen closes. A press while some other
            // screen is open is consumed and does nothing.
            while (GotKeyBindings.KINGDOM_SCREEN.method_1436()) {
                if (client.field_1755 == null) {
                    KingdomScreen.open();
                } else if (client.field_1755 instanceof KingdomScreen) {
                    // Passing null to method_1507 closes the KingdomScreen. No other screen
                    // replaces it.
                    client.method_1507(null);
                }
            }
            // Runs every tick, whether or not the key was pressed, so character selection can
            // force its screen back if the player leaves it.
            CharacterSelectionClientState.enforceScreen(client);
            CastleFastTravelClientState.tick(client);
            VoyageClientState.tick(client);
        });

        // Clears the cached server state, so nothing from one server shows up after connecting to
        // another.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // The quest debug buffer is flushed before any state is cleared, so buffered entries
            // are written out at disconnect time.
            QuestDebugLogBuffer.flushNow();
            CharacterSelectionClientState.clear();
            CastleInvasionClientState.clear();
            // Fast travel and kingdom territory are the only clears here that take the client,
            // since their state may involve client-side objects beyond plain data.
            CastleFastTravelClientState.clear(client);
            CastleMapClientState.clear();
            KingdomTerritoryClientState.clear(client);
            KingdomEventLogClientState.clear();
            KingdomRelationsClientState.clear();
            ClaimOutlineClientState.clear();
            QuestJournalClientState.clear();
            TroopRosterClientState.clear();
            VoyageClientState.clear();
        });
    }

    /**
     * Every spear shares the property ID agob:in_gui and the same predicate.
     */
    private static void registerSpearModelPredicates() {
        class_2960 id = class_2960.method_60655("agob", "in_gui");
        // Returns 0.0F only when method_27319() is non-null and method_7945() is null. Any other
        // combination returns 1.0F, including a null method_27319(). For example, both null gives
        // 1.0F.
        class_5272.method_27879(GotItems.WOODEN_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.STONE_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.COPPER_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.GOLDEN_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.IRON_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.DIAMOND_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.STEEL_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
        class_5272.method_27879(GotItems.NETHERITE_SPEAR, id,
                (stack, world, entity, seed) -> stack.method_27319() != null && stack.method_7945() == null ? 0.0F : 1.0F);
    }

    /**
     * All three shield types share the agob:decorated property. Its value is 1.0F for a decorated
     * stack and 0.0F otherwise.
     */
    private static void registerShieldModelPredicates() {
        class_2960 id = class_2960.method_60655("agob", "decorated");
        class_5272.method_27879(GotItems.ROUND_SHIELD, id, (stack, world, entity, seed) -> isDecoratedShield(stack) ? 1.0F : 0.0F);
        class_5272.method_27879(GotItems.SQUARE_SHIELD, id, (stack, world, entity, seed) -> isDecoratedShield(stack) ? 1.0F : 0.0F);
        class_5272.method_27879(GotItems.KITE_SHIELD, id, (stack, world, entity, seed) -> isDecoratedShield(stack) ? 1.0F : 0.0F);
    }

    /**
     * A shield counts as decorated if either check holds, so a stack with a field_49620 component
     * but an empty pattern list still returns true.
     */
    private static boolean isDecoratedShield(class_1799 stack) {
        // Reading with the class_9307.field_49404 default means patterns is never null here, so
        // the emptiness check below needs no null guard.
        class_9307 patterns = stack.method_57825(class_9334.field_49619, class_9307.field_49404);
        return stack.method_57824(class_9334.field_49620) != null || !patterns.comp_2428().isEmpty();
    }
}
