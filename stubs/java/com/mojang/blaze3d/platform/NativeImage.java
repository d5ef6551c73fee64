// Stand-in for Minecraft's NativeImage: ARGB pixels, decoded with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage pixels;

    public NativeImage(int width, int height) {
        pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) throw new IOException("Not an image");
        int width = decoded.getWidth();
        NativeImage image = new NativeImage(width, decoded.getHeight());
        image.pixels.setRGB(0, 0, width, decoded.getHeight(), decoded.getRGB(0, 0, width, decoded.getHeight(), null, 0, width), 0, width);
        return image;
    }

    public int getWidth() {
        return pixels.getWidth();
    }

    public int getHeight() {
        return pixels.getHeight();
    }

    public int getPixel(int x, int y) {
        return pixels.getRGB(x, y);
    }

    public void setPixel(int x, int y, int argb) {
        pixels.setRGB(x, y, argb);
    }

    /**
     * Here close only drops the Java image, whereas Minecraft's NativeImage frees its native pixel
     * memory.
     */
    public void close() {
        pixels = null;
    }
}
