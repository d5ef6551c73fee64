// Stand-in for Minecraft's chat component: own text, a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder text = new StringBuilder(getContents().text());
        getSiblings().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new ComponentContents(text));
    }
}
