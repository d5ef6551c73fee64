/*
 * Client entry point: when the client initializes it logs one line through the shared logger, then
 * registers the identity commands.
 */
package me.laz.identityswap.client;

import me.laz.identityswap.client.commands.IdentityCommand;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentityswapClient implements ClientModInitializer {
	public static final Logger LOGGER = LoggerFactory.getLogger("IdentitySwap");

	@Override
	public void onInitializeClient() {
		LOGGER.info("Initialized.");
		IdentityCommand.register();
	}
}
