/*
 * Registers a client renderer for each mod entity type, meant to run from client setup through
 * initialize. Kingdom NPC types are registered in batches per kingdom, with the kingdom's id
 * handed to KingdomNpcRenderer. Troops, war placeholders, mounts, carts, ships, the tent and the
 * ship collision part each get a renderer of their own. Three of those renderers are defined here
 * as nested classes: one works out a troop's skin from its definition or kingdom, one picks a
 * placeholder texture by preview mode, and one stands in for the collision part, which needs a
 * renderer but has nothing to show.
 */
package trep.got.client.registry;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1068;
import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_884;
import net.minecraft.class_897;
import net.minecraft.class_909;
import net.minecraft.class_922;
import net.minecraft.class_970;
import net.minecraft.class_989;

import trep.got.character.CharacterSelectionOption;
import trep.got.client.character.CustomPlayerSkinResolver;
import trep.got.client.entity.AgobCombatPlayerEntityModel;
import trep.got.client.entity.CartEntityRenderer;
import trep.got.client.entity.KingdomNpcIndicatorFeatureRenderer;
import trep.got.client.entity.KingdomNpcRenderer;
import trep.got.client.entity.ShipEntityRenderer;
import trep.got.client.entity.TentEntityRenderer;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.DynamicTroopEntity;
import trep.got.entity.ShipCollisionPartEntity;
import trep.got.entity.WarPlaceholderEntity;
import trep.got.kingdom.Kingdom;
import trep.got.registry.GotCharacterOptions;
import trep.got.registry.GotEntities;
import trep.got.registry.GotKingdoms;
import trep.got.troop.DynamicTroopDefinition;

/**
 * Registers a renderer for every entity type of GotEntities.
 */
@Environment(EnvType.CLIENT)
public final class GotEntityRenderers {
    private GotEntityRenderers() {
    }

    public static void initialize() {
        // Each kingdom line lists its plain, guard, lord, blacksmith, fisherman, cart rider and
        // captain NPC types, and every type in one call shares the same kingdom id.
        kingdomNpcs(GotKingdoms.THE_NORTH, GotEntities.NORTH_NPC, GotEntities.NORTH_GUARD_NPC, GotEntities.NORTH_LORD_NPC,
                GotEntities.NORTH_BLACKSMITH_NPC, GotEntities.NORTH_FISHERMAN_NPC, GotEntities.NORTH_CART_RIDER_NPC, GotEntities.NORTH_CAPTAIN_NPC);
        kingdomNpcs(GotKingdoms.THE_VALE, GotEntities.VALE_NPC, GotEntities.VALE_GUARD_NPC, GotEntities.VALE_LORD_NPC,
                GotEntities.VALE_BLACKSMITH_NPC, GotEntities.VALE_FISHERMAN_NPC, GotEntities.VALE_CART_RIDER_NPC, GotEntities.VALE_CAPTAIN_NPC);
        kingdomNpcs(GotKingdoms.THE_RIVERLANDS, GotEntities.RIVERLANDS_NPC, GotEntities.RIVERLANDS_GUARD_NPC, GotEntities.RIVERLANDS_LORD_NPC,
                GotEntities.RIVERLANDS_BLACKSMITH_NPC, GotEntities.RIVERLANDS_FISHERMAN_NPC, GotEntities.RIVERLANDS_CART_RIDER_NPC,
                GotEntities.RIVERLANDS_CAPTAIN_NPC);
        kingdomNpcs(GotKingdoms.THE_WESTERLANDS, GotEntities.WESTERLANDS_NPC, GotEntities.WESTERLANDS_GUARD_NPC, GotEntities.WESTERLANDS_LORD_NPC,
                GotEntities.WESTERLANDS_BLACKSMITH_NPC, GotEntities.WESTERLANDS_FISHERMAN_NPC, GotEntities.WESTERLANDS_CART_RIDER_NPC,
                GotEntities.WESTERLANDS_CAPTAIN_NPC);
        // The Iron Islands call is the only one with an eighth type, the raiders.
        kingdomNpcs(GotKingdoms.THE_IRON_ISLANDS, GotEntities.IRON_ISLANDS_NPC, GotEntities.IRON_ISLANDS_GUARD_NPC, GotEntities.IRON_ISLANDS_LORD_NPC,
                GotEntities.IRON_ISLANDS_BLACKSMITH_NPC, GotEntities.IRON_ISLANDS_FISHERMAN_NPC, GotEntities.IRON_ISLANDS_CART_RIDER_NPC,
                GotEntities.IRON_ISLANDS_CAPTAIN_NPC, GotEntities.IRON_BORN_RAIDERS_NPC);
        kingdomNpcs(GotKingdoms.THE_REACH, GotEntities.REACH_NPC, GotEntities.REACH_GUARD_NPC, GotEntities.REACH_LORD_NPC,
                GotEntities.REACH_BLACKSMITH_NPC, GotEntities.REACH_FISHERMAN_NPC, GotEntities.REACH_CART_RIDER_NPC, GotEntities.REACH_CAPTAIN_NPC);
        kingdomNpcs(GotKingdoms.THE_STORMLANDS, GotEntities.STORMLANDS_NPC, GotEntities.STORMLANDS_GUARD_NPC, GotEntities.STORMLANDS_LORD_NPC,
                GotEntities.STORMLANDS_BLACKSMITH_NPC, GotEntities.STORMLANDS_FISHERMAN_NPC, GotEntities.STORMLANDS_CART_RIDER_NPC,
                GotEntities.STORMLANDS_CAPTAIN_NPC);
        kingdomNpcs(GotKingdoms.DORNE, GotEntities.DORNE_NPC, GotEntities.DORNE_GUARD_NPC, GotEntities.DORNE_LORD_NPC,
                GotEntities.DORNE_BLACKSMITH_NPC, GotEntities.DORNE_FISHERMAN_NPC, GotEntities.DORNE_CART_RIDER_NPC, GotEntities.DORNE_CAPTAIN_NPC);
        kingdomNpcs(GotKingdoms.THE_CROWNLANDS, GotEntities.CROWNLANDS_NPC, GotEntities.CROWNLANDS_GUARD_NPC, GotEntities.CROWNLANDS_LORD_NPC,
                GotEntities.CROWNLANDS_BLACKSMITH_NPC, GotEntities.CROWNLANDS_FISHERMAN_NPC, GotEntities.CROWNLANDS_CART_RIDER_NPC,
                GotEntities.CROWNLANDS_CAPTAIN_NPC);
        // The Night's Watch registers only four types: it has no blacksmith, fisherman or captain
        // NPC here.
        kingdomNpcs(GotKingdoms.THE_NIGHTS_WATCH, GotEntities.NIGHTS_WATCH_NPC, GotEntities.NIGHTS_WATCH_GUARD_NPC, GotEntities.NIGHTS_WATCH_LORD_NPC,
                GotEntities.NIGHTS_WATCH_CART_RIDER_NPC);
        // World-event NPCs belong to no kingdom: the raiders above are drawn as Iron Islanders,
        // robbers and hostages are keyed by their own type id, which has no character option, so
        // they fall back to the default skin.
        EntityRendererRegistry.register(GotEntities.ROBBER_NPC, context -> new KingdomNpcRenderer<>(context, class_2960.method_60655("agob", "robber_npc")));
        EntityRendererRegistry.register(GotEntities.HOSTAGE_NPC, context -> new KingdomNpcRenderer<>(context, class_2960.method_60655("agob", "hostage_npc")));

        // These three types share TroopRenderer, which is typed to DynamicTroopEntity, so each of
        // their entity classes must be DynamicTroopEntity or a subclass for this to compile.
        EntityRendererRegistry.register(GotEntities.DYNAMIC_TROOP, TroopRenderer::new);
        EntityRendererRegistry.register(GotEntities.HIREABLE_UNIT, TroopRenderer::new);
        EntityRendererRegistry.register(GotEntities.PARTY_TROOP, TroopRenderer::new);
        EntityRendererRegistry.register(GotEntities.WAR_PLACEHOLDER, WarPlaceholderRenderer::new);

        // The four horse types use the stock class_909 renderer with no changes of their own.
        EntityRendererRegistry.register(GotEntities.PARTY_HORSE, class_909::new);
        EntityRendererRegistry.register(GotEntities.SUMPTER, class_909::new);
        EntityRendererRegistry.register(GotEntities.ROUNCEY, class_909::new);
        EntityRendererRegistry.register(GotEntities.DESTRIER, class_909::new);
        // Donkey and packhorse share class_884 and differ only in the float argument (0.87 versus
        // 0.92) and the model layer they pass.
        EntityRendererRegistry.register(GotEntities.GOT_DONKEY, context -> new class_884<>(context, 0.87F, class_5602.field_27466));
        EntityRendererRegistry.register(GotEntities.PACKHORSE, context -> new class_884<>(context, 0.92F, class_5602.field_27544));

        EntityRendererRegistry.register(GotEntities.CART, CartEntityRenderer::new);
        // Ship, galley and longship all use the one ShipEntityRenderer class.
        EntityRendererRegistry.register(GotEntities.SHIP, ShipEntityRenderer::new);
        EntityRendererRegistry.register(GotEntities.GALLEY, ShipEntityRenderer::new);
        EntityRendererRegistry.register(GotEntities.LONGSHIP, ShipEntityRenderer::new);
        EntityRendererRegistry.register(GotEntities.TENT, TentEntityRenderer::new);
        EntityRendererRegistry.register(GotEntities.SHIP_COLLISION_PART, CollisionPartRenderer::new);
    }

    @SafeVarargs
    private static void kingdomNpcs(Kingdom kingdom, class_1299<? extends AbstractKingdomNpcEntity>... types) {
        for (class_1299<? extends AbstractKingdomNpcEntity> type : types) {
            EntityRendererRegistry.register(type, context -> new KingdomNpcRenderer<>(context, kingdom.getId()));
        }
    }

    /**
     * A troop wears the skin of its definition, else its kingdom's preview skin, else the local
     * player's, as in the unit tree preview; with armor, held items and the role indicator of the
     * kingdom NPCs.
     */
    @Environment(EnvType.CLIENT)
    private static final class TroopRenderer extends class_922<DynamicTroopEntity, class_591<DynamicTroopEntity>> {
        /**
         * The body model comes from the field_27577 layer with false as its second argument. The
         * armor feature gets two class_572 models, built from the field_27579 and field_27580
         * layers. Features are added in this order: armor, then class_989, then the kingdom role
         * indicator.
         */
        TroopRenderer(class_5617.class_5618 context) {
            super(context, new AgobCombatPlayerEntityModel<>(context.method_32167(class_5602.field_27577), false), 0.5F);
            this.method_4046(new class_970<>(
                    this,
                    new class_572<>(context.method_32167(class_5602.field_27579)),
                    new class_572<>(context.method_32167(class_5602.field_27580)),
                    context.method_48481()
            ));
            this.method_4046(new class_989<>(this, context.method_43338()));
            this.method_4046(new KingdomNpcIndicatorFeatureRenderer<>(this, context.method_32168(), context.method_32166()));
        }

        @Override
        public class_2960 method_3931(DynamicTroopEntity entity) {
            class_310 client = class_310.method_1551();
            DynamicTroopDefinition definition = entity.getTroopDefinition();
            CharacterSelectionOption option = GotCharacterOptions.getByKingdomId(entity.getKingdomId());
            class_2960 skin = definition != null && definition.skinTexture() != null
                    ? definition.skinTexture()
                    : option != null ? option.previewSkinTexture() : null;
            // The model has wide arms, so the skin is resolved as wide whatever the kingdom says.
            return CustomPlayerSkinResolver.resolve(
                    client,
                    skin,
                    false,
                    client.field_1724 != null ? client.field_1724.method_52814() : class_1068.method_4648(entity.method_5667()),
                    "troop"
            ).comp_1626();
        }
    }

    /**
     * The commander's ghost of a troop at a formation slot, in the colour of what the formation
     * would do there (the caller draws it translucent); it carries no name.
     */
    @Environment(EnvType.CLIENT)
    private static final class WarPlaceholderRenderer extends class_922<WarPlaceholderEntity, class_591<WarPlaceholderEntity>> {
        /**
         * Map.of rejects null keys and values and duplicate keys when the class initialises. A
         * preview mode missing from this map makes method_3931 return null.
         */
        private static final Map<WarPlaceholderEntity.PreviewMode, class_2960> TEXTURES = Map.of(
                WarPlaceholderEntity.PreviewMode.NORMAL, class_2960.method_60655("agob", "textures/entity/war_placeholder/normal.png"),
                WarPlaceholderEntity.PreviewMode.RAID, class_2960.method_60655("agob", "textures/entity/war_placeholder/raid.png"),
                WarPlaceholderEntity.PreviewMode.INVADE, class_2960.method_60655("agob", "textures/entity/war_placeholder/invade.png")
        );

        WarPlaceholderRenderer(class_5617.class_5618 context) {
            // The placeholder uses a plain class_591 model, not the troop's
            // AgobCombatPlayerEntityModel, and passes 0.0 where TroopRenderer passes 0.5.
            super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.0F);
        }

        @Override
        public class_2960 method_3931(WarPlaceholderEntity entity) {
            return TEXTURES.get(entity.getPreviewMode());
        }

        @Override
        protected boolean method_4055(WarPlaceholderEntity entity) {
            return false;
        }
    }

    /**
     * The ship collision part is never seen; like any plain entity it draws nothing but a name
     * tag, which it never has.
     */
    @Environment(EnvType.CLIENT)
    private static final class CollisionPartRenderer extends class_897<ShipCollisionPartEntity> {
        CollisionPartRenderer(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public class_2960 method_3931(ShipCollisionPartEntity entity) {
            // The abstract texture method demands an id, so the block atlas path in the default
            // namespace is returned. Nothing in this class draws with it.
            return class_2960.method_60656("textures/atlas/blocks.png");
        }
    }
}
