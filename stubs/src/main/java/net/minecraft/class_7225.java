package net.minecraft;

/** Stand-in for Minecraft's registry/RegistryWrapper. */
public interface class_7225<T> {
    /** Stand-in for Minecraft's registry/RegistryWrapper$WrapperLookup; the stand-in needs no lookups. */
    interface class_7874 {
        class_7874 EMPTY = new class_7874() {
        };
    }
}
