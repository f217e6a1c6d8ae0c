/*
 * Shows the gun ids as a scrollable list of checkboxes, eight rows per page, with three multiplier
 * fields below it. Every scroll calls rebuild(), which throws away and recreates all widgets.
 * Ticks survive in selectedGunIds, and the typed multipliers are copied into the new fields.
 * applyBatch() checks the selection and the three numbers, sends one SaveBatchStatsPayload for
 * every ticked id and closes the screen; any failure instead leaves a message that render() draws
 * at the bottom.
 */
package com.example.taczeditor.client;

import com.example.taczeditor.network.SaveBatchStatsPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Экран массового редактирования: отметить несколько видов оружия и указать множители,
 * которые будут применены ко всем выбранным.
 */
public class TaczBatchEditScreen extends Screen {

    /**
     * Sets the row order and the order in which ids are sent; the Back button hands this same list
     * to TaczGunListScreen.
     */
    private final List<String> gunIds;
    /**
     * Holds checkboxes only for the rows shown right now; rebuild() clears it. The ticks themselves
     * live in selectedGunIds, so they outlast a scroll.
     */
    private final Map<String, Checkbox> checkboxes = new LinkedHashMap<>();
    /**
     * Source of truth for the selection; a row ticked on one page stays selected after scrolling
     * to another.
     */
    private final Set<String> selectedGunIds = new HashSet<>();

    private EditBox damageMultBox;
    private EditBox recoilMultBox;
    private EditBox rpmMultBox;

    /**
     * An empty component means no error; render() draws the text only when it is non-empty.
     */
    private Component validationError = Component.empty();

    /**
     * Index in gunIds of the first visible row; the scroll buttons move it by VISIBLE_ROWS.
     */
    private int scrollOffset = 0;

    private static final int ROW_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 8;

    public TaczBatchEditScreen(List<String> gunIds) {
        super(Component.literal("Массовое редактирование"));
        this.gunIds = gunIds;
    }

    @Override
    protected void init() {
        // Runs on first open and again when the window is resized, and keeps scrollOffset, ticks
        // and typed multipliers each time.
        rebuild();
    }

    private void rebuild() {
        // Also recreates the multiplier fields; they take over the values typed so far.
        this.clearWidgets();
        checkboxes.clear();

        int listX = this.width / 2 - 150;
        int listY = 30;

        // Отображаем видимые строки
        int start = scrollOffset;
        // Example: with 20 guns and scrollOffset 16, end is 20 and only four rows are built.
        int end = Math.min(gunIds.size(), scrollOffset + VISIBLE_ROWS);

        for (int i = start; i < end; i++) {
            String gunId = gunIds.get(i);
            // Position on the current page, 0 to 7, which sets the row's y coordinate.
            int rowIndex = i - start;

            // The value-change callback writes straight into selectedGunIds, and the initial state
            // is read from it, so the widget never holds the only copy of a tick.
            Checkbox checkbox = Checkbox.builder(Component.literal(gunId), this.font)
                    .pos(listX, listY + rowIndex * ROW_HEIGHT)
                    .selected(selectedGunIds.contains(gunId))
                    .onValueChange((cb, value) -> { if (value) selectedGunIds.add(gunId); else selectedGunIds.remove(gunId); })
                    .build();

            checkboxes.put(gunId, checkbox);
            this.addRenderableWidget(checkbox);
        }

        // Кнопки скролла
        if (scrollOffset > 0) {
            this.addRenderableWidget(Button.builder(Component.literal("^"), b -> {
                // Moves up a page but never below zero; from offset 3 it goes to 0.
                scrollOffset = Math.max(0, scrollOffset - VISIBLE_ROWS);
                rebuild();
            }).bounds(listX + 210, listY, 20, 20).build());
        }
        if (end < gunIds.size()) {
            this.addRenderableWidget(Button.builder(Component.literal("v"), b -> {
                // Clamps so the last page is always full: with 20 guns, offset 8 moves to min(12,
                // 16) = 12, showing rows 12 to 19.
                scrollOffset = Math.min(Math.max(0, gunIds.size() - VISIBLE_ROWS), scrollOffset + VISIBLE_ROWS);
                rebuild();
            }).bounds(listX + 210, listY + VISIBLE_ROWS * ROW_HEIGHT - 20, 20, 20).build());
        }

        // Based on the full eight-row height, so the fields stay put when the last page has fewer
        // rows.
        int fieldsY = listY + VISIBLE_ROWS * ROW_HEIGHT + 27;

        // On the first build the boxes are null and default to "1.0"; on later rebuilds the old
        // boxes are about to be dropped, so their text is copied over.
        String damageValue = damageMultBox == null ? "1.0" : damageMultBox.getValue();
        String recoilValue = recoilMultBox == null ? "1.0" : recoilMultBox.getValue();
        String rpmValue = rpmMultBox == null ? "1.0" : rpmMultBox.getValue();

        damageMultBox = new EditBox(this.font, listX, fieldsY, 90, 18, Component.literal("Множитель урона"));
        damageMultBox.setValue(damageValue);
        this.addRenderableWidget(damageMultBox);

        recoilMultBox = new EditBox(this.font, listX + 100, fieldsY, 90, 18, Component.literal("Множитель отдачи"));
        recoilMultBox.setValue(recoilValue);
        this.addRenderableWidget(recoilMultBox);

        rpmMultBox = new EditBox(this.font, listX + 200, fieldsY, 90, 18, Component.literal("Множитель скорострельности"));
        rpmMultBox.setValue(rpmValue);
        this.addRenderableWidget(rpmMultBox);

        // Кнопки «Выбрать всё» / «Снять всё»
        this.addRenderableWidget(Button.builder(Component.literal("Выбрать всё"), b ->
                checkboxes.values().forEach(cb -> { if (!cb.selected()) cb.onPress(); })
        ).bounds(listX, fieldsY + 25, 95, 20).build());

        // Select all and clear all both touch only the current page, because checkboxes holds just
        // those rows. onPress flips the box and fires its value-change callback, which updates
        // selectedGunIds.
        this.addRenderableWidget(Button.builder(Component.literal("Снять всё"), b ->
                checkboxes.values().forEach(cb -> { if (cb.selected()) cb.onPress(); })
        ).bounds(listX + 100, fieldsY + 25, 95, 20).build());

        // Кнопка применить
        this.addRenderableWidget(Button.builder(Component.literal("Применить"), b -> applyBatch())
                .bounds(listX, fieldsY + 50, 290, 20).build());

        // Кнопка назад
        this.addRenderableWidget(Button.builder(Component.literal("Назад"), b ->
                Minecraft.getInstance().setScreen(new TaczGunListScreen(gunIds))
        ).bounds(listX, fieldsY + 75, 290, 20).build());
    }

    private void applyBatch() {
        // Собираем только выбранные, на всех страницах и в порядке списка
        List<String> selected = new ArrayList<>();
        // Walking gunIds instead of the set sends the ids in list order and covers every page.
        for (String gunId : gunIds) {
            if (selectedGunIds.contains(gunId)) {
                selected.add(gunId);
            }
        }

        // Each failed check sets a message and returns, so nothing is sent and the screen stays
        // open.
        if (selected.isEmpty()) {
            validationError = Component.literal("Выберите хотя бы одно оружие");
            return;
        }

        float damageMult, recoilMult, rpmMult;
        try {
            // A non-number in any of the three fields stops the whole batch with a single message.
            damageMult = Float.parseFloat(damageMultBox.getValue());
            recoilMult = Float.parseFloat(recoilMultBox.getValue());
            rpmMult    = Float.parseFloat(rpmMultBox.getValue());
        } catch (NumberFormatException e) {
            validationError = Component.literal("Множители должны быть числами");
            return;
        }

        // Zero or negative values, for example "0" or "-1.5", are rejected.
        if (damageMult <= 0 || recoilMult <= 0 || rpmMult <= 0) {
            validationError = Component.literal("Множители должны быть больше нуля");
            return;
        }

        // The error is cleared before sending, and the screen then closes.
        validationError = Component.empty();
        PacketDistributor.sendToServer(new SaveBatchStatsPayload(selected, damageMult, recoilMult, rpmMult));
        this.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first so that the title, labels and error appear above them.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        // Подписи для полей множителей
        if (damageMultBox != null) {
            // Each label sits 10 pixels above its field and follows the field's position from
            // rebuild().
            graphics.drawString(this.font, "Урон×",
                    damageMultBox.getX(), damageMultBox.getY() - 10, 0xAAAAAA, false);
        }
        if (recoilMultBox != null) {
            graphics.drawString(this.font, "Отдача×",
                    recoilMultBox.getX(), recoilMultBox.getY() - 10, 0xAAAAAA, false);
        }
        if (rpmMultBox != null) {
            graphics.drawString(this.font, "Скорострельность×",
                    rpmMultBox.getX(), rpmMultBox.getY() - 10, 0xAAAAAA, false);
        }

        // Ошибка валидации
        if (!validationError.getString().isEmpty()) {
            // The error is centred 20 pixels above the bottom edge, below every widget.
            graphics.drawCenteredString(this.font, validationError,
                    this.width / 2, this.height - 20, 0xFF5555);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
