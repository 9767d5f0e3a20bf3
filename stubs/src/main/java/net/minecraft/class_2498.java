package net.minecraft;

/** Stand-in for Minecraft's sound/BlockSoundGroup: volume, pitch and the five sounds (null in the stand-in). */
public class class_2498 {
    /**
     * All five sounds are null in this stub, unlike Minecraft, where every group carries non-null
     * sound events.
     */
    public static final class_2498 field_11544 = new class_2498(1.0F, 1.0F, null, null, null, null, null);
    public static final class_2498 field_11547 = new class_2498(1.0F, 1.0F, null, null, null, null, null);
    public static final class_2498 field_11543 = new class_2498(1.0F, 1.0F, null, null, null, null, null);
    public static final class_2498 field_17580 = new class_2498(1.0F, 1.0F, null, null, null, null, null);
    public final float field_11542;
    public final float field_11540;
    private final class_3414 breakSound;
    private final class_3414 stepSound;
    private final class_3414 placeSound;
    private final class_3414 hitSound;
    private final class_3414 fallSound;

    public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound, class_3414 placeSound, class_3414 hitSound, class_3414 fallSound) {
        this.field_11542 = volume;
        this.field_11540 = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    public float method_10597() {
        return field_11542;
    }

    public float method_10599() {
        return field_11540;
    }

    public class_3414 method_10595() {
        return breakSound;
    }

    public class_3414 method_10594() {
        return stepSound;
    }

    public class_3414 method_10598() {
        return placeSound;
    }

    public class_3414 method_10596() {
        return hitSound;
    }

    public class_3414 method_10593() {
        return fallSound;
    }
}
