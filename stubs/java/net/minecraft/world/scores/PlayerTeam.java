// Stand-in for Minecraft's scoreboard team: a name prefix.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record PlayerTeam(String prefix) {
    public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
        return Component.literal(team.prefix).append(name);
    }
}
