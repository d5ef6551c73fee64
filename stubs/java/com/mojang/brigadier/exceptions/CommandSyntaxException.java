// Stand-in for Brigadier's syntax error: the message and the input up to where parsing stopped.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message + ": " + input.substring(0, cursor) + "<--[HERE]");
    }
}
