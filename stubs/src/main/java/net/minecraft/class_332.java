package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for Minecraft's client/gui/DrawContext: draws nothing. It keeps plain state: the matrix
 * stack, the scissor stack, the text strings drawn, tooltips included (in {@link #texts}, for tests),
 * and the textures drawn with their top-left corner (in {@link #blits}).
 */
public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    /** Host: every text drawn, in order. */
    public final List<String> texts = new ArrayList<>();
    /** Host: every texture drawn (id and top-left corner before the pose), in order. */
    public final List<Blit> blits = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // The rectangle is pushed as given, while Minecraft pushes its intersection with the
        // rectangle already on top, so a nested scissor there can never widen the clip.
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** Host: the scissor rectangles in force, innermost first. */
    public Deque<int[]> scissorStack() {
        return scissors;
    }

    private int text(class_327 textRenderer, String text, int x, boolean shadow) {
        texts.add(text);
        return x + textRenderer.method_1727(text) + (shadow ? 1 : 0);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return text(textRenderer, text.getString(), x, shadow);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return text(textRenderer, text.text(), x, shadow);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return text(textRenderer, text, x, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return text(textRenderer, text.getString(), x, true);
    }

    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return text(textRenderer, text.text(), x, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        text(textRenderer, text.getString(), centerX - textRenderer.method_27525(text) / 2, true);
    }

    /**
     * Fills, borders and item draws have empty bodies in this stub and leave no trace in texts or
     * blits, whereas Minecraft draws them.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_52706(class_2960 texture, int x, int y, int width, int height) {
        blits.add(new Blit(texture, x, y));
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y));
    }

    public void method_25291(class_2960 texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y));
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y));
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51445(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        texts.add(text.getString());
    }

    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        text.forEach(line -> texts.add(line.getString()));
    }

    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
    }

    /** Host: a texture drawn at (x, y). */
    public record Blit(class_2960 texture, int x, int y) {
    }
}
