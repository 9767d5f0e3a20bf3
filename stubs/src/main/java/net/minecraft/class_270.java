package net.minecraft;

/** Stand-in for Minecraft's scoreboard/AbstractTeam. */
public abstract class class_270 {
    public abstract String method_1197();

    public abstract java.util.Collection<String> method_1204();

    public boolean method_1206(class_270 team) {
        return team == this;
    }
}
