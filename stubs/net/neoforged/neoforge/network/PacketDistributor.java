// Stand-in for NeoForge 21.1: sends payloads between the client and its integrated server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        PayloadRegistrar.deliver(payload, server.getPlayerList().getPlayers().get(0), server);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        // The player argument is ignored: this delivers to the local client, while NeoForge sends
        // to that player.
        PayloadRegistrar.deliver(payload, client.player, client);
    }
}
