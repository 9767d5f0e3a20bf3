package net.minecraft;

/** Stand-in for Minecraft's entity/ai/control/LookControl: turns the head (and pitch) toward a point, limited per tick. */
public class class_1333 {
    protected final class_1308 field_6361;
    private class_243 lookAt;
    private float maxYawChange;
    private float maxPitchChange;

    public class_1333(class_1308 entity) {
        this.field_6361 = entity;
    }

    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYawChange, maxPitchChange);
    }

    public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        this.lookAt = new class_243(x, y, z);
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
    }

    public void method_6231() {
        // With no look point this stub leaves the head as it is, whereas Minecraft's LookControl
        // turns head yaw back toward body yaw and clamps it against the body.
        if (lookAt == null) {
            return;
        }
        double dx = lookAt.field_1352 - field_6361.method_23317();
        double dy = lookAt.field_1351 - field_6361.method_23320();
        double dz = lookAt.field_1350 - field_6361.method_23321();
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
        field_6361.method_5847(step(field_6361.method_5791(), yaw, maxYawChange));
        field_6361.method_36457(step(field_6361.method_36455(), pitch, maxPitchChange));
        lookAt = null;
    }

    private static float step(float from, float to, float max) {
        float delta = class_3532.method_15393(to - from);
        return from + class_3532.method_15363(delta, -max, max);
    }
}
