package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/**
 * Stand-in for Minecraft's server/command/CommandManager: its dispatcher is filled by the listeners of
 * CommandRegistrationCallback when it is made (as Fabric API does), and runs command lines.
 */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_2170.class_5364 environment, class_7157 registryAccess) {
        // Only the callback's listeners fill the dispatcher; unlike Minecraft, no vanilla commands
        // are registered.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs a command line (with or without the leading slash); a failure is sent to the source as an error. */
    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException | RuntimeException e) {
            source.method_9213(class_2561.method_43470(String.valueOf(e.getMessage())));
        }
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Stand-in for Minecraft's server/command/CommandManager$RegistrationEnvironment. */
    public enum class_5364 {
        field_25419, field_25420, field_25421;
    }
}
