package net.minecraft;

/** Stand-in for Minecraft's block/entity/BannerBlockEntity. */
public class class_2573 extends class_2586 {
    public class_2573(class_2338 pos, class_2680 state) {
        super(class_2591.field_11905, pos, state);
    }
}
