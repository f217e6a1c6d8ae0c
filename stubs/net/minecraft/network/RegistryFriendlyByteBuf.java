// Stand-in for Minecraft 1.21.1: the buffer that payloads carrying registry entries are written to.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
