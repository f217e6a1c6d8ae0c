// Stand-in for Minecraft 1.21.1: the joined players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    /** Logs the message on the server and sends it to every player. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        LOGGER.info("[Broadcast] {}", message.getString());
        for (ServerPlayer player : players) player.sendSystemMessage(message);
    }
}
