// Stand-in for Minecraft's component contents: plain text, handed to a visitor.
package net.minecraft.network.chat;

import java.util.Optional;
import java.util.function.Function;

public record ComponentContents(String text) {
    public <T> Optional<T> visit(Function<String, Optional<T>> consumer) {
        return consumer.apply(text);
    }
}
