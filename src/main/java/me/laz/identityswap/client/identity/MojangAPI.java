package me.laz.identityswap.client.identity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Looks up profiles on Mojang's web API. The system property identityswap.mojangUrl, when set,
 * replaces the scheme and host of both addresses, so that a server on this machine can answer.
 */
public final class MojangAPI {

    private MojangAPI() {}

    /**
     * @return the UUID without dashes, or null when the name is unknown.
     */
    public static String fetchUuidForUsername(String username) throws Exception {
        JsonObject json = getJson("https://api.mojang.com/users/profiles/minecraft/" + username);
        return json == null ? null : json.get("id").getAsString();
    }

    /**
     * @return the profile with its "properties", or null when the UUID is unknown.
     */
    public static JsonObject fetchFullProfile(String uuid) throws Exception {
        return getJson("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid);
    }

    private static JsonObject getJson(String url) throws Exception {
        String base = System.getProperty("identityswap.mojangUrl");
        if (base != null) url = base + url.substring(url.indexOf('/', "https://".length()));

        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        // Any answer but 200 means no such profile.
        if (connection.getResponseCode() != 200) return null;
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
