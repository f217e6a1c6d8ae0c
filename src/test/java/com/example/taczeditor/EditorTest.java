/*
 * Checks the single-gun editor through commands and clicks. Stats and the recoil ratio are read
 * from the file into three fields. The craft tab splits a recipe over the grid. Saving scales
 * damage_adjust and rebuilds recoil from original_recoil. Invalid or escaping input changes no
 * file. The save and saveRecipe helpers wrap the command, typing and wait steps shared by several
 * tests.
 */
package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.taczeditor.client.TaczEditorScreen;
import com.google.gson.JsonObject;

import example.Game;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditorTest {
    /**
     * Pitch starts with an all-zero pair, so the recoil ratio must skip zeros. Yaw gives a signed
     * pair to check scaling on negatives.
     */
    static final String RECOIL = "{\"pitch\": [{\"value\": [0.0, 0.0]}, {\"value\": [2.0, 1.0]}], \"yaw\": [{\"value\": [-0.5, 0.5]}]}";
    /**
     * Damage 20 with one damage_adjust of 12.34, rpm 600 and the recoil above, but no
     * original_recoil.
     */
    static final String GUN = "{\"rpm\": 600, \"bullet\": {\"damage\": 20.0, \"extra_damage\": {\"damage_adjust\": [{\"damage\": 12.34}]}}, \"recoil\": " + RECOIL + "}";
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Fixture.start(Dist.CLIENT, 2);
    }

    /** The last chat line, past the reload lines that a save of an earlier test may still bring. */
    static String lastChat() {
        // Reload lines are dropped because a reload from an earlier save may land after this
        // test's own line.
        List<String> lines = game.client.chat.stream().filter(l -> !l.startsWith("Перезагрузка") && !l.startsWith("Паки")).toList();
        return lines.get(lines.size() - 1);
    }

    @Test
    void listButtonOpensEditorWithStatsAndRecoilRatioFromFile() throws Exception {
        // The first non-zero original value decides: 3.0 / 2.0.
        Fixture.write("data/guns/ak47_data.json", "{\"rpm\": 650, \"bullet\": {\"damage\": 31.5}, \"recoil\": "
                + RECOIL.replace("2.0, 1.0", "3.0, 1.5") + ", \"original_recoil\": " + RECOIL + "}");
        game.run("/tacz_editor");
        game.run("click ak47");
        assertInstanceOf(TaczEditorScreen.class, game.client.screen);
        assertEquals("Редактор оружия", game.client.screen.getTitle().getString());
        // Fields hold damage, recoil factor and rpm in that order, hidden ones included.
        assertEquals(List.of("31.5", "1.5", "650"), Fixture.values(game));
    }

    @Test
    void commandOpensEditorWithoutNamespaceAndRecoilOneWithoutOriginal() throws Exception {
        Fixture.write("guns/data/m4a1_data.json", GUN);
        // The id is quoted so the colon survives parsing. The tacz: prefix is dropped and the file
        // is found in guns/data. Without original_recoil the ratio shows as 1.0.
        game.run("/tacz_editor \"tacz:m4a1\"");
        assertEquals(List.of("20.0", "1.0", "600"), Fixture.values(game));
    }

    @Test
    void craftTabShowsRecipeSplitOverSlots() throws Exception {
        Fixture.write("recipes/gun/g36.json", "{\"materials\": [{\"item\": {\"item\": \"minecraft:gold_ingot\"}, \"count\": 130},"
                + " {\"item\": {\"tag\": \"c:ingots/iron\"}, \"count\": 3}, {\"item\": {\"item\": \"minecraft:redstone\"}, \"count\": 400}]}");
        game.run("/tacz_editor g36");
        // On the stats tab a click where the hidden slot 0 lies moves nothing.
        game.run("slot 0");
        game.run("click Крафт верстака");
        // Menu slots 0 to 8 are the grid and slot 9 is the first inventory slot, which stays
        // empty.
        List<String> slots = IntStream.range(0, 10)
                .mapToObj(i -> ((TaczEditorScreen) game.client.screen).getMenu().slots.get(i).getItem().toString()).toList();
        // 130 gold splits 64 + 64 + 2. The iron tag shows as 3 iron ingots. Redstone gets the five
        // slots left, 5 × 64 = 320 of its 400.
        assertEquals(List.of("64 minecraft:gold_ingot", "64 minecraft:gold_ingot", "2 minecraft:gold_ingot", "3 minecraft:iron_ingot",
                "64 minecraft:redstone", "64 minecraft:redstone", "64 minecraft:redstone", "64 minecraft:redstone", "64 minecraft:redstone",
                "0 minecraft:air"), slots);
        // On the craft tab the same click now picks up the stack, emptying slot 0.
        game.run("slot 0");
        assertTrue(((TaczEditorScreen) game.client.screen).getMenu().slots.get(0).getItem().isEmpty());
    }

    @Test
    void saveStatsScalesDamageAdjustAndRebuildsRecoilFromOriginal() throws Exception {
        Fixture.write("data/guns/aug_data.json", GUN);
        save("aug", "30", "1.5", "700");
        JsonObject json = Fixture.read("data/guns/aug_data.json");
        assertEquals(30.0f, json.getAsJsonObject("bullet").get("damage").getAsFloat());
        // The damage ratio 30 / 20 = 1.5 scales 12.34 to 18.51, stored as 18.5.
        assertEquals("[{\"damage\":18.5}]", json.getAsJsonObject("bullet").getAsJsonObject("extra_damage").get("damage_adjust").toString());
        assertEquals(700, json.get("rpm").getAsInt());
        // The first save copies the unscaled recoil into original_recoil.
        assertEquals(RECOIL.replace(" ", ""), json.get("original_recoil").toString());
        // Pitch [2.0, 1.0] × 1.5 = [3.0, 1.5]; the zero pair stays zero.
        assertEquals("[{\"value\":[0.0,0.0]},{\"value\":[3.0,1.5]}]", json.getAsJsonObject("recoil").get("pitch").toString());
        assertEquals("aug сохранено: урон 20.0 → 30.0, скорострельность 600 → 700", lastChat());

        // A later save multiplies the original again, not the current recoil.
        save("aug", "30", "0.5", "700");
        // Yaw [-0.5, 0.5] from the original × 0.5 gives [-0.25, 0.25].
        assertEquals("[{\"value\":[-0.25,0.25]}]", Fixture.read("data/guns/aug_data.json").getAsJsonObject("recoil").get("yaw").toString());
    }

    /**
     * Types damage, recoil and rpm into fields 1 to 3 in that order, then waits half a second for
     * the server's chat answer.
     */
    static void save(String gunId, String damage, String recoil, String rpm) throws Exception {
        game.run("/tacz_editor " + gunId);
        game.run("type 1 " + damage);
        game.run("type 2 " + recoil);
        game.run("type 3 " + rpm);
        game.run("click Сохранить характеристики");
        game.run("wait 0.5");
    }

    /** Saves the recipe grid as the editor loaded it. */
    static void saveRecipe(String gunId) throws Exception {
        game.run("/tacz_editor " + gunId);
        game.run("click Крафт верстака");
        game.run("click Сохранить крафт верстака");
        // The wait lets the server's chat reply arrive before lastChat reads it.
        game.run("wait 0.5");
    }

    @Test
    void invalidFieldsShowErrorAndSendNothing() throws Exception {
        Fixture.write("data/guns/famas_data.json", GUN);
        String before = Files.readString(Fixture.PACK.resolve("data/guns/famas_data.json"));
        game.run("/tacz_editor famas");
        // Field 1 is damage; a non-number fails before the zero check.
        game.run("type 1 abc");
        game.run("click Сохранить характеристики");
        assertTrue(Fixture.drawn(game).contains("Урон должен быть числом"));
        game.run("type 1 0");
        game.run("click Сохранить характеристики");
        assertTrue(Fixture.drawn(game).contains("Урон должен быть больше нуля"));
        // The pause would let a wrongly sent save reach the file before the comparison.
        game.run("wait 0.3");
        assertEquals(before, Files.readString(Fixture.PACK.resolve("data/guns/famas_data.json")));
    }

    @Test
    void missingFilesAndEscapingIdsGiveErrorLines() throws Exception {
        save("nogun", "25", "1.0", "500");
        assertEquals("Не удалось сохранить nogun: файл gun data не найден", lastChat());

        // An id leading out of the gun and recipe folders reaches no file, even an existing one
        // (the folders exist, so that a path through them resolves).
        Fixture.write("data/guns/galil_data.json", GUN);
        Fixture.write("recipes/gun/galil.json", "{}");
        Fixture.write("data/evil_data.json", GUN);
        Fixture.write("recipes/evil.json", "{\"materials\": []}");
        // The id resolves to data/guns/../evil_data.json, which is data/evil_data.json written
        // above, yet the save reports no file.
        save("\"../evil\"", "25", "1.0", "500");
        assertEquals("Не удалось сохранить ../evil: файл gun data не найден", lastChat());
        // Likewise recipes/gun/../evil.json would be recipes/evil.json.
        saveRecipe("\"../evil\"");
        assertEquals("Не удалось сохранить рецепт ../evil: файл рецепта не найден", lastChat());
        assertEquals(GUN, Files.readString(Fixture.PACK.resolve("data/evil_data.json")));
    }

    @Test
    void saveRecipeMergesSameItems() throws Exception {
        Fixture.write("recipes/gun/scar.json", "{\"materials\": [{\"item\": {\"item\": \"minecraft:gold_ingot\"}, \"count\": 2}], \"result\": {}}");
        game.run("/tacz_editor scar");
        game.run("click Крафт верстака");
        // Putting into slot 0 replaces the loaded gold, so the old recipe counts one material.
        game.run("put 0 minecraft:diamond 5");
        game.run("put 4 minecraft:gunpowder 2");
        // Slots 0 and 8 both hold diamond, so 5 + 7 merge into one entry of 12, placed first by
        // first appearance.
        game.run("put 8 minecraft:diamond 7");
        game.run("click Сохранить крафт верстака");
        // Saving the recipe closes the screen.
        assertNull(game.client.screen);
        game.run("wait 0.5");
        JsonObject json = Fixture.read("recipes/gun/scar.json");
        assertEquals("[{\"item\":{\"item\":\"minecraft:diamond\"},\"count\":12},{\"item\":{\"item\":\"minecraft:gunpowder\"},\"count\":2}]",
                json.get("materials").toString());
        assertEquals("Рецепт scar сохранён: материалов 1 → 2", lastChat());

        // No recipe file exists for nogun, so only the error line follows.
        saveRecipe("nogun");
        assertEquals("Не удалось сохранить рецепт nogun: файл рецепта не найден", lastChat());
    }
}
