/*
 * Exposes three static image helpers of SkinTextureDownloader through Mixin invokers, so the skin
 * loader can upgrade legacy skins the same way the game does; the bodies only throw because Mixin
 * replaces them at runtime.
 */
package me.laz.identityswap.client.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SkinTextureDownloader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SkinTextureDownloader.class)
public interface SkinTextureDownloaderInvoker {

	@Invoker("processLegacySkin")
	static NativeImage identityswap$processLegacySkin(NativeImage image, String uri) { throw new AssertionError(); }

	@Invoker("doNotchTransparencyHack")
	static void identityswap$doNotchTransparencyHack(NativeImage image, int minX, int minY, int maxX, int maxY) { throw new AssertionError(); }

	@Invoker("setNoAlpha")
	static void identityswap$setNoAlpha(NativeImage image, int minX, int minY, int maxX, int maxY) { throw new AssertionError(); }
}
