package net.minecraft;

/** Stand-in for Minecraft's world/LocalDifficulty: a local difficulty value. */
public class class_1266 {
    private final float localDifficulty;

    /**
     * The value is taken as given instead of being computed from difficulty and time.
     */
    public class_1266(float localDifficulty) {
        this.localDifficulty = localDifficulty;
    }

    public class_1266() {
        this(1.5F);
    }

    public float method_5457() {
        return localDifficulty;
    }

    public float method_5458() {
        return localDifficulty < 2.0F ? 0.0F : localDifficulty > 4.0F ? 1.0F : (localDifficulty - 2.0F) / 2.0F;
    }
}
