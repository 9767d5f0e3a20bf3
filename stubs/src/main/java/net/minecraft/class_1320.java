package net.minecraft;

/** Stand-in for Minecraft's entity/attribute/EntityAttribute: a translation key, a default and clamps. */
public class class_1320 {
    private final String translationKey;
    private final double fallback;
    private final double min;
    private final double max;

    public class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    public double method_6169() {
        return fallback;
    }

    public String method_26830() {
        return translationKey;
    }

    /**
     * Clamps every attribute, NaN to min; in Minecraft only ClampedEntityAttribute clamps, and a
     * plain EntityAttribute returns the value unchanged.
     */
    public double method_6165(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
