/*
 * Registers three client-side chat commands when the client command callback fires. Bare /identity
 * prints usage. /identity <name> needs a local player; it switches back to the real identity when
 * the name is the player's own, and otherwise hands the name to IdentityManager, reporting whether
 * a skin fetch was already busy. /identityoff and /identityclear are aliases that both go through
 * clearIdentity, which drops the fake name and skin.
 */
package me.laz.identityswap.client.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;

import me.laz.identityswap.client.identity.IdentityManager;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class IdentityCommand {

    /**
     * Shared by both clear aliases and by the own-name case; it clears even when no identity is
     * set, and always sends feedback and returns success.
     */
    private static int clearIdentity(FabricClientCommandSource source) {
        IdentityManager.clearIdentity();
        source.sendFeedback(Component.literal("Identity cleared.").withStyle(ChatFormatting.RED));
        return Command.SINGLE_SUCCESS;
    }

    public static void register() {
        // The callback runs whenever the client builds its command dispatcher, so all three
        // literals are registered each time it fires.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {

            // Main command
            dispatcher.register(
                    ClientCommands.literal("identity")
                            .executes(ctx -> {
                                ctx.getSource().sendFeedback(Component.literal("Usage: /identity <name> | /identityclear").withStyle(ChatFormatting.AQUA));
                                return Command.SINGLE_SUCCESS;
                            })
                            .then(
                                    ClientCommands.argument("name", StringArgumentType.word())
                                            .executes(ctx -> {
                                                Minecraft client = Minecraft.getInstance();
                                                // Without a local player this returns 0 instead of
                                                // SINGLE_SUCCESS and sends no feedback, so the
                                                // identity stays as it was.
                                                if (client.player == null) return 0;

                                                FabricClientCommandSource source = ctx.getSource();
                                                // word() reads one unquoted token, so a typed name
                                                // stops at the first space.
                                                String name = StringArgumentType.getString(ctx, "name");

                                                // Toggle behavior: if identity matches own name, clear it
                                                if (client.player.getName().getString().equalsIgnoreCase(name)) {
                                                    // The comparison ignores case, so "steve" matches a
                                                    // player named "Steve"; an active identity is
                                                    // cleared, otherwise nothing changes.
                                                    if (IdentityManager.isActive()) {
                                                        return clearIdentity(source);
                                                    }
                                                    source.sendFeedback(Component.literal("You are already you.").withStyle(ChatFormatting.GREEN));
                                                    return Command.SINGLE_SUCCESS;
                                                }

                                                // The name is set and the old skin is cleared before
                                                // the busy check. On true, the new name is already
                                                // active and shows its name-derived default skin
                                                // until the running fetch ends and starts its own.
                                                boolean alreadyLoading = IdentityManager.setIdentity(name);
                                                // A busy fetch still counts as success, because the
                                                // name has already changed even though its skin
                                                // waits.
                                                if (alreadyLoading) {
                                                    source.sendFeedback(Component.literal("Please wait, another skin is loading.").withStyle(ChatFormatting.YELLOW));
                                                    return Command.SINGLE_SUCCESS;
                                                }

                                                source.sendFeedback(Component.literal("Identity set to: " + name).withStyle(ChatFormatting.GREEN));
                                                return Command.SINGLE_SUCCESS;
                                            })
                            )
            );

            // Independent identityoff
            dispatcher.register(
                    ClientCommands.literal("identityoff")
                            .executes(ctx -> clearIdentity(ctx.getSource()))
            );

            // Independent identityclear
            dispatcher.register(
                    ClientCommands.literal("identityclear")
                            .executes(ctx -> clearIdentity(ctx.getSource()))
            );
        });
    }
}
