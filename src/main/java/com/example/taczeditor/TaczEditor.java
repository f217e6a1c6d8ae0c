/*
 * Sets up the tacz_editor mod: it declares the editor menu type through a deferred register, and
 * its constructor attaches that register and NetworkHandler's listener to the mod event bus. The
 * menu factory reads one UTF string, the gun id, from the opening buffer, so the side that opens
 * the menu must write that string into the buffer. A nested subscriber on the game bus passes the
 * command dispatcher to NetworkHandler when commands are registered.
 */
package com.example.taczeditor;

import com.example.taczeditor.network.NetworkHandler;
import com.example.taczeditor.network.TaczEditorMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("tacz_editor")

public class TaczEditor {

    public static final String MODID = "tacz_editor";

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);

    // Тип меню редактора; id оружия передаётся в буфере открытия
    public static final DeferredHolder<MenuType<?>, MenuType<TaczEditorMenu>> EDITOR_MENU = MENUS.register("editor_menu",
            () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                // The gun id is the only value read here, so the opening buffer must start with
                // it.
                String gunId = data.readUtf();
                return new TaczEditorMenu(windowId, inv, gunId);
            })
    );

    public TaczEditor(IEventBus eventBus) {
        // Registered entries such as EDITOR_MENU can only be resolved after this hookup.
        MENUS.register(eventBus);
        eventBus.addListener(NetworkHandler::register);
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.GAME)
    public static class CommandRegister {
        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            NetworkHandler.registerCommand(event.getDispatcher());
        }
    }
}
