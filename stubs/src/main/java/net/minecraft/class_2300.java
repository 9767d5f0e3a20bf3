package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Minecraft's command/EntitySelector: a player name, or @s / @p for the source's own player. */
public class class_2300 {
    private final String name;

    public class_2300(String name) {
        this.name = name;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        // @p gives the source's own player, not the nearest one as in Minecraft.
        if (name.equals("@s") || name.equals("@p")) {
            return source.method_9207();
        }
        for (Object player : source.method_9211().method_3760().method_14571()) {
            if (((class_3222) player).method_5477().getString().equals(name)) {
                return (class_3222) player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
