// Stand-in for Minecraft's skin downloader: only its private image helpers, which the mod invokes.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class SkinTextureDownloader {
    /**
     * Unlike Minecraft, this stub checks no image size, always copies only the top 32 rows, and
     * copies limbs unmirrored without applying the alpha fixes.
     */
    private static NativeImage processLegacySkin(NativeImage image, String uri) {
        NativeImage result = new NativeImage(64, 64);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 64; x++) result.setPixel(x, y, image.getPixel(x, y));
        }
        // The leg (0, 16) and the arm (40, 16) are copied into the empty lower half.
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                result.setPixel(16 + x, 48 + y, image.getPixel(x, 16 + y));
                result.setPixel(32 + x, 48 + y, image.getPixel(40 + x, 16 + y));
            }
        }
        return result;
    }

    private static void doNotchTransparencyHack(NativeImage image, int minX, int minY, int maxX, int maxY) {
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                if (image.getPixel(x, y) >>> 24 < 128) return;
            }
        }
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) image.setPixel(x, y, image.getPixel(x, y) & 0xFFFFFF);
        }
    }

    private static void setNoAlpha(NativeImage image, int minX, int minY, int maxX, int maxY) {
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) image.setPixel(x, y, image.getPixel(x, y) | 0xFF000000);
        }
    }
}
