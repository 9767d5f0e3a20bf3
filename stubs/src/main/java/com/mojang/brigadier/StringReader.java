package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for brigadier's StringReader: a cursor over the command line. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * Stops only at a space; brigadier also stops at characters other than letters, digits and
     * _-.+, and its readString reads quoted strings.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public String readString() {
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        String token = readUnquotedString();
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected integer: " + token);
        }
    }
}
