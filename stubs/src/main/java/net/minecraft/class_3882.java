package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/model/ModelWithArms. */
public interface class_3882 {
    void method_2803(class_1306 arm, class_4587 matrices);
}
