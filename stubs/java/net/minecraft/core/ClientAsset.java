// Stand-in for Minecraft's client assets: a texture from the game's resources or a downloaded one.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    Identifier id();

    record ResourceTexture(Identifier id) implements ClientAsset {
    }

    record DownloadedTexture(Identifier id, String url) implements ClientAsset {
    }
}
