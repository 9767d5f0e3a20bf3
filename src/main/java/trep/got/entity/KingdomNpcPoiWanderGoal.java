/*
 * Makes a kingdom NPC wander around its point of interest. If the NPC is farther than the point's
 * radius, it walks back to the point's center. Otherwise it picks a random column within the
 * radius and uses the heightmap top there as its target. Between walks a cooldown of `pauseTicks`
 * counts down by one per start check, and nothing starts while the NPC has a target or is held in
 * a dialogue scene.
 */
package trep.got.entity;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

final class KingdomNpcPoiWanderGoal extends class_1352 {
    private final AbstractKingdomHumanoidEntity entity;
    private final double speed;
    private final int pauseTicks;

    private double targetX;
    private double targetY;
    private double targetZ;
    private double travelSpeed;
    /**
     * Counts down only inside `method_6264`, so the pause lasts that many start checks, not
     * wall-clock time.
     */
    private int cooldown;

    KingdomNpcPoiWanderGoal(AbstractKingdomHumanoidEntity entity, double speed, int pauseTicks) {
        this.entity = entity;
        this.speed = speed;
        this.pauseTicks = pauseTicks;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (entity.method_5968() != null || entity.method_6150() || isHeldInDialogue()) {
            return false;
        }
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        class_2338 poiPos = entity.getPointOfInterest();
        if (poiPos == null || !(entity.method_37908() instanceof class_3218 serverWorld)) {
            return false;
        }
        int radius = entity.getPointOfInterestRadius();
        // Squared block distance is compared with radius squared. With radius 8, a squared
        // distance of 65 is past 64, so the NPC heads back to the point.
        if (entity.method_24515().method_10262(poiPos) > radius * radius) {
            targetX = poiPos.method_10263() + 0.5D;
            targetY = poiPos.method_10264();
            targetZ = poiPos.method_10260() + 0.5D;
            return true;
        }
        // Up to 10 random offsets in the range -radius to radius are tried. A column is accepted
        // only if its top height lies above the world's bottom.
        for (int attempt = 0; attempt < 10; attempt++) {
            int offsetX = entity.method_59922().method_39332(-radius, radius);
            int offsetZ = entity.method_59922().method_39332(-radius, radius);
            class_2338 targetPos = poiPos.method_10069(offsetX, 0, offsetZ);
            int topY = serverWorld.method_8624(class_2902.class_2903.field_13203, targetPos.method_10263(), targetPos.method_10260());
            if (topY > serverWorld.method_31607()) {
                targetX = targetPos.method_10263() + 0.5D;
                targetY = topY;
                targetZ = targetPos.method_10260() + 0.5D;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_6266() {
        // Stops as soon as a dialogue scene holds the NPC or `method_6150` turns false.
        return !isHeldInDialogue() && entity.method_6150();
    }

    @Override
    public void method_6269() {
        // About 22% of walks are slow and the rest fast. With a speed of 0.5 that gives 0.31 or
        // 0.59.
        travelSpeed = entity.method_59922().method_43057() < 0.22F ? speed * 0.62D : speed * 1.18D;
        entity.method_5942().method_6337(targetX, targetY, targetZ, travelSpeed);
        // Starting a walk resets the cooldown, so the pause counts from the start of the walk.
        cooldown = pauseTicks;
    }

    @Override
    public void method_6270() {
        entity.method_5942().method_6340();
    }

    private boolean isHeldInDialogue() {
        return entity instanceof AbstractDialogueHumanoidEntity dialogueEntity && dialogueEntity.isInDialogueScene();
    }
}
