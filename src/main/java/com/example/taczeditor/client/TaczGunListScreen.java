/*
 * Shows a paged list of gun ids as buttons. Clicking one sends an OpenGunEditorPayload for that id
 * to the server, and an empty list adds a button that sends a RequestGunListPayload. rebuild
 * clears and recreates every widget from gunIds and scrollOffset, so each scroll press calls it
 * again to show a window of up to ten rows. Footer buttons open the batch editor with the same
 * list or close the screen.
 */
package com.example.taczeditor.client;

import com.example.taczeditor.network.OpenGunEditorPayload;
import com.example.taczeditor.network.RequestGunListPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class TaczGunListScreen extends Screen {
    /**
     * Stored as given; the batch edit screen later receives this same reference.
     */
    private final List<String> gunIds;
    /**
     * Index of the first visible row, kept between 0 and max(0, size - 10) by the scroll handlers.
     */
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 10;

    public TaczGunListScreen(List<String> gunIds) {
        super(Component.literal("Список оружия TaCZ"));
        this.gunIds = gunIds;
    }

    @Override
    protected void init() {
        rebuild();
    }

    private void rebuild() {
        // Clearing first keeps repeated rebuilds from stacking duplicate buttons on top of each
        // other.
        this.clearWidgets();
        int listX = this.width / 2 - 100;
        int listY = 30;

        if (gunIds.isEmpty()) {
            // Пустой список — кнопка перезапроса
            this.addRenderableWidget(Button.builder(
                    Component.literal("Обновить список"),
                    btn -> PacketDistributor.sendToServer(new RequestGunListPayload())
            ).bounds(listX, listY, 200, 20).build());
        }

        // Кнопки с именами пушек
        int start = scrollOffset;
        // With 23 ids and offset 20, end is 23, so only three rows are shown.
        int end = Math.min(gunIds.size(), scrollOffset + VISIBLE_ROWS);
        for (int i = start; i < end; i++) {
            String gunId = gunIds.get(i);
            int rowIndex = i - start;
            this.addRenderableWidget(Button.builder(
                    Component.literal(gunId),
                    btn -> PacketDistributor.sendToServer(new OpenGunEditorPayload(gunId))
            ).bounds(listX, listY + rowIndex * ROW_HEIGHT, 165, 20).build());
        }

        // Скролл
        if (scrollOffset > 0) {
            this.addRenderableWidget(Button.builder(Component.literal("^"), btn -> {
                // Moves up one page, floored at 0; for example, offset 13 becomes 3.
                scrollOffset = Math.max(0, scrollOffset - VISIBLE_ROWS);
                rebuild();
            }).bounds(listX + 170, listY, 20, 20).build());
        }
        if (end < gunIds.size()) {
            this.addRenderableWidget(Button.builder(Component.literal("v"), btn -> {
                // Capping at size - 10 keeps the last page full. With 23 ids, offset 10 becomes
                // min(13, 20) = 13, which shows rows 13 to 22.
                scrollOffset = Math.min(Math.max(0, gunIds.size() - VISIBLE_ROWS), scrollOffset + VISIBLE_ROWS);
                rebuild();
            }).bounds(listX + 170, listY + VISIBLE_ROWS * ROW_HEIGHT - 20, 20, 20).build());
        }

        // Кнопки внизу
        int footerY = listY + VISIBLE_ROWS * ROW_HEIGHT + 10;
        this.addRenderableWidget(Button.builder(
                Component.literal("Массовое редактирование"),
                btn -> Minecraft.getInstance().setScreen(new TaczBatchEditScreen(gunIds))
        ).bounds(listX, footerY, 200, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.literal("Закрыть"),
                btn -> this.onClose()
        ).bounds(listX, footerY + 25, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);
        // Drawn after super.render so the title sits above the background and widgets.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
        if (gunIds.isEmpty()) {
            graphics.drawCenteredString(this.font,
                    "Список пуст — нажми \"Обновить список\"",
                    this.width / 2, 55, 0xAAAAAA);
        }
    }

    /**
     * Returning false keeps the game running in single player while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
