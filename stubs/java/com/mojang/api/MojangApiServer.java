// Stand-in for Mojang's profile and session web API: serves the skins in a folder of PNG files (NAME.png, NAME.slim.png, NAME.cape.png).
package com.mojang.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class MojangApiServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        if (path.startsWith("/users/profiles/minecraft/")) {
            Path skin = findSkin(folder, file -> name(file).equalsIgnoreCase(last));
            if (skin != null) body = ("{\"id\":\"" + uuid(skin) + "\",\"name\":\"" + name(skin) + "\"}").getBytes();
        } else if (path.startsWith("/session/minecraft/profile/")) {
            Path skin = findSkin(folder, file -> uuid(file).equals(last));
            if (skin != null) body = profile(skin, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/textures/").getBytes();
        } else if (path.startsWith("/textures/") && Files.isRegularFile(folder.resolve(last))) {
            body = Files.readAllBytes(folder.resolve(last));
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static Path findSkin(Path folder, Predicate<Path> test) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(file -> file.toString().endsWith(".png") && !file.toString().endsWith(".cape.png") && test.test(file)).findFirst().orElse(null);
        }
    }

    private static String name(Path skin) {
        String file = skin.getFileName().toString();
        return file.substring(0, file.indexOf('.'));
    }

    private static String uuid(Path skin) {
        // Ids here are derived from the file's base name with nameUUIDFromBytes, so a name always
        // maps to the same id, whereas Mojang's UUIDs are not built from the name.
        return UUID.nameUUIDFromBytes(name(skin).getBytes()).toString().replace("-", "");
    }

    // The profile with its textures property: Base64 of JSON with the skin's address, its model and the cape's address.
    private static String profile(Path skin, String textures) {
        Path cape = skin.resolveSibling(name(skin) + ".cape.png");
        // The textures value here holds only profileName and textures, while Mojang's also carries
        // a timestamp and the profile id.
        String value = "{\"profileName\":\"" + name(skin) + "\",\"textures\":{\"SKIN\":{\"url\":\"" + textures + skin.getFileName() + "\""
                + (skin.toString().endsWith(".slim.png") ? ",\"metadata\":{\"model\":\"slim\"}}" : "}")
                + (Files.isRegularFile(cape) ? ",\"CAPE\":{\"url\":\"" + textures + cape.getFileName() + "\"}" : "") + "}}";
        return "{\"id\":\"" + uuid(skin) + "\",\"name\":\"" + name(skin) + "\",\"properties\":[{\"name\":\"textures\",\"value\":\""
                + Base64.getEncoder().encodeToString(value.getBytes()) + "\"}]}";
    }
}
