package net.minecraft;

/** Stand-in for Minecraft's client/texture/AbstractTexture. */
public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {
    }
}
