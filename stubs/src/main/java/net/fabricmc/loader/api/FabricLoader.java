package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.launch.Launcher;

/** Stand-in for Fabric Loader's FabricLoader: answers from the mods the stand-in launcher loaded. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return Launcher.loader();
    }

    boolean isModLoaded(String id);
}
