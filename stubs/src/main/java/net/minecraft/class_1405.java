package net.minecraft;

/** Stand-in for Minecraft's entity/ai/goal/TrackTargetGoal: keeps going while the mob's target lives. */
public abstract class class_1405 extends class_1352 {
    protected final class_1308 field_6660;

    public class_1405(class_1308 mob, boolean checkVisibility) {
        // Visibility flag ignored; Minecraft requires sight.
        this.field_6660 = mob;
    }

    @Override
    public boolean method_6266() {
        class_1309 target = field_6660.method_5968();
        return target != null && target.method_5805();
    }

    @Override
    public void method_6270() {
        field_6660.method_5980(null);
    }
}
