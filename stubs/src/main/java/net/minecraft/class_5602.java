package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/model/EntityModelLayers. */
public class class_5602 {
    public static final class_5601 field_27579 = null;
    public static final class_5601 field_27580 = null;
    public static final class_5601 field_27582 = null;
    public static final class_5601 field_27583 = null;
    public static final class_5601 field_27581 = null;
    public static final class_5601 field_27577 = null;
}
