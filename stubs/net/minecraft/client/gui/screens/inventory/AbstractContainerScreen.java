// Stand-in for Minecraft 1.21.1: a screen over the client's copy of an open menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        renderLabels(graphics, mouseX, mouseY);
        for (Slot slot : menu.slots) renderSlot(graphics, slot);
    }

    /** As the game's: a click no widget takes goes to the slot found under it by position. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (mouseX >= leftPos + slot.x && mouseY >= topPos + slot.y && mouseX < leftPos + slot.x + 16 && mouseY < topPos + slot.y + 16) {
                // Always PICKUP here, whatever the button; the game picks QUICK_MOVE for
                // shift-clicks, among others.
                slotClicked(slot, i, button, ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    /** Sends the click to the server's menu, which the game thread then copies back here. */
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Takes the integrated server's first player directly, where the game sends a click packet
        // instead.
        ServerPlayer player = minecraft.getSingleplayerServer().getPlayerList().getPlayers().get(0);
        minecraft.getSingleplayerServer().execute(() -> player.containerMenu.clicked(slotId, mouseButton, type, player));
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}

    /** Draws a filled slot's stack as its count and item id. */
    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        if (slot.hasItem()) graphics.drawString(font, slot.getItem().toString(), leftPos + slot.x, topPos + slot.y, 0xFFFFFF, true);
    }

    /**
     * Empty in this stub; the game's version draws the hovered slot's item tooltip.
     */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {}
}
