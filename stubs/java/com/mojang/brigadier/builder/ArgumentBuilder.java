// Stand-in for Brigadier's argument builder, which here is also the node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final String name;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    public abstract boolean parse(String word, CommandContext<S> context);

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) {
        // Here a child with the same name replaces the earlier one, while Brigadier merges their
        // children.
        children.put(child.name, child);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    public Collection<ArgumentBuilder<S, ?>> getChildren() {
        return children.values();
    }

    public Command<S> getCommand() {
        return command;
    }
}
