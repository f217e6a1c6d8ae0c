/*
 * Builds the editor's slot list for one gun. The nine material slots come first, menu indices 0 to
 * 8 on craftContainer. The player's main inventory follows at menu indices 9 to 35, then the
 * hotbar at 36 to 44. The screen and tests reach the items through these indices.
 */
package com.example.taczeditor.network;

import com.example.taczeditor.TaczEditor;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Меню редактора: сетка материалов 3x3 и инвентарь игрока.
 * <p>
 * Слоты лежат так же, как на текстуре раздатчика, которую рисует TaczEditorScreen.
 */
public class TaczEditorMenu extends AbstractContainerMenu {

    /**
     * Kept so the screen knows which gun's recipe this grid belongs to.
     */
    public final String gunId;
    /**
     * Holds the nine material stacks that the craft tab fills and saves.
     */
    public final SimpleContainer craftContainer = new SimpleContainer(9);

    public TaczEditorMenu(int windowId, Inventory inv, String gunId) {
        super(TaczEditor.EDITOR_MENU.get(), windowId);
        this.gunId = gunId;

        // Сетка материалов верстака
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Slots are 18 pixels apart. Row 1, column 2 gives container index 5 at x 62 + 36
                // = 98, y 17 + 18 = 35.
                addSlot(new Slot(craftContainer, col + row * 3, 62 + col * 18, 17 + row * 18));
            }
        }
        // Инвентарь игрока
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory container indices 9 to 35 are the main rows. Row 0, column 0 is index
                // 9, drawn at (8, 84).
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Хотбар
        for (int col = 0; col < 9; col++) {
            // Container indices 0 to 8 are the hotbar, drawn on the row at y 142.
            addSlot(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // A shift-click moves no stack anywhere, because an empty result ends the move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Returning true keeps the menu open whatever the player's position.
        return true;
    }
}
