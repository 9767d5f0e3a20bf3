package net.minecraft;

/** Stand-in for Minecraft's text/OrderedText: here, the text a line shows. */
@FunctionalInterface
public interface class_5481 {
    String text();
}
