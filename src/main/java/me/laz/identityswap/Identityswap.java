package me.laz.identityswap;

import net.fabricmc.api.ModInitializer;

/**
 * Common entrypoint does nothing, since all behaviour runs on the client.
 */
public class Identityswap implements ModInitializer {
	@Override
	public void onInitialize() {
        // No server side logic is used.
	}
}
