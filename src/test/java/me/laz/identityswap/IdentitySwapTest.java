/*
 * Drives the mod end to end: each test starts the client through Main.start with command-line
 * options, types chat lines through Main.chat and checks the printed [tab] lines. A local
 * MojangApiServer on a free loopback port answers the profile and skin lookups, and the
 * identityswap.mojangUrl property points MojangAPI at it. Skin fetches run on a thread named
 * IdentitySkinFetcher, so tests wait for that thread to end before restarting or reading skins.
 * Each start also clears any identity left over from an earlier test, because the static state
 * outlives a restart in this JVM.
 */
package me.laz.identityswap;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.api.MojangApiServer;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.UUID;
import me.laz.identityswap.client.identity.IdentityManager;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// Runs the mod through the stand-in client's start, with the mixins applied by the agent and the stand-in Mojang API.
class IdentitySwapTest {
    static HttpServer mojang;

    @BeforeAll
    static void startMojangApi() throws Exception {
        // Port 0 lets the OS pick any free port, which is then read back from the server's
        // address.
        mojang = MojangApiServer.start(0, Path.of("stubs/skins"));
        pointMojangApiAt(mojang.getAddress().getPort());
    }

    @AfterAll
    static void stopMojangApi() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        mojang.stop(0);
    }

    static void pointMojangApiAt(int port) {
        // MojangAPI reads this property again on every request, so changing it while a fetch is
        // running redirects only that fetch's later requests.
        System.setProperty("identityswap.mojangUrl", "http://127.0.0.1:" + port);
    }

    static void start(String... args) throws Throwable {
        // Lets a skin fetch started by an earlier test end before the client is built again.
        awaitFetch();
        // Main.start returns false only for a --datagen run.
        assertTrue(Main.start(args));
        // IdentityManager keeps static state (see isActive), so an identity from an earlier test
        // would otherwise still be set.
        chat("/identityclear");
    }

    static String capture(Executable action) throws Throwable {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush keeps each println in the buffer, and the finally block gives the console back
        // even when the action throws or an assertion fails.
        System.setOut(new PrintStream(out, true));
        try {
            action.execute();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    static String chat(String line) throws Throwable {
        // Every call prints the command's feedback and then one [tab] line per player, so chat("")
        // returns only the tab listing.
        return capture(() -> Main.chat(line));
    }

    /**
     * Polls every 20 ms until no live thread has that name, and returns at once when no fetch is
     * running.
     */
    static void awaitFetch() throws InterruptedException {
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("IdentitySkinFetcher"))) Thread.sleep(20);
    }

    @Test
    void identityAloneAnswersUsage() throws Throwable {
        start("--username", "Steve");
        assertTrue(chat("/identity").startsWith("Usage: /identity <name> | /identityclear\n"));
    }

    @Test
    void identityShowsFakeNameOnLocalEntryOnly() throws Throwable {
        start("--username", "Steve", "--player", "Alex");
        // Index 1 is Alex's line, because the local player's entry is listed first.
        String alex = chat("").split("\n")[1];
        String out = chat("/identity Ghost");
        assertTrue(out.startsWith("Identity set to: Ghost\n[tab] Ghost | skin "));
        // Only the local entry may change: the output must still end with Alex's line exactly as
        // it was printed before the swap.
        assertTrue(out.endsWith("\n" + alex + "\n"));
    }

    @Test
    void fakeNameIsTeamFormattedAndReplacesRealNameInServerDisplayName() throws Throwable {
        start("--username", "Steve", "--team", "[T] ");
        // The team prefix must stay around the fake name, so "[T] Steve" shows as "[T] Ghost".
        assertTrue(chat("/identity Ghost").contains("[tab] [T] Ghost | skin "));
        start("--username", "Steve", "--tab-name", "Hi Steve!");
        // A server display name that contains the real name gets it replaced, so "Hi Steve!"
        // becomes "Hi Ghost!".
        assertTrue(chat("/identity Ghost").contains("[tab] Hi Ghost! | skin "));

        GameProfile steve = new GameProfile(Minecraft.getInstance().player.getUUID(), "Steve");
        // The real name sits in its own RED sibling, so the swap has to keep each part's style and
        // not flatten the text.
        Component display = Component.literal("Hi ").withStyle(ChatFormatting.GOLD).append(Component.literal("Steve").withStyle(ChatFormatting.RED));
        Component shown = new PlayerTabOverlay().getNameForDisplay(new PlayerInfo(steve, display, null));
        assertEquals("Hi Ghost", shown.getString());
        assertEquals(ChatFormatting.GOLD, shown.getStyle().color());
        assertEquals(ChatFormatting.RED, shown.getSiblings().get(0).getStyle().color());
        Component withoutName = Component.literal("Server");
        // With no real name inside, the very same Component object must come back, not a rebuilt
        // copy.
        assertSame(withoutName, new PlayerTabOverlay().getNameForDisplay(new PlayerInfo(steve, withoutName, null)));
    }

    @Test
    void ownNameClearsActiveIdentityElseIsAlreadyYou() throws Throwable {
        start("--username", "Steve");
        // The comparison ignores case, so sTEVE matches Steve, and with no identity active nothing
        // changes.
        assertTrue(chat("/identity sTEVE").startsWith("You are already you.\n"));
        chat("/identity Ghost");
        // Naming yourself while disguised acts as a clear.
        assertTrue(chat("/identity STEVE").startsWith("Identity cleared.\n[tab] Steve | "));
    }

    @ParameterizedTest
    @ValueSource(strings = {"/identityoff", "/identityclear"})
    void offAndClearBringRealNameAndSkinBack(String command) throws Throwable {
        start("--username", "Steve");
        // This is the tab listing before the swap, and both commands must restore it exactly.
        String real = chat("");
        chat("/identity Ghost");
        assertEquals("Identity cleared.\n" + real, chat(command));
    }

    @Test
    void identityWithoutLocalPlayerReturnsZero() throws Throwable {
        start("--username", "Steve");
        // Without a local player there is no one to disguise, so the command must return 0 and
        // leave no identity active.
        Minecraft.getInstance().player = null;
        assertEquals(0, Main.chat("/identity Notch"));
        assertFalse(IdentityManager.isActive());
    }

    @Test
    void datagenCreatesOneEmptyPack() throws Throwable {
        // --datagen runs only the entrypoints and must report one pack with no providers, with
        // start returning false.
        assertTrue(capture(() -> assertFalse(Main.start(new String[] {"--datagen"}))).contains("Data generation: 1 pack(s), 0 provider(s)"));
    }

    @Test
    void fetchedSkinShowsSlimModelAndCapeUntilClearReleasesThem() throws Throwable {
        start("--username", "Steve");
        chat("/identity alex");
        awaitFetch();
        // Fetched textures are named fake_skin_ and fake_cape_ plus the lowercased name in the
        // identityswap namespace, and the printed sizes show they were registered.
        assertTrue(chat("").startsWith("[tab] alex | skin identityswap:fake_skin_alex 64x64 SLIM | cape identityswap:fake_cape_alex 64x32\n"));
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        chat("/identityclear");
        // Clearing must release both textures, so looking them up gives null.
        assertNull(textures.getTexture(Identifier.fromNamespaceAndPath("identityswap", "fake_skin_alex")));
        assertNull(textures.getTexture(Identifier.fromNamespaceAndPath("identityswap", "fake_cape_alex")));
    }

    @Test
    void legacySkinIsRegisteredAs64x64() throws Throwable {
        start("--username", "Steve");
        chat("/identity legacy");
        awaitFetch();
        // A legacy skin is a 64x32 image, yet it must be registered as 64x64.
        assertTrue(chat("").startsWith("[tab] legacy | skin identityswap:fake_skin_legacy 64x64 WIDE\n"));
    }

    @Test
    void unknownNameKeepsDefaultSkinOfFakeName() throws Throwable {
        start("--username", "Steve");
        chat("/identity Ghost");
        awaitFetch();
        // Ghost is unknown to the server, so the expected fallback is Minecraft's default skin for
        // a UUID built from the bare name bytes, without the OfflinePlayer: prefix that Main uses.
        PlayerSkin fallback = DefaultPlayerSkin.get(UUID.nameUUIDFromBytes("Ghost".getBytes()));
        assertTrue(chat("").startsWith("[tab] Ghost | skin " + fallback.body().id() + " " + fallback.model() + "\n"));
    }

    @Test
    void secondIdentityWhileFetchingAsksToWaitThenGetsOnlyItsOwnSkin() throws Throwable {
        start("--username", "Steve");
        // The backlog-1 loopback socket accepts but never answers, which keeps the first fetch
        // busy; the 10 s timeout stops accept from hanging the test if no request arrives.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(10000);
            pointMojangApiAt(silent.getLocalPort());
            chat("/identity alex");
            try (Socket held = silent.accept()) {
                // The second request is refused while alex's request hangs, yet the final listing
                // must show Notch's skin and alex's texture must never be registered.
                assertTrue(chat("/identity Notch").startsWith("Please wait, another skin is loading.\n"));
                int port = mojang.getAddress().getPort();
                pointMojangApiAt(port);
                // The property is restored first, then the held request gets a 307 that sends it
                // to the real server's alex lookup. HttpURLConnection follows it, so the fetch
                // finishes with alex's data while the identity is already Notch.
                held.getOutputStream().write(("HTTP/1.1 307 Moved\r\nLocation: http://127.0.0.1:" + port + "/users/profiles/minecraft/alex\r\nContent-Length: 0\r\n\r\n").getBytes());
                awaitFetch();
            }
            assertTrue(chat("").startsWith("[tab] Notch | skin identityswap:fake_skin_notch 64x64 WIDE\n"));
            assertNull(Minecraft.getInstance().getTextureManager().getTexture(Identifier.fromNamespaceAndPath("identityswap", "fake_skin_alex")));
        } finally {
            // Restores the address even when an assertion fails, so later tests reach the server.
            pointMojangApiAt(mojang.getAddress().getPort());
        }
    }
}
