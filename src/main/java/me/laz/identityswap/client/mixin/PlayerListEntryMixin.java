package me.laz.identityswap.client.mixin;

import me.laz.identityswap.client.identity.IdentityManager;
import me.laz.identityswap.client.identity.SkinManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for the {@link PlayerInfo} class.
 *
 * <p>Tab list entries retrieve textures through {@link PlayerInfo#getSkin()}.
 *
 * <p>Purpose:</p>
 * <ul>
 *   <li>Ensure that the local player's tab-list entry always shows the spoofed skin.</li>
 * </ul>
 */
@Mixin(PlayerInfo.class)
public class PlayerListEntryMixin {

    /**
     * Overrides PlayerInfo#getSkin() for the local player.
     */
    @Inject(method = "getSkin", at = @At("HEAD"), cancellable = true)
    private void identityswap_overrideEntrySkin(CallbackInfoReturnable<PlayerSkin> cir) {

        // Casting through Object is needed because the mixin class is not a PlayerInfo subtype at
        // compile time.
        PlayerInfo self = (PlayerInfo) (Object) this;

        Minecraft client = Minecraft.getInstance();
        if (!IdentityManager.isActive() || client == null) return;

        // Only override local player entry
        if (client.player == null) return;

        // Matched by UUID, so other players' entries keep their own skins.
        if (!self.getProfile().id().equals(client.player.getUUID())) return;

        PlayerSkin custom = SkinManager.getSkinTextures();
        // A null result leaves the original skin in place.
        if (custom != null) {
            cir.setReturnValue(custom);
        }
    }
}
