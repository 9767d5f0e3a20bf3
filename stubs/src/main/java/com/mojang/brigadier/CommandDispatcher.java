/*
 * Unlike brigadier, keeps the builders rather than built command nodes, and walks the first child
 * that accepts each word.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for brigadier's CommandDispatcher: keeps the registered literal trees and parses a
 * command line along them, literal by literal and argument by argument.
 */
@SuppressWarnings("unchecked")
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns the builder given, where brigadier returns the built literal node.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public List<ArgumentBuilder<S, ?>> getRoots() {
        return roots;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // A leading slash is dropped here; brigadier's own execute does not strip it.
        StringReader reader = new StringReader(input.startsWith("/") ? input.substring(1) : input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> next = null;
            int start = reader.getCursor();
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                reader.setCursor(start);
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (reader.readUnquotedString().equals(literal.getLiteral())) {
                        next = child;
                        break;
                    }
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(reader));
                        next = child;
                        break;
                    } catch (CommandSyntaxException | RuntimeException e) {
                        // try the next sibling
                    }
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown or incomplete command: " + reader.getRemaining());
            }
            node = next;
            children = node.getChildren();
            if (reader.canRead()) {
                reader.setCursor(reader.getCursor() + 1);
            }
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Brigadier has no overload taking a raw line and source, and it leaves out nodes the source
     * may not use; this one tests no requirement.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String line = input.startsWith("/") ? input.substring(1) : input;
        int split = line.lastIndexOf(' ');
        String parent = split < 0 ? "" : line.substring(0, split);
        SuggestionsBuilder builder = new SuggestionsBuilder(line, split + 1);
        List<ArgumentBuilder<S, ?>> children = roots;
        Map<String, Object> arguments = new HashMap<>();
        if (!parent.isEmpty()) {
            for (String word : parent.split(" ")) {
                ArgumentBuilder<S, ?> next = null;
                for (ArgumentBuilder<S, ?> child : children) {
                    if (child instanceof LiteralArgumentBuilder<?> literal ? literal.getLiteral().equals(word)
                            : child instanceof RequiredArgumentBuilder<?, ?> argument && parses(argument, word, arguments)) {
                        next = child;
                        break;
                    }
                }
                if (next == null) {
                    return builder.buildFuture();
                }
                children = next.getChildren();
            }
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(builder.getRemaining())) {
                    builder.suggest(literal.getLiteral());
                }
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                try {
                    ((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider().getSuggestions(context, builder).join();
                } catch (CommandSyntaxException e) {
                    // no suggestions from this argument
                }
            }
        }
        return builder.buildFuture();
    }

    private static boolean parses(RequiredArgumentBuilder<?, ?> argument, String word, Map<String, Object> arguments) {
        try {
            arguments.put(argument.getName(), argument.getType().parse(new StringReader(word)));
            return true;
        } catch (CommandSyntaxException | RuntimeException e) {
            return false;
        }
    }
}
