package net.minecraft;

/** Stand-in for Minecraft's block/PlantBlock. */
public class class_2261 extends class_2248 {
    public class_2261(class_4970.class_2251 settings) {
        // No placement or survival checks, unlike Minecraft's plant block.
        super(settings);
    }
}
