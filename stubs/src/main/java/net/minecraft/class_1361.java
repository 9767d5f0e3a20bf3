package net.minecraft;

import java.util.EnumSet;

/** Stand-in for Minecraft's entity/ai/goal/LookAtEntityGoal: now and then looks at the closest entity of a type within range. */
public class class_1361 extends class_1352 {
    private final class_1308 mob;
    private final Class<? extends class_1309> targetType;
    private final float range;
    private final float chance;
    private class_1297 lookTarget;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this(mob, targetType, range, 0.02F);
    }

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range, float chance) {
        this.mob = mob;
        this.targetType = targetType;
        this.range = range;
        this.chance = chance;
        method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (mob.method_59922().method_43057() >= chance) {
            return false;
        }
        // Unlike Minecraft, which looks at the mob's current attack target when it has one, this
        // stub always searches for the closest entity of the type.
        lookTarget = null;
        double best = Double.MAX_VALUE;
        for (class_1309 candidate : mob.method_37908().method_8390(targetType, mob.method_5829().method_1014(range), e -> e != mob)) {
            double d = candidate.method_5858(mob);
            if (d < best && d <= range * range) {
                best = d;
                lookTarget = candidate;
            }
        }
        return lookTarget != null;
    }

    @Override
    public boolean method_6266() {
        return lookTarget != null && lookTarget.method_5805() && lookTime > 0
                && mob.method_5858(lookTarget) <= range * range;
    }

    @Override
    public void method_6269() {
        lookTime = 40 + mob.method_59922().method_43048(40);
    }

    @Override
    public void method_6270() {
        lookTarget = null;
    }

    @Override
    public void method_6268() {
        lookTime--;
        mob.method_5988().method_6226(lookTarget, 10.0F, 40.0F);
    }
}
