/*
 * Registers TaczEditorScreen as the client screen for the editor menu type, so a menu of that type
 * opened for this player shows the editor; the class is subscribed only on the client and only on
 * the mod bus.
 */
package com.example.taczeditor.client;

import com.example.taczeditor.TaczEditor;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Клиентская регистрация: экран редактора для меню {@link TaczEditor#EDITOR_MENU}.
 */
@EventBusSubscriber(modid = TaczEditor.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // The constructor reference lets the screen be built for each opened menu.
        event.register(TaczEditor.EDITOR_MENU.get(), TaczEditorScreen::new);
    }
}
