// Stand-in for Minecraft 1.21.1 (served by no registry here): the client, its screen and chat, run
// on the same game thread as its integrated server. A renderer is not rebuilt.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft extends BlockableEventLoop {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    /** The GUI size of a 1920x1080 window at GUI scale 3. */
    public static final int GUI_WIDTH = 640, GUI_HEIGHT = 360;
    private static Minecraft instance;

    private final MinecraftServer singleplayerServer;
    public final Player player;
    public final Font font = new Font();
    public final List<String> chat = new ArrayList<>();
    public Screen screen;

    public Minecraft(MinecraftServer singleplayerServer, Player player) {
        this.singleplayerServer = singleplayerServer;
        this.player = player;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void addChatLine(String line) {
        chat.add(line);
        LOGGER.info("[CHAT] {}", line);
    }
}
