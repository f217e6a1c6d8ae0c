/*
 * Reads and rewrites gun data and crafting recipe JSON files on disk for an in-game editor. Each
 * gun id loses its namespace and is resolved to a file under fixed folders. The file is parsed
 * with a shared Gson, edited in memory and written back in full. The reading methods fill a
 * GunStats or the editor menu's craft grid on the caller's thread. The three update methods run
 * through CompletableFuture.supplyAsync, turn errors inside their try blocks into failure results,
 * and call NetworkHandler.queueReload after writing. Recoil edits keep a baseline copy in
 * original_recoil, and readGunData recovers the current multiplier from the ratio between the two
 * blocks.
 */
package com.example.taczeditor.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaczJsonManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TaczEditor");
    /**
     * Pretty printing applies to every write below, so each saved file is re-indented even where
     * its values did not change.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Mutable holder returned by readGunData; the initial values are what the caller sees for any
     * key that is missing or unreadable, e.g. a file without "rpm" reports 350.
     */
    public static class GunStats {
        public float damage = 20.0f;
        public float recoil = 1.0f;  // множитель к original_recoil (1.0 = без изменений)
        public int rpm = 350;
    }

    // Директории поиска файлов пушек, в порядке приоритета
    private static final File[] GUN_DATA_DIRS = {
        new File("tacz/tacz_default_gun/data/tacz/data/guns/"),
        new File("tacz/tacz_default_gun/data/tacz/guns/data/")
    };

    // Файл внутри указанной папки или null, если путь выходит за её пределы
    private static File resolveInside(File dir, String fileName) {
        // Canonical paths resolve ".." segments and symbolic links, so an id such as "../x" lands
        // outside dir and the prefix test below rejects it.
        File file = new File(dir, fileName);
        try {
            // The trailing separator stops a sibling folder whose name merely begins with dir's
            // name from passing the startsWith test.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            // An I/O error while canonicalizing is handled the same way as a path that escapes the
            // folder: the caller gets null.
            return null;
        }
    }

    // Поиск файла рецепта по возможным путям
    private static File findRecipeFile(String cleanId) {
        // The four candidates differ only in "recipes" versus "recipe" and in the extra "gun"
        // subfolder; their order is the lookup priority.
        File[] pathsToTry = {
            resolveInside(new File("tacz/tacz_default_gun/data/tacz/recipes/gun/"), cleanId + ".json"),
            resolveInside(new File("tacz/tacz_default_gun/data/tacz/recipes/"), cleanId + ".json"),
            resolveInside(new File("tacz/tacz_default_gun/data/tacz/recipe/gun/"), cleanId + ".json"),
            resolveInside(new File("tacz/tacz_default_gun/data/tacz/recipe/"), cleanId + ".json")
        };
        // Only the first candidate is tested for null here; null entries among the others are
        // skipped by the loop below.
        if (pathsToTry[0] == null) {
            LOGGER.warn("[TaczEditor] Путь рецепта для '{}' выходит за пределы папки рецептов", cleanId);
            return null;
        }
        for (File path : pathsToTry) {
            if (path != null && path.exists()) {
                return path;
            }
        }
        LOGGER.warn("[TaczEditor] Файл рецепта для '{}' не найден ни по одному из путей, будет использован путь по умолчанию: {}", cleanId, pathsToTry[0].getAbsolutePath());
        // The returned file may not exist; both callers in this class check exists() and stop, so
        // a missing recipe is reported rather than created.
        return pathsToTry[0]; // fallback на первый путь
    }

    // Поиск файла оружия по двум директориям
    private static File findGunDataFile(String cleanId) {
        // Both candidates must stay inside their own folders; if either one escapes, null is
        // returned even when the other would be valid.
        File altPath = resolveInside(new File("tacz/tacz_default_gun/data/tacz/data/guns/"), cleanId + "_data.json");
        File stdPath = resolveInside(new File("tacz/tacz_default_gun/data/tacz/guns/data/"), cleanId + "_data.json");
        if (altPath == null || stdPath == null) {
            LOGGER.warn("[TaczEditor] Путь gun data для '{}' выходит за пределы папки оружия", cleanId);
            return null;
        }

        // Приоритет: если altPath существует — использовать его, иначе stdPath, иначе altPath
        File chosen = altPath.exists() ? altPath : (stdPath.exists() ? stdPath : altPath);
        LOGGER.info("[TaczEditor] Поиск gun data для '{}' -> {} (exists={})", cleanId, chosen.getAbsolutePath(), chosen.exists());
        // When neither file exists, the non-existent data/guns path is returned, so callers must
        // still check exists().
        return chosen;
    }

    // ── Список доступных стволов ───────────────────────────────────────────────

    /**
     * Возвращает список ID оружия (без namespace), найденных в файлах *_data.json.
     * Например, для файла awm_data.json вернёт "awm".
     * Результат отсортирован и не содержит дубликатов.
     */
    public static List<String> listAvailableGuns() {
        // The set collapses an id found in both folders into one entry, e.g. awm_data.json present
        // in each yields a single "awm"; its insertion order is replaced by the sort below.
        Set<String> result = new LinkedHashSet<>();
        for (File dir : GUN_DATA_DIRS) {
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles((d, name) -> name.endsWith("_data.json"));
                // listFiles returns null on an I/O error, which is treated like an empty folder.
                if (files != null) {
                    for (File f : files) {
                        String name = f.getName();
                        // Убираем суффикс "_data.json"
                        result.add(name.substring(0, name.length() - "_data.json".length()));
                    }
                }
            }
        }
        List<String> sorted = new ArrayList<>(result);
        // Natural String order is case-sensitive, so ids starting with an uppercase letter sort
        // before lowercase ones.
        sorted.sort(String::compareTo);
        LOGGER.info("[TaczEditor] Найдено {} стволов для списка редактора", sorted.size());
        return sorted;
    }

    // ── Чтение данных оружия ───────────────────────────────────────────────────

    public static GunStats readGunData(String gunId) {
        GunStats stats = new GunStats();
        // Keeps the segment after the first colon, e.g. "tacz:ak47" becomes "ak47"; an id without
        // a colon is used unchanged.
        String cleanId = gunId.contains(":") ? gunId.split(":")[1] : gunId;
        File gunFile = findGunDataFile(cleanId);

        if (gunFile != null && gunFile.exists()) {
            try (FileReader reader = new FileReader(gunFile)) {
                // Any exception from here on goes to the catch below, which leaves the fields
                // already set and keeps defaults for the rest.
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                if (json.has("rpm")) stats.rpm = json.get("rpm").getAsInt();
                if (json.has("bullet") && json.get("bullet").isJsonObject()) {
                    JsonObject bullet = json.getAsJsonObject("bullet");
                    if (bullet.has("damage")) stats.damage = bullet.get("damage").getAsFloat();
                }
                // Вычисляем текущий множитель отдачи относительно original_recoil
                stats.recoil = computeRecoilMultiplier(json);
            } catch (Exception e) {
                LOGGER.error("[TaczEditor] Ошибка чтения gun data для '{}'", gunId, e);
            }
        } else {
            LOGGER.warn("[TaczEditor] readGunData: файл не существует для '{}'", gunId);
        }
        // Never null: a missing file logs a warning, an unreadable one logs an error, and both
        // return defaults for whatever was not read.
        return stats;
    }

    /**
     * Вычисляет множитель отдачи как отношение текущего значения к original_recoil
     * по первому ненулевому значению pitch (если не найдено — по yaw).
     * Если original_recoil не задан — возвращает 1.0.
     */
    private static float computeRecoilMultiplier(JsonObject json) {
        // Both blocks must be JSON objects; a file that has recoil but no original_recoil reports
        // 1.0, the same baseline updateGunData would create from it.
        if (!json.has("recoil") || !json.get("recoil").isJsonObject()) return 1.0f;
        if (!json.has("original_recoil") || !json.get("original_recoil").isJsonObject()) return 1.0f;

        JsonObject currentRecoil  = json.getAsJsonObject("recoil");
        JsonObject originalRecoil = json.getAsJsonObject("original_recoil");

        // getAsJsonArray returns null for an absent key, which findRecoilRatio accepts; a value
        // that is not an array throws into readGunData's catch.
        JsonArray currentPitchArr  = currentRecoil.has("pitch")  ? currentRecoil.getAsJsonArray("pitch")  : null;
        JsonArray originalPitchArr = originalRecoil.has("pitch") ? originalRecoil.getAsJsonArray("pitch") : null;

        // Example: an original pitch value of [0, 2.0] against a current [0, 3.0] skips the zero
        // and yields 1.5.
        Float ratio = findRecoilRatio(currentPitchArr, originalPitchArr);
        if (ratio == null) {
            // Fallback: пробуем yaw
            JsonArray currentYawArr  = currentRecoil.has("yaw")  ? currentRecoil.getAsJsonArray("yaw")  : null;
            JsonArray originalYawArr = originalRecoil.has("yaw") ? originalRecoil.getAsJsonArray("yaw") : null;
            ratio = findRecoilRatio(currentYawArr, originalYawArr);
        }
        return ratio != null ? ratio : 1.0f;
    }

    /**
     * Находит в таймлайне отдачи первое ненулевое значение original
     * и возвращает отношение current / original для него; null, если такого нет.
     */
    private static Float findRecoilRatio(JsonArray currentTimeline, JsonArray originalTimeline) {
        if (currentTimeline == null || originalTimeline == null) return null;
        // Only indices present in both timelines are compared, so extra points in the longer one
        // are ignored.
        int size = Math.min(currentTimeline.size(), originalTimeline.size());

        for (int i = 0; i < size; i++) {
            // Entries that are not objects or lack a value array are skipped rather than ending
            // the search.
            if (!currentTimeline.get(i).isJsonObject() || !originalTimeline.get(i).isJsonObject()) continue;
            JsonObject cp = currentTimeline.get(i).getAsJsonObject();
            JsonObject op = originalTimeline.get(i).getAsJsonObject();
            if (!cp.has("value") || !op.has("value")) continue;
            if (!cp.get("value").isJsonArray() || !op.get("value").isJsonArray()) continue;

            JsonArray cv = cp.getAsJsonArray("value");
            JsonArray ov = op.getAsJsonArray("value");
            int vsize = Math.min(cv.size(), ov.size());

            for (int j = 0; j < vsize; j++) {
                float orig = ov.get(j).getAsFloat();
                // A magnitude at or below 1e-4 counts as zero, which avoids dividing by zero or by
                // a tiny value that would produce a huge ratio.
                if (Math.abs(orig) > 1e-4f) {
                    float cur = cv.get(j).getAsFloat();
                    // The first usable pair decides the result and later points are not compared;
                    // this matches files whose values were all scaled by one factor, as
                    // scaleRecoilTimeline does.
                    return cur / orig;
                }
            }
        }
        return null;
    }

    // ── Загрузка рецепта ───────────────────────────────────────────────────────

    public static void loadRecipeToMenu(String gunId, AbstractContainerMenu menu) {
        // The pattern both checks the type and gives access to craftContainer; any other menu
        // returns without logging.
        if (!(menu instanceof TaczEditorMenu editorMenu)) return;

        String cleanId = gunId.contains(":") ? gunId.split(":")[1] : gunId;
        File recipeFile = findRecipeFile(cleanId);

        if (recipeFile == null || !recipeFile.exists()) {
            LOGGER.warn("[TaczEditor] loadRecipeToMenu: файл рецепта не существует для '{}'", gunId);
            return;
        }

        try (FileReader reader = new FileReader(recipeFile)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // A recipe without a materials array leaves the grid as it was.
            if (!json.has("materials") || !json.get("materials").isJsonArray()) return;

            JsonArray materials = json.getAsJsonArray("materials");
            int slotIndex = 0;

            for (JsonElement elem : materials) {
                // The grid has slots 0 to 8; materials that would need a tenth slot are dropped.
                if (slotIndex >= 9) break;
                JsonObject mat = elem.getAsJsonObject();
                // count is read before the item check, so an entry without it throws to the outer
                // catch, which ends the loop but keeps slots already filled.
                int count = mat.get("count").getAsInt();

                if (!mat.has("item") || !mat.get("item").isJsonObject()) continue;
                JsonObject itemObj = mat.getAsJsonObject("item");
                Item item = null;

                // An exact item id takes precedence over a tag when an entry has both.
                if (itemObj.has("item")) {
                    String itemId = itemObj.get("item").getAsString();
                    item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
                } else if (itemObj.has("tag")) {
                    String tagId = itemObj.get("tag").getAsString();
                    TagKey<Item> tagKey = TagKey.create(
                        Registries.ITEM,
                        ResourceLocation.parse(tagId)
                    );
                    Optional<HolderSet.Named<Item>> tagGroup =
                        BuiltInRegistries.ITEM.getTag(tagKey);
                    // A tag is shown as its first member; an absent or empty tag leaves item null
                    // and the material takes no slot.
                    if (tagGroup.isPresent() && tagGroup.get().size() > 0) {
                        item = tagGroup.get().get(0).value();
                    }
                }

                if (item != null) {
                    // Counts above 64 are spread over consecutive slots, e.g. 150 fills three
                    // slots with 64, 64 and 22, and stops early if slot 8 is passed.
                    while (count > 0 && slotIndex < 9) {
                        int toPut = Math.min(count, 64);
                        // Only slots reached here are overwritten; slots past the last material
                        // keep whatever they held before.
                        editorMenu.craftContainer.setItem(slotIndex, new ItemStack(item, toPut));
                        count -= toPut;
                        slotIndex++;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("[TaczEditor] Ошибка загрузки рецепта в меню для '{}'", gunId, e);
        }
    }

    // ── Сохранение рецепта ─────────────────────────────────────────────────────

    public static CompletableFuture<RecipeChangeResult> updateGunRecipeFromItems(String gunId, List<ItemStack> items, MinecraftServer server) {
        // No executor is passed, so the work runs on the common ForkJoinPool. File access happens
        // off the calling thread, and errors inside the try become a failure result rather than an
        // exceptional future.
        return CompletableFuture.supplyAsync(() -> {
            String cleanId = gunId.contains(":") ? gunId.split(":")[1] : gunId;
            File recipeFile = findRecipeFile(cleanId);

            // A missing file cancels the save instead of creating a new recipe.
            if (recipeFile == null || !recipeFile.exists()) {
                LOGGER.warn("[TaczEditor] updateGunRecipeFromItems: файл рецепта не найден для '{}', сохранение отменено", gunId);
                return RecipeChangeResult.failure(gunId, "файл рецепта не найден");
            }

            try {
                JsonObject json;
                try (FileReader reader = new FileReader(recipeFile)) {
                    json = GSON.fromJson(reader, JsonObject.class);
                }

                // oldCount counts JSON entries, not item totals, and is used only for the log and
                // the result.
                int oldCount = 0;
                if (json.has("materials") && json.get("materials").isJsonArray()) {
                    oldCount = json.getAsJsonArray("materials").size();
                }

                // Stacks of the same item merge by registry id in first-seen order, e.g. two
                // stacks of one item holding 64 and 32 become a single entry with count 96.
                Map<String, Integer> mergedMaterials = new LinkedHashMap<>();
                for (ItemStack stack : items) {
                    if (stack == null || stack.isEmpty()) continue;
                    // Only the item id and count reach the recipe; any other data carried by the
                    // stack is not written.
                    String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    mergedMaterials.put(itemId, mergedMaterials.getOrDefault(itemId, 0) + stack.getCount());
                }

                // materials is replaced only when the file already had a materials array;
                // otherwise the file is rewritten with its old content and a success result is
                // still returned.
                if (json.has("materials") && json.get("materials").isJsonArray()) {
                    JsonArray materialsArray = new JsonArray();
                    for (Map.Entry<String, Integer> entry : mergedMaterials.entrySet()) {
                        JsonObject materialEntry = new JsonObject();
                        JsonObject itemTypeObj = new JsonObject();
                        // Every written entry uses the {"item": id} form, so a tag-based material
                        // loaded into the grid is saved back as the concrete item that filled its
                        // slot.
                        itemTypeObj.addProperty("item", entry.getKey());
                        materialEntry.add("item", itemTypeObj);
                        materialEntry.addProperty("count", entry.getValue());
                        materialsArray.add(materialEntry);
                    }
                    json.add("materials", materialsArray);
                }

                // FileWriter truncates the file before Gson writes, so the whole document is
                // replaced in place.
                try (FileWriter writer = new FileWriter(recipeFile)) {
                    GSON.toJson(json, writer);
                }

                LOGGER.info("[TaczEditor] Рецепт '{}' успешно записан ({} -> {} материалов) в файл: {}", gunId, oldCount, mergedMaterials.size(), recipeFile.getAbsolutePath());
                // The reload is queued only after a successful write; both failure paths return
                // before reaching it.
                NetworkHandler.queueReload(server);
                return RecipeChangeResult.success(gunId, oldCount, mergedMaterials.size());

            } catch (Exception e) {
                LOGGER.error("[TaczEditor] Ошибка сохранения рецепта для '{}'", gunId, e);
                return RecipeChangeResult.failure(gunId, e.getMessage());
            }
        });
    }

    // ── Сохранение данных оружия ───────────────────────────────────────────────

    public static CompletableFuture<GunChangeResult> updateGunData(String gunId, float damage, float recoilModifier, int rpm, MinecraftServer server) {
        return CompletableFuture.supplyAsync(() -> {
            String cleanId = gunId.contains(":") ? gunId.split(":")[1] : gunId;
            File gunFile = findGunDataFile(cleanId);

            if (gunFile == null || !gunFile.exists()) {
                LOGGER.warn("[TaczEditor] updateGunData: файл gun data не найден для '{}', сохранение отменено", gunId);
                return GunChangeResult.failure(gunId, "файл gun data не найден");
            }

            try {
                JsonObject json;
                try (FileReader reader = new FileReader(gunFile)) {
                    json = GSON.fromJson(reader, JsonObject.class);
                }

                // Without an rpm key, oldRpm takes the requested value and no key is added, so the
                // log and result show no change.
                int oldRpm = json.has("rpm") ? json.get("rpm").getAsInt() : rpm;
                if (json.has("rpm")) json.addProperty("rpm", rpm);

                // oldDamage starts at the new value, so a bullet without a damage key gives a
                // ratio of 1 below.
                float oldDamage = damage;
                if (json.has("bullet") && json.get("bullet").isJsonObject()) {
                    JsonObject bullet = json.getAsJsonObject("bullet");
                    oldDamage = bullet.has("damage") ? bullet.get("damage").getAsFloat() : damage;
                    // The damage key is written even when the bullet had none before.
                    bullet.addProperty("damage", damage);

                    // Масштабируем damage_adjust пропорционально
                    if (bullet.has("extra_damage") && bullet.get("extra_damage").isJsonObject()) {
                        JsonObject extraDamage = bullet.getAsJsonObject("extra_damage");
                        if (extraDamage.has("damage_adjust") && extraDamage.get("damage_adjust").isJsonArray()) {
                            JsonArray damageAdjust = extraDamage.getAsJsonArray("damage_adjust");
                            // Example: old damage 20 and new damage 30 give a ratio of 1.5, so a
                            // damage_adjust point of 12 becomes 18.0; an old damage of zero or
                            // below keeps the points unchanged.
                            float ratio = (oldDamage > 0) ? (damage / oldDamage) : 1.0f;

                            for (JsonElement elem : damageAdjust) {
                                if (elem.isJsonObject()) {
                                    JsonObject point = elem.getAsJsonObject();
                                    if (point.has("damage")) {
                                        float oldPointDamage = point.get("damage").getAsFloat();
                                        // Rounds each scaled point to one decimal, e.g. 7.33
                                        // becomes 7.3.
                                        float newPointDamage = Math.round(oldPointDamage * ratio * 10.0f) / 10.0f;
                                        point.addProperty("damage", newPointDamage);
                                    }
                                }
                            }
                        }
                    }
                }

                // Формула отдачи: recoil = original_recoil * recoilModifier
                if (json.has("recoil") && json.get("recoil").isJsonObject()) {
                    JsonObject recoilObj = json.getAsJsonObject("recoil");

                    JsonObject originalRecoil;
                    if (json.has("original_recoil") && json.get("original_recoil").isJsonObject()) {
                        originalRecoil = json.getAsJsonObject("original_recoil").deepCopy();
                    } else {
                        // Первый раз: сохраняем текущий recoil как original_recoil
                        originalRecoil = recoilObj.deepCopy();
                        // On the first edit, the current recoil becomes the baseline that later
                        // edits scale from.
                        json.add("original_recoil", originalRecoil);
                    }

                    // Пересчитываем recoil = original_recoil * recoilModifier
                    JsonObject modifiedRecoil = originalRecoil.deepCopy();
                    // A missing pitch or yaw key gives null, which scaleRecoilTimeline ignores; a
                    // value that is not an array throws into the catch below.
                    scaleRecoilTimeline(modifiedRecoil.getAsJsonArray("pitch"), recoilModifier);
                    scaleRecoilTimeline(modifiedRecoil.getAsJsonArray("yaw"), recoilModifier);
                    json.add("recoil", modifiedRecoil);
                }

                try (FileWriter writer = new FileWriter(gunFile)) {
                    GSON.toJson(json, writer);
                }

                LOGGER.info("[TaczEditor] '{}' успешно записан! damage={}->{}, rpm={}->{}, путь: {}",
                    gunId, oldDamage, damage, oldRpm, rpm, gunFile.getAbsolutePath());

                NetworkHandler.queueReload(server);
                return GunChangeResult.success(gunId, oldDamage, damage, oldRpm, rpm);

            } catch (Exception e) {
                LOGGER.error("[TaczEditor] Ошибка сохранения gun data для '{}'", gunId, e);
                return GunChangeResult.failure(gunId, e.getMessage());
            }
        });
    }

    // ── Batch-обновление данных оружия ────────────────────────────────────────

    /**
     * Применяет фиксированные множители к списку стволов.
     * - damage  * damageMultiplier
     * - recoil  * recoilMultiplier  (если original_recoil уже есть,
     *   новый recoil = original_recoil[i] * recoilMultiplier; при множителе 1.0 отдача не трогается)
     * - rpm     * rpmMultiplier
     *
     * Перезагрузка ставится в очередь ОДИН раз после обработки всех стволов.
     */
    public static CompletableFuture<List<GunChangeResult>> updateGunDataRelative(
            List<String> gunIds,
            float damageMultiplier,
            float recoilMultiplier,
            float rpmMultiplier,
            MinecraftServer server) {

        // Guns are processed in list order, and a failure for one gun is recorded without stopping
        // the rest. The single reload at the end is queued even when every gun failed or the list
        // was empty.
        return CompletableFuture.supplyAsync(() -> {
            List<GunChangeResult> results = new ArrayList<>();

            for (String gunId : gunIds) {
                String cleanId = gunId.contains(":") ? gunId.split(":")[1] : gunId;
                File gunFile = findGunDataFile(cleanId);

                if (gunFile == null || !gunFile.exists()) {
                    LOGGER.warn("[TaczEditor] Batch: файл не найден для '{}', пропускаю", gunId);
                    results.add(GunChangeResult.failure(gunId, "файл не найден"));
                    continue;
                }

                try {
                    JsonObject json;
                    try (FileReader reader = new FileReader(gunFile)) {
                        json = GSON.fromJson(reader, JsonObject.class);
                    }

                    // A file without rpm reports 0 as both old and new and gets no rpm key added.
                    int oldRpm = json.has("rpm") ? json.get("rpm").getAsInt() : 0;
                    int newRpm = oldRpm;
                    if (json.has("rpm")) {
                        // Example: 600 rpm times 1.25 gives 750; Math.max keeps the result at 1 or
                        // more, so a zero or negative multiplier writes 1.
                        newRpm = Math.max(1, Math.round(oldRpm * rpmMultiplier));
                        json.addProperty("rpm", newRpm);
                    }

                    // A bullet without a damage key reports 0 -> 0 and leaves damage_adjust
                    // unscaled, since that block is nested inside this branch.
                    float oldDamage = 0f, newDamage = 0f;
                    if (json.has("bullet") && json.get("bullet").isJsonObject()) {
                        JsonObject bullet = json.getAsJsonObject("bullet");
                        if (bullet.has("damage")) {
                            oldDamage = bullet.get("damage").getAsFloat();
                            // Unlike the damage_adjust points, the base damage is stored as the
                            // unrounded float product.
                            newDamage = oldDamage * damageMultiplier;
                            bullet.addProperty("damage", newDamage);

                            // Масштабируем damage_adjust
                            if (bullet.has("extra_damage") && bullet.get("extra_damage").isJsonObject()) {
                                JsonObject extraDmg = bullet.getAsJsonObject("extra_damage");
                                if (extraDmg.has("damage_adjust") && extraDmg.get("damage_adjust").isJsonArray()) {
                                    JsonArray adjust = extraDmg.getAsJsonArray("damage_adjust");
                                    for (JsonElement e : adjust) {
                                        if (e.isJsonObject()) {
                                            JsonObject pt = e.getAsJsonObject();
                                            if (pt.has("damage")) {
                                                float oldPointDamage = pt.get("damage").getAsFloat();
                                                // Multiplying by damageMultiplier directly has the
                                                // same effect as the ratio used in updateGunData,
                                                // since newDamage / oldDamage equals the multiplier.
                                                float newPointDamage = Math.round(oldPointDamage * damageMultiplier * 10f) / 10f;
                                                pt.addProperty("damage", newPointDamage);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Отдача: берём original_recoil (или текущий recoil, сохраняя его как original) и умножаем на recoilMultiplier
                    if (recoilMultiplier != 1.0f && json.has("recoil") && json.get("recoil").isJsonObject()) {
                        JsonObject recoilObj = json.getAsJsonObject("recoil");
                        JsonObject originalRecoil;
                        if (json.has("original_recoil") && json.get("original_recoil").isJsonObject()) {
                            originalRecoil = json.getAsJsonObject("original_recoil").deepCopy();
                        } else {
                            originalRecoil = recoilObj.deepCopy();
                            json.add("original_recoil", originalRecoil);
                        }
                        JsonObject modifiedRecoil = originalRecoil.deepCopy();
                        scaleRecoilTimeline(modifiedRecoil.getAsJsonArray("pitch"), recoilMultiplier);
                        scaleRecoilTimeline(modifiedRecoil.getAsJsonArray("yaw"), recoilMultiplier);
                        json.add("recoil", modifiedRecoil);
                    }

                    try (FileWriter writer = new FileWriter(gunFile)) {
                        GSON.toJson(json, writer);
                    }

                    LOGGER.info("[TaczEditor] Batch: '{}' обновлён (damage {}->{}, rpm {}->{})",
                        gunId, oldDamage, newDamage, oldRpm, newRpm);
                    results.add(GunChangeResult.success(gunId, oldDamage, newDamage, oldRpm, newRpm));

                } catch (Exception e) {
                    LOGGER.error("[TaczEditor] Batch: ошибка обновления '{}'", gunId, e);
                    results.add(GunChangeResult.failure(gunId, e.getMessage()));
                }
            }

            // ОДИН reload для всего пакета
            NetworkHandler.queueReload(server);
            return results;
        });
    }

    /**
     * Multiplies every number in each point's value array in place, e.g. [0.5, 1.2] with modifier
     * 2 becomes [1.0, 2.4]; a timeline entry that is not an object throws into the caller's catch.
     */
    private static void scaleRecoilTimeline(JsonArray timeline, float modifier) {
        if (timeline == null) return;
        for (int i = 0; i < timeline.size(); i++) {
            JsonObject point = timeline.get(i).getAsJsonObject();
            if (point.has("value") && point.get("value").isJsonArray()) {
                JsonArray valueArr = point.getAsJsonArray("value");
                for (int j = 0; j < valueArr.size(); j++) {
                    float originalVal = valueArr.get(j).getAsFloat();
                    // toJsonTree wraps the float product in a new JsonPrimitive, which replaces
                    // the old element at index j.
                    valueArr.set(j, GSON.toJsonTree(originalVal * modifier));
                }
            }
        }
    }
}
