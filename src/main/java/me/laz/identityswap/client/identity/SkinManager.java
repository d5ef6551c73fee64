package me.laz.identityswap.client.identity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import me.laz.identityswap.client.IdentityswapClient;
import me.laz.identityswap.client.mixin.SkinTextureDownloaderInvoker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Fetches and dynamically registers skin, cape, and model textures for IdentitySwap.
 *
 * <p><b>Behavior:</b></p>
 * <ul>
 *   <li>Fetches texture metadata from Mojang</li>
 *   <li>Downloads and converts legacy skins (64×32 → 64×64)</li>
 *   <li>Registers textures dynamically with unique identifiers</li>
 *   <li>Allows overriding skins, which releases old textures when cleared</li>
 *   <li>Falls back to a default skin derived from the fake name when no override exists</li>
 * </ul>
 */
public final class SkinManager {

    private SkinManager() {}

    // ========== State tracking ==========
    private static final AtomicReference<PlayerSkin> currentSkin = new AtomicReference<>();
    /**
     * Ids registered by the last applied fetch, kept so clear() can release them.
     */
    private static final AtomicReference<Identifier> currentSkinId = new AtomicReference<>();
    private static final AtomicReference<Identifier> currentCapeId = new AtomicReference<>();
    /**
     * Allows only one background fetch at a time.
     */
    private static final AtomicBoolean fetching = new AtomicBoolean(false);

    // ========== Public API ==========

    /**
     * Returns the currently active skin textures (custom skin or fallback).
     */
    public static PlayerSkin getSkinTextures() {
        PlayerSkin skin = currentSkin.get();
        // Falls back to the name-derived default skin while a fetch is pending or after it failed.
        // Returns null when no fake name is set.
        return skin != null ? skin : getFallbackSkin();
    }

    /**
     * Removes any previously registered custom textures.
     * Should be called whenever an identity is cleared or changed.
     */
    public static void clear() {
        // getAndSet hands each id to exactly one release, even if clear runs twice.
        Identifier skinId = currentSkinId.getAndSet(null);
        Identifier capeId = currentCapeId.getAndSet(null);
        currentSkin.set(null);

        // Texture manager calls are queued onto the client thread instead of running on the
        // caller's thread.
        Minecraft.getInstance().execute(() -> {
            if (skinId != null)
                Minecraft.getInstance().getTextureManager().release(skinId);
            if (capeId != null)
                Minecraft.getInstance().getTextureManager().release(capeId);
        });
    }

    /**
     * Fetches new textures for the given username asynchronously.
     *
     * @param username The target Minecraft username
     * @return true if a fetch is currently running
     */
    public static boolean fetchSkinAsync(String username) {
        // Only the caller that flips the flag from false to true starts a thread. Others get true
        // and start no fetch.
        if (!fetching.compareAndSet(false, true)) {
            return true; // already fetching
        }

        new Thread(() -> {
            try {
                String uuid = MojangAPI.fetchUuidForUsername(username);
                // Each missing step ends the fetch quietly. The finally block still resets the
                // flag, and the fallback skin stays.
                if (uuid == null) return;

                JsonObject profile = MojangAPI.fetchFullProfile(uuid);
                if (profile == null) return;

                String base64 = extractTexturesProperty(profile);
                if (base64 == null) return;

                // The textures property is Base64-encoded JSON that holds the SKIN url and an
                // optional CAPE url.
                String decoded = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
                JsonObject json = JsonParser.parseString(decoded).getAsJsonObject();
                TextureData data = extractTextureData(json);
                if (data == null) return;

                NativeImage skinImage = downloadImage(data.skinUrl);
                // Both downloads run on this thread, so only registration is passed to the client
                // thread.
                NativeImage capeImage;
                try {
                    capeImage = data.capeUrl != null ? downloadImage(data.capeUrl) : null;
                } catch (Exception e) {
                    skinImage.close();
                    throw e;
                }

                applyTextures(username, skinImage, capeImage, data);
                IdentityswapClient.LOGGER.info("Applied skin: {}", username);
            } catch (Throwable t) {
                // Throwable is caught, so a failed download or malformed JSON is only logged.
                IdentityswapClient.LOGGER.error("Failed applying skin", t);
            } finally {
                // Reset in finally, so every exit path allows the next fetch.
                fetching.set(false);
                // A name set while this fetch ran gets its own fetch now.
                String name = IdentityManager.getName();
                if (name != null && !name.equals(username)) fetchSkinAsync(name);
            }
        }, "IdentitySkinFetcher").start();

        // Returns before the download finishes; the skin appears later, once applyTextures has run
        // on the client thread.
        return false;
    }

    // ========== Internal helpers ==========

    /**
     * Returns the fallback skin (deterministic default skin for the fake name), or null without a fake name.
     */
    private static PlayerSkin getFallbackSkin() {
        String name = IdentityManager.getName();
        if (name == null) return null;
        // The same bytes always give the same UUID, and so the same default skin. "Steve" and
        // "steve" can differ because their bytes differ.
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        return DefaultPlayerSkin.get(uuid);
    }

    /**
     * Converts a legacy 64×32 skin to the modern 64×64 format.
     *
     * Uses the same transformations as Minecraft's built-in SkinTextureDownloader.
     *
     * @param image The loaded image to check and potentially convert.
     * @param url the skin URL passed on to the downloader's conversion.
     * @return The converted image if legacy, otherwise the original.
     */
    private static NativeImage convertLegacySkinIfNeeded(NativeImage image, String url) {
        // Only images 32 pixels tall are treated as legacy. Null, or any other height, is returned
        // unchanged.
        if (image == null || image.getHeight() != 32)
            return image;

        NativeImage processed = SkinTextureDownloaderInvoker.identityswap$processLegacySkin(image, url);
        // Coordinates are minX, minY, maxX, maxY and refer to the 64×64 image returned by the
        // conversion.
        SkinTextureDownloaderInvoker.identityswap$doNotchTransparencyHack(processed, 32, 0, 64, 32);
        SkinTextureDownloaderInvoker.identityswap$setNoAlpha(processed, 0, 16, 64, 32);
        return processed;
    }

    /**
     * Extracts texture data (URLs and model type) from profile JSON.
     */
    private static TextureData extractTextureData(JsonObject texturesJson) {
        JsonObject textures = texturesJson.getAsJsonObject("textures");
        // No SKIN entry means no texture to apply, so the current skin is left unchanged.
        if (textures == null || !textures.has("SKIN")) return null;

        JsonObject skinObj = textures.getAsJsonObject("SKIN");
        String skinUrl = skinObj.get("url").getAsString();
        String capeUrl = textures.has("CAPE")
                ? textures.getAsJsonObject("CAPE").get("url").getAsString()
                : null;

        // Default model is WIDE unless metadata says "slim"
        PlayerModelType model = PlayerModelType.WIDE;
        if (skinObj.has("metadata")) {
            JsonObject meta = skinObj.getAsJsonObject("metadata");
            // Any model value other than "slim", in any case, keeps WIDE.
            if (meta.has("model") && "slim".equalsIgnoreCase(meta.get("model").getAsString())) {
                model = PlayerModelType.SLIM;
            }
        }

        return new TextureData(skinUrl, capeUrl, model);
    }

    /**
     * Downloads a texture image from a URL.
     */
    private static NativeImage downloadImage(String url) throws Exception {
        // try-with-resources closes the stream once NativeImage has read it.
        try (InputStream in = URI.create(url).toURL().openStream()) {
            return NativeImage.read(in);
        }
    }

    /**
     * Registers new textures and applies them to the player render.
     */
    private static void applyTextures(String username, NativeImage skinImage, NativeImage capeImage, TextureData data) {
        // Registration and the state updates run on the client thread, where the texture manager
        // is used.
        Minecraft.getInstance().execute(() -> {
            try {
                // A fetch that the identity outlived (a new name or a clear) registers nothing.
                if (!username.equals(IdentityManager.getName())) {
                    skinImage.close();
                    if (capeImage != null) capeImage.close();
                    return;
                }

                // ========== Register Skin ==========
                String key = username.toLowerCase(Locale.ROOT);
                Identifier skinId = Identifier.fromNamespaceAndPath("identityswap", "fake_skin_" + key);
                NativeImage fixedSkin = convertLegacySkinIfNeeded(skinImage, data.skinUrl);

                Minecraft.getInstance().getTextureManager().register(
                        skinId,
                        new DynamicTexture(() -> "identityswap_skin_" + username, fixedSkin)
                );
                currentSkinId.set(skinId);

                ClientAsset.DownloadedTexture skinAsset = new ClientAsset.DownloadedTexture(skinId, data.skinUrl);

                // ========== Register Cape (optional) ==========
                ClientAsset.DownloadedTexture capeAsset = null;
                if (capeImage != null) {
                    Identifier capeId = Identifier.fromNamespaceAndPath("identityswap", "fake_cape_" + key);
                    Minecraft.getInstance().getTextureManager().register(
                            capeId,
                            new DynamicTexture(() -> "identityswap_cape_" + username, capeImage)
                    );
                    currentCapeId.set(capeId);
                    capeAsset = new ClientAsset.DownloadedTexture(capeId, data.capeUrl);
                }

                // ========== Create the PlayerSkin ==========
                // (body, cape, elytra, model, secure)
                currentSkin.set(new PlayerSkin(
                        skinAsset,       // body texture
                        capeAsset,       // cape texture (nullable)
                        null,            // elytra texture (none)
                        data.model,      // FORCE model type — wide or slim
                        false            // secure / signed (always false)
                ));

            } catch (Throwable t) {
                IdentityswapClient.LOGGER.error("Failed applying textures for {}", username, t);
            }
        });
    }


    /**
     * Extracts the "textures" property value from a Mojang profile.
     */
    private static String extractTexturesProperty(JsonObject profile) {
        if (!profile.has("properties")) return null;
        for (JsonElement elem : profile.getAsJsonArray("properties")) {
            JsonObject obj = elem.getAsJsonObject();
            if ("textures".equals(obj.get("name").getAsString())) {
                return obj.get("value").getAsString();
            }
        }
        return null;
    }

    /**
     * Simple container for texture metadata.
     */
    private record TextureData(String skinUrl, String capeUrl, PlayerModelType model) {}
}
