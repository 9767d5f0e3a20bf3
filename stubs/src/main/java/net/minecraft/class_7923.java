package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's registry/Registries: the stand-in host's static registries. */
public class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_2370<>(class_7924.field_41254, class_2960.method_60656("air"));
    public static final class_7922<class_1792> field_41178 = new class_2370<>(class_7924.field_41197, class_2960.method_60656("air"));
    public static final class_7922<class_1299<?>> field_41177 = new class_2370<>(class_7924.field_41266, class_2960.method_60656("pig"));
    public static final class_2378<class_3917<?>> field_41187 = new class_2370<>(class_7924.field_41207);
    public static final class_2378<class_1865<?>> field_41189 = new class_2370<>(class_7924.field_41216);
    public static final class_2378<class_3956<?>> field_41188 = new class_2370<>(class_7924.field_41217);
    public static final class_2378<class_3414> field_41172 = new class_2370<>(class_7924.field_41225);
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>(class_7924.field_41255);
    public static final class_2378<MapCodec<? extends class_2794>> field_41143 = new class_2370<>(class_7924.field_41275);
    public static final class_2378<MapCodec<? extends class_1966>> field_41156 = new class_2370<>(class_7924.field_41274);
    public static final class_2378<class_1320> field_41190 = new class_2370<>(class_7924.field_41251);
    public static final class_2378<class_1761> field_44687 = new class_2370<>(class_7924.field_44688);
    public static final class_2378<class_1741> field_48977 = new class_2370<>(class_5321.method_29180(class_2960.method_60656("armor_material")));
}
