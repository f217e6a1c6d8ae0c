/*
 * Client-side handlers for two server payloads. A stats sync fills the fields of an open editor
 * screen, and a gun list opens the list screen. Both defer their work through enqueueWork, so the
 * screen is touched on the client's main thread rather than the network thread.
 */
package com.example.taczeditor.client;

import com.example.taczeditor.network.GunListPayload;
import com.example.taczeditor.network.SyncGunStatsPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClientNetworkHandler {

    public static void handleStatsSync(SyncGunStatsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            // If the player has already left the editor screen, the synced values are dropped.
            if (currentScreen instanceof TaczEditorScreen screen) {
                screen.setLoadedStats(payload.damage(), payload.recoil(), payload.rpm());
            }
        });
    }

    public static void handleGunList(GunListPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new TaczGunListScreen(payload.gunIds())));
    }
}
