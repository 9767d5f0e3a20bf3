/*
 * Renders kingdom NPCs with the combat-animated player model. The kingdom's character option
 * decides slim or wide arms and which model layers are used. The constructor adds three feature
 * renderers, the last being the quest and role indicator row, and fixes a fallback skin. The
 * texture is picked on every frame: the option's preview skin first, then a per-kingdom special
 * texture, then the fallback.
 */
package trep.got.client.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5601;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_8685;
import net.minecraft.class_922;
import net.minecraft.class_970;
import net.minecraft.class_989;

import trep.got.character.CharacterSelectionOption;
import trep.got.client.character.CustomPlayerSkinResolver;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.registry.GotCharacterOptions;

@Environment(EnvType.CLIENT)
public final class KingdomNpcRenderer<T extends AbstractKingdomNpcEntity> extends class_922<T, class_591<T>> {
    /**
     * These entries are consulted only when the option is missing or has no preview skin, for
     * example the_nights_watch maps to the wildling peasant texture.
     */
    private static final Map<class_2960, class_2960> SPECIAL_PREVIEW_TEXTURES = Map.of(
            class_2960.method_60655("agob", "the_nights_watch"),
            class_2960.method_60655("agob", "textures/entity/npc/peasant_wildling.png")
    );

    private final class_8685 fallbackSkin;
    private final CharacterSelectionOption option;
    private final class_2960 kingdomId;

    public KingdomNpcRenderer(class_5617.class_5618 context, class_2960 kingdomId) {
        // isSlim is evaluated inside the super arguments because instance fields cannot be set
        // before super returns, and it is recomputed on the next lines.
        super(context, new AgobCombatPlayerEntityModel<>(context.method_32167(modelLayer(kingdomId)), isSlim(kingdomId)), 0.5F);
        this.kingdomId = kingdomId;
        this.option = GotCharacterOptions.getByKingdomId(kingdomId);
        boolean slim = isSlim(kingdomId);
        // The slim flag also picks the paired layers for both armor models, so they match the arm
        // width of the body.
        this.method_4046(new class_970(
                this,
                new class_572(context.method_32167(slim ? class_5602.field_27582 : class_5602.field_27579)),
                new class_572(context.method_32167(slim ? class_5602.field_27583 : class_5602.field_27580)),
                context.method_48481()
        ));
        this.method_4046(new class_989(this, context.method_43338()));
        this.method_4046(new KingdomNpcIndicatorFeatureRenderer<>(this, context.method_32168(), context.method_32166()));
        class_310 client = class_310.method_1551();
        // If a local player exists at construction, its skin is used. Otherwise the skin comes
        // from a UUID built with nameUUIDFromBytes on the kingdom id, so that UUID depends only on
        // the id.
        this.fallbackSkin = client.field_1724 != null
                ? client.field_1724.method_52814()
                : class_1068.method_4648(UUID.nameUUIDFromBytes(kingdomId.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public class_2960 method_3931(T entity) {
        if (this.option != null && this.option.previewSkinTexture() != null) {
            return CustomPlayerSkinResolver.resolve(class_310.method_1551(), this.option.previewSkinTexture(), this.option.smallArms(), this.fallbackSkin, "kingdom_npc").comp_1626();
        }

        class_2960 specialPreview = SPECIAL_PREVIEW_TEXTURES.get(this.kingdomId);
        if (specialPreview != null) {
            // When no option exists, isSlim is false, so special textures are resolved with wide
            // arms.
            return CustomPlayerSkinResolver.resolve(class_310.method_1551(), specialPreview, isSlim(this.kingdomId), this.fallbackSkin, "kingdom_npc").comp_1626();
        }

        return this.fallbackSkin.comp_1626();
    }

    @Override
    protected boolean method_4055(T entity) {
        // Returns false for every entity, whatever its state.
        return false;
    }

    private static class_5601 modelLayer(class_2960 kingdomId) {
        return isSlim(kingdomId) ? class_5602.field_27581 : class_5602.field_27577;
    }

    private static boolean isSlim(class_2960 kingdomId) {
        CharacterSelectionOption option = GotCharacterOptions.getByKingdomId(kingdomId);
        // A kingdom with no registered option falls back to wide arms.
        return option != null && option.smallArms();
    }
}
