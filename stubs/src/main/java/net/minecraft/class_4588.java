package net.minecraft;

/** Stand-in for Minecraft's client/render/VertexConsumer. */
public interface class_4588 {
    default class_4588 method_1336(int arg0, int arg1, int arg2, int arg3) { return null; }
    default class_4588 method_22912(float arg0, float arg1, float arg2) { return null; }
    default class_4588 method_22913(float arg0, float arg1) { return null; }
    default class_4588 method_22914(float arg0, float arg1, float arg2) { return null; }
    default class_4588 method_22921(int arg0, int arg1) { return null; }
    default class_4588 method_22922(int arg0) { return null; }
    default class_4588 method_56824(class_4587.class_4665 arg0, float arg1, float arg2, float arg3) { return null; }
    default class_4588 method_60796(int arg0, int arg1) { return null; }
    default class_4588 method_60803(int arg0) { return null; }
    default class_4588 method_60831(class_4587.class_4665 arg0, float arg1, float arg2, float arg3) { return null; }
}
