// Stand-in for Minecraft's default skins: one picked from the UUID, the same each time.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class DefaultPlayerSkin {
    public static PlayerSkin get(UUID id) {
        boolean slim = (id.hashCode() & 1) == 1;
        Identifier texture = Identifier.fromNamespaceAndPath("minecraft", "entity/player/" + (slim ? "slim/alex" : "wide/steve"));
        return new PlayerSkin(new ClientAsset.ResourceTexture(texture), null, null, slim ? PlayerModelType.SLIM : PlayerModelType.WIDE, true);
    }
}
