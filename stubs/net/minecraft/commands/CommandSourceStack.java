// Stand-in for Minecraft 1.21.1: who runs a command, and at which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final ServerPlayer player;
    private final int permissionLevel;

    /**
     * Only a player and a level here; the game's constructor also takes position, rotation, level,
     * name and entity.
     */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else LOGGER.warn(message.getString());
    }
}
