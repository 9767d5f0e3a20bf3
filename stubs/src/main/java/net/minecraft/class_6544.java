package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's world/biome/source/util/MultiNoiseUtil. */
public class class_6544 {

    /** Stand-in for Minecraft's world/biome/source/util/MultiNoiseUtil$MultiNoiseSampler. */
    public record class_6552(class_6910 temperature, class_6910 humidity, class_6910 continentalness, class_6910 erosion, class_6910 depth,
                             class_6910 weirdness, List<?> spawnTarget) {
        /** Host: every density function the constant 0, as the stand-in world passes to biome sources. */
        public static final class_6552 ZERO = new class_6552(class_6916.method_40480(0.0), class_6916.method_40480(0.0), class_6916.method_40480(0.0),
                class_6916.method_40480(0.0), class_6916.method_40480(0.0), class_6916.method_40480(0.0), List.of());
    }
}
