// Stand-in for Brigadier's dispatcher: parses the input a word at a time against the registered tree and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        int cursor = 0;
        for (String word : input.split(" ", -1)) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                // Here the first child in registration order that parses the word wins, whereas
                // Brigadier prefers a literal that matches the word.
                if (next == null && child.parse(word, context)) next = child;
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command", input, cursor);
            node = next;
            cursor += word.length() + 1;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return node.getCommand().run(context);
    }
}
