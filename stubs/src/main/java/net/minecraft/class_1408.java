package net.minecraft;

/**
 * Stand-in for Minecraft's entity/ai/pathing/EntityNavigation: no path finding; the mob walks
 * straight at its target position (or entity), jumping when it runs into a block.
 */
public class class_1408 {
    protected final class_1308 field_6684;
    private class_243 target;
    private class_1297 targetEntity;
    private double speed;

    public class_1408(class_1308 mob) {
        this.field_6684 = mob;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        // Always reports success, while Minecraft's navigation returns false when it finds no
        // path.
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        this.target = entity.method_19538();
        this.targetEntity = entity;
        this.speed = speed;
        return true;
    }

    public void method_6340() {
        target = null;
        targetEntity = null;
        // Minecraft's stop only drops the path; here the mob's movement speed is also zeroed at
        // once.
        field_6684.method_6125(0.0F);
    }

    public boolean method_6357() {
        return target == null;
    }

    public void method_6360() {
        if (target == null) {
            // An idle move control stops the mob's own forward walk (MoveControl's WAIT state).
            field_6684.field_6250 = 0.0F;
            return;
        }
        if (targetEntity != null) {
            if (!targetEntity.method_5805()) {
                method_6340();
                return;
            }
            target = targetEntity.method_19538();
        }
        double dx = target.field_1352 - field_6684.method_23317();
        double dz = target.field_1350 - field_6684.method_23321();
        double reach = targetEntity != null ? (field_6684.method_17681() + targetEntity.method_17681()) / 2.0 + 0.5 : 0.5;
        if (dx * dx + dz * dz < reach * reach) {
            method_6340();
            return;
        }
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        field_6684.method_36456(yaw);
        field_6684.method_5636(yaw);
        field_6684.method_5847(yaw);
        field_6684.method_6125((float) (speed * field_6684.method_45325(class_5134.field_23719)));
        if (field_6684.field_5976 && field_6684.method_24828()) {
            field_6684.method_6043();
        }
    }
}
