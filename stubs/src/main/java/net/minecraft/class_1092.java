package net.minecraft;

/** Stand-in for Minecraft's client/render/model/BakedModelManager. */
public class class_1092 {
}
