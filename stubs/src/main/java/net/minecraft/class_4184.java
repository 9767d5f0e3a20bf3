package net.minecraft;

/** Stand-in for Minecraft's client/render/Camera: sits at the focused entity's eyes. */
public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private class_1297 focusedEntity;

    /** Host: moves the camera to the entity's eye position. */
    public void update(class_1297 focusedEntity, float tickDelta) {
        this.focusedEntity = focusedEntity;
        this.pos = focusedEntity.method_5836(tickDelta);
    }

    public class_243 method_19326() {
        return pos;
    }

    public class_1297 method_19331() {
        return focusedEntity;
    }
}
