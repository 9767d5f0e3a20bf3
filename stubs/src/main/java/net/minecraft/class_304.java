package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's client/option/KeyBinding: a bound key (input type and GLFW code), its
 * pressed state and the presses not yet consumed by {@link #method_1436()}. Every binding created is
 * kept, and the stand-in keyboard and mouse press and release them by key.
 */
public class class_304 implements Comparable<class_304> {
    private static final List<class_304> ALL = new ArrayList<>();
    private static final Map<Integer, String> KEY_NAMES = Map.ofEntries(Map.entry(32, "Space"), Map.entry(256, "Escape"),
            Map.entry(257, "Enter"), Map.entry(258, "Tab"), Map.entry(259, "Backspace"), Map.entry(262, "Right Arrow"),
            Map.entry(263, "Left Arrow"), Map.entry(264, "Down Arrow"), Map.entry(265, "Up Arrow"), Map.entry(340, "Left Shift"),
            Map.entry(341, "Left Control"), Map.entry(342, "Left Alt"), Map.entry(344, "Right Shift"),
            Map.entry(345, "Right Control"), Map.entry(346, "Right Alt"));
    private final String translationKey;
    private final String category;
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    /** Host: sets the pressed state of every binding bound to the key, counting a press when it goes down. */
    public static void setKeyPressed(class_3675.class_307 type, int code, boolean pressed) {
        // Presses every binding on the key, where Minecraft's key map holds one binding per key.
        for (class_304 binding : ALL) {
            if (binding.type == type && binding.code == code) {
                binding.method_23481(pressed);
                if (pressed) {
                    binding.timesPressed++;
                }
            }
        }
    }

    /** Host: releases every binding (as when a screen opens). */
    public static void unpressAll() {
        ALL.forEach(binding -> binding.method_23481(false));
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        // Ignores scanCode, which Minecraft matches when the key code is unknown.
        return type == class_3675.class_307.field_1668 && code == keyCode;
    }

    public String method_1431() {
        return translationKey;
    }

    public String method_1423() {
        return category;
    }

    /** getBoundKeyLocalizedText: the key's printed character, or its English name. */
    public class_2561 method_16007() {
        String name;
        if (type == class_3675.class_307.field_1672) {
            name = switch (code) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (code + 1);
            };
        } else if (code > 32 && code <= 96) {
            name = String.valueOf((char) code).toLowerCase();
        } else if (code >= 290 && code <= 314) {
            name = "F" + (code - 289);
        } else {
            name = KEY_NAMES.getOrDefault(code, "Key " + code);
        }
        return class_2561.method_43470(name);
    }

    @Override
    public int compareTo(class_304 other) {
        // Sorts categories alphabetically; Minecraft orders them by its fixed category order.
        int byCategory = category.compareTo(other.category);
        return byCategory != 0 ? byCategory : translationKey.compareTo(other.translationKey);
    }
}
