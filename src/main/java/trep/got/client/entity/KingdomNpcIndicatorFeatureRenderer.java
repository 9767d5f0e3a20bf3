/*
 * Draws a spinning row of item icons above a dialogue humanoid. The row holds its role indicator
 * stack, plus at most one quest marker derived from the client-side quest journal.
 * resolveIndicators rebuilds the list on every frame, and method_4199 lays the icons out centred
 * and renders each one with the item renderer. For kingdom NPCs, an active quest linked to the NPC
 * shows that quest's marker. Otherwise a guidebook is shown only when the journal has a free slot
 * and the previewed offer is neither completed nor blocked by either cooldown.
 */
package trep.got.client.entity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_638;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_898;
import net.minecraft.class_918;

import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.quest.QuestJournalClientState;
import trep.got.entity.AbstractDialogueHumanoidEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.quest.QuestInstance;
import trep.got.quest.QuestTemplateRegistry;
import trep.got.registry.GotItems;

@Environment(EnvType.CLIENT)
public final class KingdomNpcIndicatorFeatureRenderer<T extends AbstractDialogueHumanoidEntity>
        extends class_3887<T, class_591<T>> {
    private final class_918 itemRenderer;

    public KingdomNpcIndicatorFeatureRenderer(
            class_3883<T, class_591<T>> context,
            class_918 itemRenderer,
            class_898 renderDispatcher
    ) {
        super(context);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void method_4199(
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            T entity,
            float limbAngle,
            float limbDistance,
            float tickDelta,
            float animationProgress,
            float headYaw,
            float headPitch
    ) {
        List<class_1799> indicators = resolveIndicators(entity);
        if (indicators.isEmpty()) {
            return;
        }

        // The spin is 4 degrees per tick, smoothed by tickDelta, so one full turn takes 90 ticks.
        float spin = (entity.field_6012 + tickDelta) * 4.0F;
        matrices.method_22903();
        // The transforms are the height offset, a 180 degree roll, a 16 degree tilt, the spin and
        // a 0.75 scale, so the spacing below is measured in that scaled, spinning space.
        matrices.method_22904(0.0D, entity.method_17682() - 2.9D, 0.0D);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(16.0F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(spin));
        matrices.method_22905(0.75F, 0.75F, 0.75F);

        float spacing = 0.7F;
        // This centres the row: one icon sits at 0, and two icons sit at -0.35 and 0.35.
        float startX = -((indicators.size() - 1) * spacing) / 2.0F;
        for (int index = 0; index < indicators.size(); index++) {
            matrices.method_22903();
            matrices.method_22904(startX + index * spacing, 0.0D, 0.0D);
            this.itemRenderer.method_23178(
                    indicators.get(index),
                    class_811.field_4319,
                    light,
                    class_4608.field_21444,
                    matrices,
                    vertexConsumers,
                    entity.method_37908(),
                    entity.method_5628() + index
            );
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    private List<class_1799> resolveIndicators(T entity) {
        List<class_1799> indicators = new ArrayList<>();
        class_1799 roleIndicator = entity.getIndicatorStack();
        // The role stack is added first, so it is always leftmost when present.
        if (!roleIndicator.method_7960()) {
            indicators.add(roleIndicator);
        }

        class_310 client = class_310.method_1551();
        // Without a client player or a class_638 world, only the role indicator can appear.
        if (client.field_1724 == null || !(entity.method_37908() instanceof class_638 world)) {
            return indicators;
        }
        if (!(entity instanceof AbstractKingdomNpcEntity kingdomNpc)) {
            return indicators;
        }

        int activeQuestIndex = QuestJournalClientState.findQuestIndexByNpc(kingdomNpc);
        // An active quest marker takes precedence and returns early, so the marker and the
        // guidebook are never both shown.
        if (activeQuestIndex >= 0) {
            indicators.add(QuestJournalClientState.getQuestMarkerStack(activeQuestIndex));
            return indicators;
        }

        // A negative index means there is no free journal slot, so no offer is previewed.
        if (QuestJournalClientState.getNextQuestSlotIndex() < 0) {
            return indicators;
        }

        QuestInstance preview = QuestTemplateRegistry.previewForPlayer(
                client.field_1724.method_5667(),
                kingdomNpc,
                QuestJournalClientState.getOfferCycle(),
                world.method_8510(),
                CharacterSelectionClientState.getReputationTitle()
        );
        // Any one of these checks suppresses the guidebook: no preview, an offer already
        // completed, or the NPC or the template/NPC pair on cooldown at the current world time.
        if (preview == null
                || QuestJournalClientState.hasCompletedOffer(preview.offerKey())
                || QuestJournalClientState.isNpcOnCooldown(kingdomNpc.method_5667(), world.method_8510())
                || QuestJournalClientState.isTemplateNpcOnCooldown(kingdomNpc.method_5667(), preview.templateId(), world.method_8510())) {
            return indicators;
        }

        indicators.add(new class_1799(GotItems.GUIDEBOOK));
        return indicators;
    }
}
