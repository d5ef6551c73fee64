// Stand-in for Minecraft's mutable chat component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public ComponentContents getContents() {
        return contents;
    }

    public Style getStyle() {
        return style;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Replaces the whole style, unlike Minecraft, which merges the format into the existing
        // style.
        return setStyle(new Style(format));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }
}
