// Stand-in for the Minecraft client's start: calls the mod's entrypoints, joins a world with a tab list and reads chat from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.scores.PlayerTeam;

public class Main {
    private static final PlayerTabOverlay tabList = new PlayerTabOverlay();
    private static final List<PlayerInfo> players = new ArrayList<>();
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    public static void main(String[] args) throws Exception {
        if (!start(args)) return;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) chat(line);
    }

    // Returns false for a data generation run, which ends once its packs are made.
    public static boolean start(String[] args) throws Exception {
        // The default name here is always Player, while Minecraft's Main appends a number taken
        // from the clock.
        String username = "Player";
        Component tabName = null;
        PlayerTeam team = null;
        List<String> others = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--username" -> username = args[++i];
                case "--player" -> others.add(args[++i]);
                case "--tab-name" -> tabName = Component.literal(args[++i]);
                case "--team" -> team = new PlayerTeam(args[++i]);
            }
        }
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"))).getAsJsonObject();
        entrypoints(mod, "main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        entrypoints(mod, "client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        if (List.of(args).contains("--datagen")) {
            FabricDataGenerator generator = new FabricDataGenerator();
            entrypoints(mod, "fabric-datagen", DataGeneratorEntrypoint.class).forEach(entrypoint -> entrypoint.onInitializeDataGenerator(generator));
            int providers = 0;
            for (FabricDataGenerator.Pack pack : generator.packs) providers += pack.providers.size();
            System.out.println("Data generation: " + generator.packs.size() + " pack(s), " + providers + " provider(s)");
            return false;
        }
        GameProfile profile = profile(username);
        new Minecraft(new LocalPlayer(profile));
        players.clear();
        players.add(new PlayerInfo(profile, tabName, team));
        for (String name : others) players.add(new PlayerInfo(profile(name), null, null));
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.forEach(listener -> listener.register(dispatcher, null));
        return true;
    }

    // One line of chat, then the client's queued tasks, then the tab list; returns the command's result.
    public static int chat(String line) {
        int result = 0;
        if (line.startsWith("/")) {
            try {
                result = dispatcher.execute(line.substring(1), message -> System.out.println(message.getString()));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
        Minecraft.getInstance().runAllTasks();
        for (PlayerInfo entry : players) {
            PlayerSkin skin = entry.getSkin();
            System.out.println("[tab] " + tabList.getNameForDisplay(entry).getString() + " | skin " + texture(skin.body())
                    + " " + skin.model() + (skin.cape() == null ? "" : " | cape " + texture(skin.cape())));
        }
        return result;
    }

    private static String texture(ClientAsset asset) {
        DynamicTexture texture = Minecraft.getInstance().getTextureManager().getTexture(asset.id());
        return asset.id() + (texture == null ? "" : " " + texture.getPixels().getWidth() + "x" + texture.getPixels().getHeight());
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
    }

    private static <T> List<T> entrypoints(JsonObject mod, String key, Class<T> type) throws ReflectiveOperationException {
        List<T> result = new ArrayList<>();
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            // Only a plain class name with a public no-argument constructor is handled here, while
            // Fabric Loader also accepts object entries with a language adapter and Class::member
            // references.
            result.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
        }
        return result;
    }
}
