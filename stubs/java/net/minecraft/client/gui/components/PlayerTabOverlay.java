// Stand-in for Minecraft's tab list: the name it draws for an entry.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerTabOverlay {
    public Component getNameForDisplay(PlayerInfo entry) {
        if (entry.getTabListDisplayName() != null) return entry.getTabListDisplayName();
        Component name = Component.literal(entry.getProfile().name());
        return entry.getTeam() == null ? name : PlayerTeam.formatNameForTeam(entry.getTeam(), name);
    }
}
