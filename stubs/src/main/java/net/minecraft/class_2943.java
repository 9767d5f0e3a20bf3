package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's entity/data/TrackedDataHandlerRegistry. */
public class class_2943 {
    /**
     * These are type markers only; unlike Minecraft's handlers, they cannot serialize values.
     */
    public static final class_2941<Byte> field_13319 = new class_2941<>() { };
    public static final class_2941<Integer> field_13327 = new class_2941<>() { };
    public static final class_2941<Float> field_13320 = new class_2941<>() { };
    public static final class_2941<String> field_13326 = new class_2941<>() { };
    public static final class_2941<Boolean> field_13323 = new class_2941<>() { };
    public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>() { };
}
