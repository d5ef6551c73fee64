// Stand-in for Brigadier's literal node: matches its own name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public LiteralArgumentBuilder(String literal) {
        super(literal);
    }

    public boolean parse(String word, CommandContext<S> context) {
        return word.equals(name);
    }
}
