/*
 * Poses a player-shaped model for living entities and, when BetterCombatCompat reports that it is
 * loaded, overlays player-animation attack animations on top of the vanilla pose. On each call,
 * the superclass poses the parts first. Then a per-entity NpcAttackAnimationState is found or
 * created in a static map, its layer is ticked once per entity age value, a new animation starts
 * whenever the entity's attack sequence number changes, and the animated transforms are copied
 * onto the model's parts. A debug tracker counts the resulting status for qualifying mobs and logs
 * one summary line per ten-second window. The state map and the tracker are static and shared by
 * every instance.
 */
package trep.got.client.entity;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_591;
import net.minecraft.class_630;

import trep.got.GotMod;
import trep.got.compat.BetterCombatCompat;
import trep.got.entity.AbstractKingdomHumanoidEntity;

@Environment(EnvType.CLIENT)
public final class AgobCombatPlayerEntityModel<T extends class_1309> extends class_591<T> {
    /**
     * While this is true, recordDebug passes statuses on to the tracker.
     */
    private static final boolean DEBUG_MOB_ATTACK_ANIMATION_LOG = true;
    private static final long DEBUG_SUMMARY_WINDOW_MS = 10_000L;
    /**
     * Per-entity animation state, keyed by entity network id. An entry is removed when a render
     * happens while the entity is flagged removed, and entries whose entity is gone or flagged
     * removed are pruned whenever a new entry is created.
     */
    private static final Map<Integer, NpcAttackAnimationState> ENTITY_STATES = new HashMap<>();

    public AgobCombatPlayerEntityModel(class_630 root, boolean thinArms) {
        super(root, thinArms);
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // The superclass pose must come first, because applyTo overwrites those part transforms
        // whenever an animation is playing.
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        if (!BetterCombatCompat.isLoaded()) {
            return;
        }

        applyBetterCombatAnimation(entity);
    }

    private void applyBetterCombatAnimation(T entity) {
        int entityId = entity.method_5628();
        NpcAttackAnimationState state = ENTITY_STATES.get(entityId);
        // The identity check catches a different entity object that now carries an id already in
        // the map, so that object starts with a fresh state instead of inheriting another entity's
        // animation.
        if (state == null || state.entityRef.get() != entity) {
            ENTITY_STATES.values().removeIf(NpcAttackAnimationState::isStale);
            state = new NpcAttackAnimationState(entity);
            ENTITY_STATES.put(entityId, state);
        }
        // A model can be posed several times within one game tick, and the age only changes
        // between ticks, so the layer advances at most once per tick rather than once per frame.
        state.tickIfNeeded(entity.field_6012);
        AttackAnimationStatus status = state.startIfNeeded(entity);
        state.applyTo(this);
        recordDebug(entity, state, status);

        if (entity.method_31481()) {
            ENTITY_STATES.remove(entity.method_5628());
        }
    }

    private void recordDebug(T entity, NpcAttackAnimationState state, AttackAnimationStatus status) {
        // Only entities that are class_1308 and whose method_5968 result is a class_1657 are
        // counted.
        if (!DEBUG_MOB_ATTACK_ANIMATION_LOG || !(entity instanceof class_1308 mob) || !(mob.method_5968() instanceof class_1657)) {
            return;
        }
        // A playing animation is reported as active even on frames where this call did not start
        // it.
        AttackAnimationDebugTracker.record(entity, state.resolveVisibleStatus(status));
    }

    /**
     * Holds one entity's animation layer and applier, together with the last seen age and attack
     * sequence. The weak reference lets the map hold a state without keeping its entity reachable.
     */
    @Environment(EnvType.CLIENT)
    private static final class NpcAttackAnimationState {
        private final ModifierLayer<IAnimation> animationLayer = new ModifierLayer<>();
        private final AnimationApplier animationApplier = new AnimationApplier(animationLayer);
        private final WeakReference<class_1309> entityRef;
        private int lastAge = Integer.MIN_VALUE;
        /**
         * The MIN_VALUE sentinels make the first call always tick, and also treat the entity's
         * current sequence as a new attack. As a result, a freshly created state plays the
         * animation for an attack that may have begun earlier.
         */
        private int lastSequence = Integer.MIN_VALUE;

        NpcAttackAnimationState(class_1309 entity) {
            this.entityRef = new WeakReference<>(entity);
        }

        boolean isStale() {
            class_1309 tracked = entityRef.get();
            return tracked == null || tracked.method_31481();
        }

        void tickIfNeeded(int entityAge) {
            if (entityAge == lastAge) {
                return;
            }
            lastAge = entityAge;
            animationLayer.tick();
        }

        AttackAnimationStatus startIfNeeded(class_1309 entity) {
            if (!BetterCombatCompat.isLoaded()) {
                return AttackAnimationStatus.BETTER_COMBAT_NOT_LOADED;
            }

            if (!(entity instanceof AbstractKingdomHumanoidEntity humanoid)) {
                return AttackAnimationStatus.NO_ANIMATION_PROFILE;
            }

            int currentSequence = humanoid.agob$getAttackAnimationSequence();
            // Any change counts as a new attack, whether the sequence goes up, goes down or wraps;
            // an equal value never restarts the animation.
            boolean attackStarted = currentSequence != lastSequence;
            lastSequence = currentSequence;
            if (!attackStarted) {
                // This separates an animation that is still playing from an idle entity when no
                // new attack has begun.
                return animationLayer.isActive()
                        ? AttackAnimationStatus.BETTER_COMBAT_ACTIVE
                        : AttackAnimationStatus.NO_SWING_TRIGGER;
            }

            String attackAnimationId = humanoid.agob$getAttackAnimationId();
            if (attackAnimationId == null || attackAnimationId.isBlank()) {
                return AttackAnimationStatus.NO_ANIMATION_PROFILE;
            }

            // A string that fails to parse comes back as null and is reported as having no
            // profile.
            class_2960 animationId = class_2960.method_12829(attackAnimationId);
            if (animationId == null) {
                return AttackAnimationStatus.NO_ANIMATION_PROFILE;
            }

            // When the registry has the id, the new animation replaces whatever the layer was
            // playing. When it does not, the layer keeps its current animation and the status is
            // MISSING_ANIMATION_ASSET.
            return PlayerAnimationRegistry.getAnimationOptional(animationId)
                    .map(IPlayable::playAnimation)
                    .map(animation -> {
                        animationLayer.setAnimation(animation);
                        return AttackAnimationStatus.BETTER_COMBAT_ACTIVE;
                    })
                    .orElse(AttackAnimationStatus.MISSING_ANIMATION_ASSET);
        }

        void applyTo(class_591<?> model) {
            // With no active animation, the parts keep the pose set by the superclass.
            if (!animationLayer.isActive()) {
                return;
            }

            update("head", model.field_3398);
            update("torso", model.field_3391);
            update("rightArm", model.field_3401);
            update("leftArm", model.field_27433);
            update("rightLeg", model.field_3392);
            update("leftLeg", model.field_3397);

            // Each paired part is updated from its animated counterpart, in the same six pairs as
            // above. This runs after the updates so the pairs pick up this frame's animated
            // values.
            model.field_3394.method_17138(model.field_3398);
            model.field_3483.method_17138(model.field_3391);
            model.field_3486.method_17138(model.field_3401);
            model.field_3484.method_17138(model.field_27433);
            model.field_3479.method_17138(model.field_3392);
            model.field_3482.method_17138(model.field_3397);
        }

        private void update(String partName, class_630 part) {
            animationApplier.updatePart(partName, part);
        }

        AttackAnimationStatus resolveVisibleStatus(AttackAnimationStatus status) {
            if (animationLayer.isActive()) {
                return AttackAnimationStatus.BETTER_COMBAT_ACTIVE;
            }
            return status;
        }
    }

    @Environment(EnvType.CLIENT)
    private enum AttackAnimationStatus {
        BETTER_COMBAT_ACTIVE,
        DEFAULT_SWING_ONLY,
        NO_SWING_TRIGGER,
        NO_ANIMATION_PROFILE,
        MISSING_ANIMATION_ASSET,
        BETTER_COMBAT_NOT_LOADED
    }

    /**
     * Counts statuses from all entities together. A flush only happens inside record, so nothing
     * is logged after a deadline passes until the next status is recorded.
     */
    @Environment(EnvType.CLIENT)
    private static final class AttackAnimationDebugTracker {
        private static final EnumMap<AttackAnimationStatus, Summary> SUMMARIES = new EnumMap<>(AttackAnimationStatus.class);
        /**
         * The first window is timed from when this class is initialized.
         */
        private static long nextLogAtMs = System.currentTimeMillis() + DEBUG_SUMMARY_WINDOW_MS;

        static void record(class_1309 entity, AttackAnimationStatus status) {
            Summary summary = SUMMARIES.computeIfAbsent(status, ignored -> new Summary());
            summary.count++;
            // Each status keeps only the first entity seen in the window as its sample, written as
            // the method_35050 string of method_5864, then "#", then the network id.
            if (summary.sample == null) {
                summary.sample = entity.method_5864().method_35050() + "#" + entity.method_5628();
            }
            flushIfNeeded();
        }

        private static void flushIfNeeded() {
            long now = System.currentTimeMillis();
            if (now < nextLogAtMs || SUMMARIES.isEmpty()) {
                return;
            }

            StringBuilder builder = new StringBuilder("[mob-attack-animation-debug] windowMs=")
                    .append(DEBUG_SUMMARY_WINDOW_MS)
                    .append(" summaries=");
            boolean first = true;
            for (Map.Entry<AttackAnimationStatus, Summary> entry : SUMMARIES.entrySet()) {
                if (!first) {
                    builder.append(" | ");
                }
                first = false;
                // Entries appear in enum declaration order. A line looks like
                // "[mob-attack-animation-debug] windowMs=10000
                // summaries=better_combat_active:count=42,sample=...".
                builder.append(entry.getKey().name().toLowerCase())
                        .append(":count=").append(entry.getValue().count)
                        .append(",sample=").append(entry.getValue().sample);
            }
            GotMod.LOGGER.info(builder.toString());

            // Clearing the counts and timing the next deadline from now makes each logged line
            // cover one window.
            SUMMARIES.clear();
            nextLogAtMs = now + DEBUG_SUMMARY_WINDOW_MS;
        }
    }

    /**
     * Mutable per-status tally that lasts for a single logging window.
     */
    @Environment(EnvType.CLIENT)
    private static final class Summary {
        private int count;
        private String sample;
    }
}
