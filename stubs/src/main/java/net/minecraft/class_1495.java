package net.minecraft;

/** Stand-in for Minecraft's entity/passive/DonkeyEntity. */
public class class_1495 extends class_1492 {
    public class_1495(class_1299<? extends class_1495> type, class_1937 world) {
        super(type, world);
    }
}
