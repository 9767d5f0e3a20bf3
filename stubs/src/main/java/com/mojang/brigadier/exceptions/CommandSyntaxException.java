package com.mojang.brigadier.exceptions;

/** Stand-in for brigadier's CommandSyntaxException. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
