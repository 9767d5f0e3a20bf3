/*
 * Unlike brigadier's ArgumentType, has no listSuggestions or getExamples defaults.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for brigadier's ArgumentType. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
