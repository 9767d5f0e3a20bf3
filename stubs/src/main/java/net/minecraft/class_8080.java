package net.minecraft;

/** Stand-in for Minecraft's entity/LimbAnimator: limb swing speed and position. */
public class class_8080 {
    private float speed;
    private float pos;

    public float method_48566() {
        return speed;
    }

    public void method_48567(float speed) {
        this.speed = speed;
    }

    public void method_48568(float speed, float multiplier) {
        this.speed += (Math.min(speed, 1.0F) - this.speed) * multiplier;
        this.pos += this.speed;
    }
}
