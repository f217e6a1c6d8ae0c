package com.example.taczeditor.network;

/**
 * Итог сохранения характеристик одного ствола: старые и новые урон и скорострельность
 * или текст ошибки.
 */
public record GunChangeResult(String gunId, boolean success, float oldDamage, float newDamage,
                              int oldRpm, int newRpm, String errorMessage) {

    public static GunChangeResult success(String gunId, float oldDamage, float newDamage, int oldRpm, int newRpm) {
        return new GunChangeResult(gunId, true, oldDamage, newDamage, oldRpm, newRpm, null);
    }

    public static GunChangeResult failure(String gunId, String message) {
        return new GunChangeResult(gunId, false, 0f, 0f, 0, 0, message);
    }
}
