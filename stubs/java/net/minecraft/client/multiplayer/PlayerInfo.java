// Stand-in for Minecraft's tab list entry: the profile, the server's display name and team, the skin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.scores.PlayerTeam;

public record PlayerInfo(GameProfile getProfile, Component getTabListDisplayName, PlayerTeam getTeam) {
    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(getProfile.id());
    }
}
