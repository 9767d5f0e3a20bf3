package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's component/type/LoreComponent: tooltip lines (component names are yarn names). */
public record class_9290(List<class_2561> lines, List<class_2561> styledLines) {
    public static final class_9290 field_49340 = new class_9290(List.of());

    public class_9290(List<class_2561> lines) {
        // Unstyled here; Minecraft adds purple italic.
        this(lines, lines);
    }
}
