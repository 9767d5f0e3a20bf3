package net.minecraft;

/** Stand-in for Minecraft's registry/RegistryKeys: the keys of the registries. */
public class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension"));
    public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(class_2960.method_60656("worldgen/biome"));
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60656("block"));
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60656("item"));
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(class_2960.method_60656("entity_type"));
    public static final class_5321<class_2378<class_3917<?>>> field_41207 = class_5321.method_29180(class_2960.method_60656("menu"));
    public static final class_5321<class_2378<class_1865<?>>> field_41216 = class_5321.method_29180(class_2960.method_60656("recipe_serializer"));
    public static final class_5321<class_2378<class_3956<?>>> field_41217 = class_5321.method_29180(class_2960.method_60656("recipe_type"));
    public static final class_5321<class_2378<class_3414>> field_41225 = class_5321.method_29180(class_2960.method_60656("sound_event"));
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = class_5321.method_29180(class_2960.method_60656("block_entity_type"));
    public static final class_5321<class_2378<com.mojang.serialization.MapCodec<? extends class_2794>>> field_41275 = class_5321.method_29180(class_2960.method_60656("worldgen/chunk_generator"));
    public static final class_5321<class_2378<com.mojang.serialization.MapCodec<? extends class_1966>>> field_41274 = class_5321.method_29180(class_2960.method_60656("worldgen/biome_source"));
    public static final class_5321<class_2378<class_1320>> field_41251 = class_5321.method_29180(class_2960.method_60656("attribute"));
    public static final class_5321<class_2378<class_2582>> field_41252 = class_5321.method_29180(class_2960.method_60656("banner_pattern"));
    public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(class_2960.method_60656("creative_mode_tab"));
}
