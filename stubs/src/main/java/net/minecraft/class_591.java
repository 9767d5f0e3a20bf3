package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/model/PlayerEntityModel. */
public class class_591<T extends class_1309> extends class_572<T> {
    public class_630 field_3479;
    public class_630 field_3482;
    public class_630 field_3483;
    public class_630 field_3484;
    public class_630 field_3486;
}
