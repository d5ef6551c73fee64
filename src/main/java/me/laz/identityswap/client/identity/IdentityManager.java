package me.laz.identityswap.client.identity;

public final class IdentityManager {

    private IdentityManager() {}

    /**
     * Volatile so that reads from other threads see the latest write from the command handlers.
     */
    private static volatile boolean active = false;
    private static volatile String fakeName = null;

    /**
     * Sets the fake identity, resets skin, and begins fetching the new skin.
     *
     * @return true if a fetch was already running, false otherwise.
     */
    public static boolean setIdentity(String name) {
        // Null or empty names leave state unchanged and start no fetch.
        if (name == null || name.isEmpty()) return false;

        fakeName = name;
        active = true;

        // Clear old textures before fetching new ones (async)
        SkinManager.clear();

        return SkinManager.fetchSkinAsync(name);
    }


    /**
     * Texture release happens later on the client thread; see SkinManager.clear.
     */
    public static void clearIdentity() {
        fakeName = null;
        active = false;
        SkinManager.clear();
    }

    public static boolean isActive() {
        return active;
    }

    public static String getName() {
        return fakeName;
    }
}
