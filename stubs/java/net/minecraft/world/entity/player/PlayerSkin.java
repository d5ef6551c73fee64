// Stand-in for Minecraft's player skin: body, cape and elytra textures and the model.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset body, ClientAsset cape, ClientAsset elytra, PlayerModelType model, boolean secure) {
}
