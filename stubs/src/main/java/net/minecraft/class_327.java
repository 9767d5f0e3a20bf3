package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client/font/TextRenderer: every character is 6 px wide, lines are 9 px high. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.text());
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width) / CHAR_WIDTH));
    }

    /** wrapLines: splits at line breaks, then wraps at spaces (or mid-word for a word too long) to the width. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                String line = cut > 0 ? rest.substring(0, cut) : rest.substring(0, max);
                lines.add(() -> line);
                rest = cut > 0 ? rest.substring(cut + 1) : rest.substring(max);
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }
}
