// Stand-in for Minecraft 1.21.1: the integrated server, with its players, commands and game thread.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;

public class MinecraftServer extends BlockableEventLoop {
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private volatile boolean running = true;

    public boolean isRunning() { return running; }

    public void halt() { running = false; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    /** The server's own source, at full permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, 4);
    }
}
