package net.minecraft;

import java.util.EnumSet;

/** Stand-in for Minecraft's entity/ai/goal/MeleeAttackGoal: walks at the target and hits it when in reach, every 20 ticks. */
public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        // Minecraft also limits start checks to once per 20 ticks and needs a path to the target
        // or the target in reach; here a living target is enough.
        class_1309 target = field_6503.method_5968();
        return target != null && target.method_5805();
    }

    @Override
    public boolean method_6266() {
        class_1309 target = field_6503.method_5968();
        return target != null && target.method_5805() && (!pauseWhenMobIdle || !field_6503.method_5942().method_6357() || inReach(target));
    }

    @Override
    public void method_6269() {
        field_6503.method_5942().method_6335(field_6503.method_5968(), speed);
        cooldown = 0;
    }

    @Override
    public void method_6270() {
        field_6503.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        class_1309 target = field_6503.method_5968();
        if (target == null) {
            return;
        }
        field_6503.method_5988().method_6226(target, 30.0F, 30.0F);
        if (!inReach(target)) {
            field_6503.method_5942().method_6335(target, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        if (cooldown <= 0 && inReach(target)) {
            cooldown = 20;
            field_6503.method_6104(class_1268.field_5808);
            field_6503.method_6121(target);
        }
    }

    private boolean inReach(class_1309 target) {
        double reach = field_6503.method_17681() * 2.0F;
        return field_6503.method_5858(target) <= reach * reach + target.method_17681();
    }
}
