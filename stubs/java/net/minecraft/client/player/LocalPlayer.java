// Stand-in for Minecraft's local player: its name and UUID.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.network.chat.Component;

public record LocalPlayer(GameProfile profile) {
    public Component getName() {
        return Component.literal(profile.name());
    }

    public UUID getUUID() {
        return profile.id();
    }
}
