package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Minecraft's scoreboard/Team: a name, a colour and its members' names. */
public class class_268 extends class_270 {
    private final String name;
    private final Set<String> playerList = new LinkedHashSet<>();
    private class_124 color = class_124.field_1070;

    /**
     * The scoreboard argument is ignored, so colour changes reach no scoreboard, unlike the game's
     * team.
     */
    public class_268(class_269 scoreboard, String name) {
        this.name = name;
    }

    @Override
    public String method_1197() {
        return name;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    public class_124 method_1202() {
        return color;
    }

    @Override
    public Collection<String> method_1204() {
        return playerList;
    }
}
