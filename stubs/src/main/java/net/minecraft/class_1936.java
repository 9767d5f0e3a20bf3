package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's world/WorldAccess. */
public interface class_1936 extends class_4538, class_1945, class_1924 {
    void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);

    class_1266 method_8404(class_2338 pos);

    net.minecraft.server.MinecraftServer method_8503();

    @Override
    default List<class_265> method_20743(class_1297 entity, class_238 box) {
        return class_1924.super.method_20743(entity, box);
    }
}
