/*
 * Keeps only factory, spawn group, dimensions and tracking values; settings vanilla builders add,
 * such as fire immunity, summonability and required feature flags, are absent.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's entity/EntityType: factory, spawn group, dimensions and tracking
 * values; the vanilla types the mod and host use are registered under their vanilla ids.
 */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1498> field_6139 = vanilla("horse", class_1498::new, class_1311.field_6294, 1.3964844F, 1.6F, 10);
    public static final class_1299<class_1495> field_6067 = vanilla("donkey", class_1495::new, class_1311.field_6294, 1.3964844F, 1.5F, 10);
    public static final class_1299<class_1500> field_6057 = vanilla("mule", class_1500::new, class_1311.field_6294, 1.3964844F, 1.6F, 8);
    public static final class_1299<class_1531> field_6131 = vanilla("armor_stand", class_1531::new, class_1311.field_17715, 0.5F, 1.975F, 10);
    public static final class_1299<class_1667> field_6122 = vanilla("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F, 4);
    public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F, 6);
    public static final class_1299<class_1533> field_6043 = vanilla("item_frame", class_1533::new, class_1311.field_17715, 0.5F, 0.5F, 10);
    public static final class_1299<class_1536> field_6133 = vanilla("fishing_bobber", null, class_1311.field_17715, 0.25F, 0.25F, 4);
    public static final class_1299<class_1657> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6F, 1.8F, 32);

    private final class_1299.class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final int maxTrackDistance;
    private final int trackTickInterval;

    public class_1299(class_1299.class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int maxTrackDistance, int trackTickInterval) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.maxTrackDistance = maxTrackDistance;
        this.trackTickInterval = trackTickInterval;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String id, class_1299.class_4049<T> factory, class_1311 group, float width, float height, int range) {
        // Every type gets a tracking tick interval of 3, while vanilla gives players 2, arrows and
        // items 20 and item frames Integer.MAX_VALUE.
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id),
                new class_1299<>(factory, group, class_4048.method_18384(width, height), range, 3));
    }

    public T method_5883(class_1937 world) {
        // No feature-flag check runs first, unlike vanilla.
        return factory == null ? null : factory.create(this, world);
    }

    public class_1311 method_5891() {
        return spawnGroup;
    }

    public class_4048 method_18386() {
        return dimensions;
    }

    public float method_17685() {
        return dimensions.comp_2185();
    }

    public float method_17686() {
        return dimensions.comp_2186();
    }

    public int method_18387() {
        return maxTrackDistance;
    }

    public int method_18388() {
        return trackTickInterval;
    }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_2561 method_5897() {
        return class_2561.method_43471(method_5882());
    }

    public String method_35050() {
        return class_7923.field_41177.method_10221(this).method_12832();
    }

    @Override
    public String toString() {
        return method_5882();
    }

    /** Stand-in for Minecraft's entity/EntityType$EntityFactory. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
