/*
 * Reports a recipe save, as in the chat line "materials 1 → 2".
 */
package com.example.taczeditor.network;

/**
 * Итог сохранения рецепта: число материалов до и после или текст ошибки.
 */
public record RecipeChangeResult(String gunId, boolean success, int oldMaterialCount, int newMaterialCount,
                                 String errorMessage) {

    /**
     * The error text stays null on success.
     */
    public static RecipeChangeResult success(String gunId, int oldCount, int newCount) {
        return new RecipeChangeResult(gunId, true, oldCount, newCount, null);
    }

    /**
     * A failure carries zero for both counts.
     */
    public static RecipeChangeResult failure(String gunId, String message) {
        return new RecipeChangeResult(gunId, false, 0, 0, message);
    }
}
