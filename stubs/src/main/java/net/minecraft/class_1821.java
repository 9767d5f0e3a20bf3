package net.minecraft;

/** Stand-in for Minecraft's item/ShovelItem: a mining tool for blocks tagged minecraft:mineable/shovel. */
public class class_1821 extends class_1766 {
    /**
     * No vanilla path-making on use.
     */
    public class_1821(class_1832 material, class_1792.class_1793 settings) {
        super(material, class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/shovel")), settings);
    }
}
