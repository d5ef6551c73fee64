/*
 * Rewrites a chat component tree so that occurrences of one string become another, rebuilding each
 * affected node as a literal that keeps its original style and recursing into siblings; subtrees
 * that never contain the string are returned as the same object.
 */
package me.laz.identityswap.client.util;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TextReplaceUtil {

    private TextReplaceUtil() {
    }

    /**
     * Replaces real player name with fake name in Text components while
     * preserving styles, colors, and structure.
     */
    public static Component replacePlayerName(Component original, String real, String fake) {
        // getString flattens this node and all its siblings, so a subtree without the name is
        // skipped whole.
        if (!original.getString().contains(real)) {
            return original;
        }

        if (original.getSiblings().isEmpty()) {
            String own = original.getString();
            if (own.contains(real)) {
                MutableComponent result = Component.literal(own.replace(real, fake));
                result.setStyle(original.getStyle());
                return result;
            }
            return original;
        }

        // Keep the component's own text, not only its siblings
        StringBuilder ownText = new StringBuilder();
        // Returning empty keeps the visit going, so all of this node's own text parts are
        // collected.
        original.getContents().visit(part -> {
            ownText.append(part);
            return Optional.empty();
        });
        MutableComponent result = Component.literal(ownText.toString().replace(real, fake));
        result.setStyle(original.getStyle());
        // For example, "Hi " plus sibling "Steve", with real "Steve" and fake "Alex", becomes "Hi
        // " plus "Alex", each keeping its own style.
        for (Component child : original.getSiblings()) {
            result.append(replacePlayerName(child, real, fake));
        }

        return result;
    }
}
