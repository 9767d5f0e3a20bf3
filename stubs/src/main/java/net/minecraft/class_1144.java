package net.minecraft;

/** Stand-in for Minecraft's client/sound/SoundManager. */
public class class_1144 {
    public void method_4873(class_1113 arg0) {  }
}
