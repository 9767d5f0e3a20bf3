package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/model/EntityModelLayer. */
public class class_5601 {
}
