// Stand-in for Brigadier's string argument, in its single-word form.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /**
     * Returns null when the word does not fit, unlike Brigadier, which parses from a StringReader.
     */
    public String parse(String word) {
        return word.matches("[0-9A-Za-z_.+-]+") ? word : null;
    }
}
