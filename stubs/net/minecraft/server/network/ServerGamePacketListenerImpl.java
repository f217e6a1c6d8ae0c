// Stand-in for Minecraft 1.21.1: a player's connection; it carries chat lines to the client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ServerGamePacketListenerImpl {
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().addChatLine(message.getString());
    }
}
