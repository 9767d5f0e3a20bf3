package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's client/render/RenderLayer: a named layer, with one instance per (kind, texture). */
public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new HashMap<>();
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    private static class_1921 of(String name, class_2960 texture) {
        return LAYERS.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", key -> new class_1921(name, texture));
    }

    public static class_1921 method_23577() {
        return of("solid", null);
    }

    public static class_1921 method_23579() {
        return of("cutout_mipped", null);
    }

    public static class_1921 method_23581() {
        return of("cutout", null);
    }

    public static class_1921 method_23583() {
        return of("translucent", null);
    }

    public static class_1921 method_23594() {
        return of("lines", null);
    }

    public static class_1921 method_23572(class_2960 texture) {
        return of("entity_solid", texture);
    }

    public static class_1921 method_23576(class_2960 texture) {
        return of("entity_cutout", texture);
    }

    public static class_1921 method_23578(class_2960 texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static class_1921 method_23580(class_2960 texture) {
        return of("entity_translucent", texture);
    }

    public static class_1921 method_25448(class_2960 texture) {
        return of("armor_cutout_no_cull", texture);
    }

    /** Host: the layer's kind, e.g. "entity_cutout_no_cull". */
    public String name() {
        return name;
    }

    /** Host: the texture the layer binds, null for the block and line layers. */
    public class_2960 texture() {
        return texture;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
