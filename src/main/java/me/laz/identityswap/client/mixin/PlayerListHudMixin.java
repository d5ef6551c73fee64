/*
 * Rewrites the tab list name shown for the local player while an identity is active. Before
 * PlayerTabOverlay computes a display name, the hook compares the entry's profile id with the
 * local player's UUID. On a match it either puts the fake name inside a server-supplied display
 * name or builds a plain fake name styled by the player's team, and cancels the vanilla
 * computation. Other entries, and the inactive case, fall through unchanged.
 */
package me.laz.identityswap.client.mixin;

import me.laz.identityswap.client.identity.IdentityManager;
import me.laz.identityswap.client.util.TextReplaceUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.scores.PlayerTeam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class PlayerListHudMixin {

    @Inject(method = "getNameForDisplay", at = @At("HEAD"), cancellable = true)
    private void identitySwap$replaceName(PlayerInfo entry, CallbackInfoReturnable<Component> cir) {
        Minecraft client = Minecraft.getInstance();
        if (!IdentityManager.isActive() || client.player == null) return;

        // Only replace for the local player's entry
        if (!entry.getProfile().id().equals(client.player.getUUID())) return;

        Component original = entry.getTabListDisplayName();
        // The profile name, not the visible display text, is the string searched for inside the
        // custom display name.
        String originalName = entry.getProfile().name();
        String fakeName = IdentityManager.getName();

        // Custom tab list display name: replace the name inside it
        if (original != null) {
            cir.setReturnValue(TextReplaceUtil.replacePlayerName(original, originalName, fakeName));
            return;
        }

        // No custom display name: plain fake name, formatted by team if any
        PlayerTeam team = entry.getTeam();
        MutableComponent raw = Component.literal(fakeName);
        Component full = (team == null)
                ? raw
                : PlayerTeam.formatNameForTeam(team, raw);

        cir.setReturnValue(full);
    }
}
