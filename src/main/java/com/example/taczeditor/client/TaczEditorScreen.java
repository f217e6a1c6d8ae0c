/*
 * Container screen for the gun editor menu, with two tabs. Tab 0 holds damage, recoil and
 * rate-of-fire fields, and tab 1 shows the menu's 3x3 material grid with the inventory. The damage
 * and rate fields start with non-numeric placeholder text until ClientNetworkHandler passes synced
 * stats to setLoadedStats. On tab 0 the slots are not drawn, slot clicks are ignored and
 * hoveredSlot is cleared, so the container is hidden behind a dark panel. Each tab's save button
 * sends its own payload for menu.gunId and closes the screen.
 */
package com.example.taczeditor.client;

import com.example.taczeditor.network.SaveCraftPayload;
import com.example.taczeditor.network.SaveStatsPayload;
import com.example.taczeditor.network.TaczEditorMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class TaczEditorScreen extends AbstractContainerScreen<TaczEditorMenu> {
    /**
     * Vanilla dispenser background, whose 3x3 layout is used for the grid; it is drawn only on tab
     * 1.
     */
    private static final ResourceLocation CONTAINER_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/dispenser.png");

    private EditBox damageBox, recoilBox, rpmBox;
    private Button tabStatsBtn, tabCraftBtn, saveStatsBtn, saveCraftBtn;

    /**
     * 0 is the stats tab and 1 is the craft tab; the render and input overrides read it on every
     * call.
     */
    private int currentTab = 0;
    /**
     * Empty means no error; renderLabels draws it only when it is non-empty.
     */
    private String statsValidationError = "";

    public TaczEditorScreen(TaczEditorMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // The panel is 195 pixels tall while the texture covers 166, so renderBg fills the
        // remaining strip.
        this.imageHeight = 195;
        this.imageWidth = 176;
    }

    /**
     * Each field is checked for null because a sync could arrive before init() has created the
     * fields. A later init() sets the placeholders again.
     */
    public void setLoadedStats(float damage, float recoil, int rpm) {
        if (damageBox != null) damageBox.setValue(String.valueOf(damage));
        if (recoilBox != null) recoilBox.setValue(String.valueOf(recoil));
        if (rpmBox != null) rpmBox.setValue(String.valueOf(rpm));
    }

    @Override
    protected void init() {
        super.init();
        // Top-left corner of the centred panel, used for every widget position below.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        damageBox = new EditBox(font, x + 15, y + 35, 145, 18, Component.literal("Damage"));
        // The placeholder is not a number, so trySaveStats rejects it until setLoadedStats
        // replaces it. Recoil starts at "1.0", which parses.
        damageBox.setValue("Загрузка...");
        addRenderableWidget(damageBox);

        recoilBox = new EditBox(font, x + 15, y + 70, 145, 18, Component.literal("Recoil"));
        recoilBox.setValue("1.0");
        addRenderableWidget(recoilBox);

        rpmBox = new EditBox(font, x + 15, y + 105, 145, 18, Component.literal("RPM"));
        rpmBox.setValue("Загрузка...");
        addRenderableWidget(rpmBox);

        // Вкладки GUI
        tabStatsBtn = addRenderableWidget(Button.builder(Component.literal("Характеристики"), b -> setTab(0)).bounds(x, y - 22, 85, 20).build());
        // Both tab buttons sit 22 pixels above the panel, and setTab never hides them.
        tabCraftBtn = addRenderableWidget(Button.builder(Component.literal("Крафт верстака"), b -> setTab(1)).bounds(x + 90, y - 22, 85, 20).build());

        saveStatsBtn = addRenderableWidget(Button.builder(Component.literal("Сохранить характеристики"), b -> {
            // The screen closes only when every check passes.
            trySaveStats();
        }).bounds(x + 15, y + 130, 145, 18).build());

        saveCraftBtn = addRenderableWidget(Button.builder(Component.literal("Сохранить крафт верстака"), b -> {
            List<ItemStack> itemSnapshot = new ArrayList<>();
            // Reads the nine grid slots in order and keeps only the non-empty ones, so slot
            // positions are not sent. For example, items in slots 0 and 8 give a two-element list.
            for (int i = 0; i < 9; i++) {
                ItemStack stack = menu.craftContainer.getItem(i);
                if (stack != null && !stack.isEmpty()) {
                    itemSnapshot.add(stack.copy());
                }
            }
            // Copies are sent, so later changes to the grid's stacks do not affect the snapshot.
            PacketDistributor.sendToServer(new SaveCraftPayload(menu.gunId, itemSnapshot));
            this.onClose();
        }).bounds(x + 8, y + 168, 160, 20).build());

        // Called after every widget exists, so the visibility of all tab widgets is set in one
        // pass.
        setTab(0); // Открываем первую вкладку по умолчанию
    }

    private void trySaveStats() {
        statsValidationError = "";
        // Whitespace is trimmed, so " 12 " parses as 12.
        String damageRaw = damageBox.getValue().trim();
        String recoilRaw = recoilBox.getValue().trim();
        String rpmRaw    = rpmBox.getValue().trim();

        float damage;
        try { damage = Float.parseFloat(damageRaw); } catch (NumberFormatException e) { statsValidationError = "Урон должен быть числом"; return; }

        float recoil;
        try { recoil = Float.parseFloat(recoilRaw); } catch (NumberFormatException e) { statsValidationError = "Множитель отдачи должен быть числом"; return; }

        int rpm;
        // Rate of fire must be an integer, so a value like "600.0" is rejected.
        try { rpm = Integer.parseInt(rpmRaw); } catch (NumberFormatException e) { statsValidationError = "Скорострельность должна быть целым числом"; return; }

        // Range checks run only after all three fields parse. If damage is "-5" and rpm is "abc",
        // the rpm parse message is the one shown.
        if (damage <= 0) { statsValidationError = "Урон должен быть больше нуля"; return; }
        if (recoil <= 0) { statsValidationError = "Множитель отдачи должен быть больше нуля"; return; }
        if (rpm <= 0)    { statsValidationError = "Скорострельность должна быть больше нуля"; return; }

        // Reached only when all three values are valid numbers greater than zero.
        PacketDistributor.sendToServer(new SaveStatsPayload(menu.gunId, damage, recoil, rpm));
        this.onClose();
    }

    private void setTab(int tab) {
        this.currentTab = tab;
        // Hidden widgets are neither drawn nor clickable, so the stats fields and stats save
        // button only act on tab 0, and the craft save button only on tab 1.
        if (damageBox != null) damageBox.visible = (tab == 0);
        if (recoilBox != null) recoilBox.visible = (tab == 0);
        if (rpmBox != null) rpmBox.visible = (tab == 0);
        if (saveStatsBtn != null) saveStatsBtn.visible = (tab == 0);
        if (saveCraftBtn != null) saveCraftBtn.visible = (tab == 1);
    }

    @Override
    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        // Skipping the base call leaves the grid and inventory slots undrawn on tab 0.
        if (this.currentTab == 1) {
            super.renderSlot(graphics, slot);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clears the hovered slot before the base handler runs, so no slot counts as hovered on
        // the stats tab.
        if (this.currentTab == 0) this.hoveredSlot = null;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        // The base handlers find the slot by position themselves, so on tab 0 the hidden grid
        // and inventory take no click here.
        if (this.currentTab == 1) super.slotClicked(slot, slotId, mouseButton, type);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Same clearing as in mouseClicked, for button release.
        if (this.currentTab == 0) this.hoveredSlot = null;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // The texture covers the top 166 pixels; the fill extends it in matching grey down to
        // imageHeight.
        if (currentTab == 1) {
            // Текстура для верстака
            graphics.blit(CONTAINER_TEXTURE, x, y, 0, 0, imageWidth, 166);
            // Covers the strip from 166 to 195 that holds the craft save button.
            graphics.fill(x, y + 166, x + imageWidth, y + imageHeight, 0xFFC6C6C6);
        } else {
            // Блокирующий фон для интерфейса стрелкового оружия
            graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xDD2D2D2D);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel's top-left corner. The base labels are not
        // drawn because super is not called.
        if (currentTab == 0) {
            graphics.drawString(font, "Характеристики", 15, 6, 0xFFFFFF, false);
            graphics.drawString(font, "Урон", 15, 25, 0xAAAAAA, false);
            graphics.drawString(font, "Множитель отдачи", 15, 60, 0xAAAAAA, false);
            graphics.drawString(font, "Скорострельность", 15, 95, 0xAAAAAA, false);
            if (!statsValidationError.isEmpty()) {
                // Drawn at y 150, just below the stats save button, which spans 130 to 148.
                graphics.drawString(font, statsValidationError, 15, 150, 0xFF5555, false);
            }
        } else {
            graphics.drawString(font, "Сетка материалов верстака", 8, 6, 4210752, false);
            graphics.drawString(font, "Инвентарь", 8, 73, 4210752, false);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Clears the hovered slot before the base render on the stats tab, as the mouse handlers
        // do.
        if (this.currentTab == 0) this.hoveredSlot = null;
        super.render(graphics, mouseX, mouseY, partialTick);
        // Called after the base render, so an item tooltip is drawn above the panel and its
        // widgets.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
