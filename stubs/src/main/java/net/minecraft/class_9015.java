package net.minecraft;

/** Stand-in for Minecraft's scoreboard/ScoreHolder. */
public interface class_9015 {
    String method_5820();

    default class_2561 method_5476() {
        return null;
    }
}
