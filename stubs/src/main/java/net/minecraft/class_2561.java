package net.minecraft;

/** Stand-in for Minecraft's text/Text. */
public interface class_2561 extends class_5348 {
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    /**
     * This wraps this text as a sibling of an empty literal. Minecraft's copy keeps this text's
     * own content, siblings and style.
     */
    default class_5250 method_27661() {
        return method_43470("").method_10852(this);
    }

    default class_5481 method_30937() {
        return this::getString;
    }
}
