package net.fabricmc.loader.impl.launch;

import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;

/** Stand-in for Fabric Loader's launcher: reads fabric.mod.json and answers which mods are loaded. */
public final class Launcher {
    private static final ModMetadata METADATA = ModMetadata.load();
    private static final FabricLoader LOADER = id -> Set.of("minecraft", "java", "fabricloader", "fabric-api", METADATA.id()).contains(id);

    private Launcher() {
    }

    public static FabricLoader loader() {
        return LOADER;
    }
}
