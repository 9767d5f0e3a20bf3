package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/model/EntityModelLayers: the vanilla player, donkey and mule layers. */
public class class_5602 {
    /**
     * Only eight of Minecraft's many model layers are defined here.
     */
    public static final class_5601 field_27466 = create("donkey", "main");
    public static final class_5601 field_27544 = create("mule", "main");
    public static final class_5601 field_27577 = create("player", "main");
    public static final class_5601 field_27579 = create("player", "inner_armor");
    public static final class_5601 field_27580 = create("player", "outer_armor");
    public static final class_5601 field_27581 = create("player_slim", "main");
    public static final class_5601 field_27582 = create("player_slim", "inner_armor");
    public static final class_5601 field_27583 = create("player_slim", "outer_armor");

    private static class_5601 create(String id, String layer) {
        return new class_5601(class_2960.method_60656(id), layer);
    }
}
