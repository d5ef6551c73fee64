// Stand-in for Brigadier's argument node: parses a word with its type and keeps it under its name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.type = type;
    }

    public boolean parse(String word, CommandContext<S> context) {
        T value = type.parse(word);
        if (value != null) context.putArgument(name, value);
        return value != null;
    }
}
