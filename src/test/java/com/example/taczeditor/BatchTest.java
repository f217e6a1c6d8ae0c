/*
 * Drives the batch edit screen through typed game commands against a gun pack rebuilt before each
 * test. The tests check the chat report, the rewritten JSON files, the compounding and clamping
 * across runs, and input errors that send nothing. They also cover ticks that survive scrolling
 * and the one-row scroll.
 */
package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.taczeditor.client.TaczBatchEditScreen;
import com.example.taczeditor.client.TaczGunListScreen;
import com.google.gson.JsonObject;

import example.Game;

import java.nio.file.Files;
import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BatchTest {
    /**
     * Pitch recoil with one non-zero pair, used to see whether recoil is left alone or rebuilt
     * from the original.
     */
    static final String RECOIL = "{\"pitch\": [{\"value\": [2.0, 1.0]}]}";
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // One client game at permission level 2 serves all tests here, so chat keeps growing
        // across tests.
        game = Fixture.start(Dist.CLIENT, 2);
    }

    @BeforeEach
    void emptyPack() throws Exception {
        // Each test starts from an empty pack folder.
        Fixture.clean();
    }

    /**
     * Chat lines added since index from, so earlier tests' lines don't count.
     */
    static List<String> chatFrom(int from) {
        return game.client.chat.subList(from, game.client.chat.size());
    }

    @Test
    void batchScalesTickedGunsLeavesRecoilAtOneAndReloadsOnce() throws Exception {
        Fixture.write("data/guns/ak47_data.json", "{\"rpm\": 600, \"bullet\": {\"damage\": 20.0, \"extra_damage\": "
                + "{\"damage_adjust\": [{\"damage\": 12.34}]}}, \"recoil\": " + RECOIL + "}");
        // m4a1 lives in the other gun folder, guns/data, and is still listed and scaled: 18 → 27,
        // 800 → 400.
        Fixture.write("guns/data/m4a1_data.json", "{\"rpm\": 800, \"bullet\": {\"damage\": 18.0}}");
        Fixture.write("data/guns/lost_data.json", "{}");
        game.run("/tacz_editor");
        // lost was listed when the screen opened, so it stays tickable but its file is gone, which
        // yields the one error line.
        Files.delete(Fixture.PACK.resolve("data/guns/lost_data.json"));
        game.run("click Массовое редактирование");
        game.run("click Выбрать всё");
        // Field 1 is the damage multiplier and field 3 the rpm multiplier; field 2, recoil, keeps
        // its default.
        game.run("type 1 1.5");
        game.run("type 3 0.5");
        int from = game.client.chat.size();
        game.run("click Применить");
        // The reload lines come only after this wait, once, following all result lines, which are
        // sorted by id.
        game.run("wait 4");
        assertEquals(List.of("Массовое редактирование: успешно 2, с ошибками 1",
                "  ak47: урон 20.0 → 30.0, скорострельность 600 → 300",
                "  lost: ошибка — файл не найден",
                "  m4a1: урон 18.0 → 27.0, скорострельность 800 → 400",
                "Перезагрузка паков оружия...", "Паки оружия перезагружены"), chatFrom(from));
        JsonObject ak47 = Fixture.read("data/guns/ak47_data.json");
        assertEquals("{\"damage\":30.0,\"extra_damage\":{\"damage_adjust\":[{\"damage\":18.5}]}}", ak47.get("bullet").toString());
        assertEquals(RECOIL.replace(" ", ""), ak47.get("recoil").toString());
        assertFalse(ak47.has("original_recoil"));
    }

    @Test
    void repeatedRunsCompoundClampRpmAndTakeRecoilFromOriginal() throws Exception {
        // The multipliers are damage 2, recoil 0.5 and rpm 0.0001.
        Fixture.write("data/guns/aug_data.json", "{\"rpm\": 600, \"bullet\": {\"damage\": 10.0}, \"recoil\": " + RECOIL + "}");
        int from = game.client.chat.size();
        game.run("send SaveBatchStatsPayload aug 2 0.5 0.0001");
        game.run("wait 0.5");
        // A second run half a second later still yields only one reload line, so the reload waits
        // past the later save.
        game.run("send SaveBatchStatsPayload aug 2 0.5 0.0001");
        game.run("wait 4");
        JsonObject aug = Fixture.read("data/guns/aug_data.json");
        assertEquals(40.0f, aug.getAsJsonObject("bullet").get("damage").getAsFloat());
        // 600 × 0.0001 = 0.06 is raised to 1, and 1 × 0.0001 again gives 1.
        assertEquals(1, aug.get("rpm").getAsInt());
        // The second run multiplies the saved original [2.0, 1.0] by 0.5 again, giving [1.0, 0.5]
        // instead of compounding to [0.5, 0.25].
        assertEquals("{\"pitch\":[{\"value\":[1.0,0.5]}]}", aug.get("recoil").toString());
        assertEquals(1, chatFrom(from).stream().filter("Паки оружия перезагружены"::equals).count());
    }

    @Test
    void nothingTickedOrBadMultiplierShowsErrorAndSendsNothing() throws Exception {
        // The exact text is kept to compare bytes after the failed attempts.
        String gun = "{\"rpm\": 600}";
        Fixture.write("data/guns/famas_data.json", gun);
        game.run("/tacz_editor");
        game.run("click Массовое редактирование");
        game.run("click Применить");
        assertTrue(Fixture.drawn(game).contains("Выберите хотя бы одно оружие"));
        game.run("click famas");
        // Field 2 is the recoil multiplier; a word there fails the number check before the sign
        // check.
        game.run("type 2 abc");
        game.run("click Применить");
        assertTrue(Fixture.drawn(game).contains("Множители должны быть числами"));
        game.run("type 2 0");
        game.run("click Применить");
        assertTrue(Fixture.drawn(game).contains("Множители должны быть больше нуля"));
        assertInstanceOf(TaczBatchEditScreen.class, game.client.screen);
        // The pause gives a wrongly sent save time to land, so the unchanged file proves nothing
        // went out.
        game.run("wait 0.3");
        assertEquals(gun, Files.readString(Fixture.PACK.resolve("data/guns/famas_data.json")));
    }

    @Test
    void ticksAndMultipliersOutlastAScroll() throws Exception {
        // Nine guns are one more than the eight visible rows, so gun9 needs a scroll.
        for (int i = 1; i <= 9; i++) Fixture.write("data/guns/gun" + i + "_data.json", "{\"rpm\": 100, \"bullet\": {\"damage\": 10.0}}");
        game.run("/tacz_editor");
        game.run("click Массовое редактирование");
        game.run("click gun1");
        game.run("type 1 2");
        // gun1 scrolls out of view here, yet its tick and the damage factor 2 still apply: 10 →
        // 20, and rpm stays 100 at the default factor.
        game.run("click v");
        game.run("click gun9");
        int from = game.client.chat.size();
        game.run("click Применить");
        game.run("wait 0.5");
        assertEquals(List.of("Массовое редактирование: успешно 2, с ошибками 0", "  gun1: урон 10.0 → 20.0, скорострельность 100 → 100",
                "  gun9: урон 10.0 → 20.0, скорострельность 100 → 100"), chatFrom(from));
    }

    @Test
    void pagesOfEightRowsAndBackToList() throws Exception {
        for (int i = 1; i <= 9; i++) Fixture.write("data/guns/gun" + i + "_data.json", "{}");
        game.run("/tacz_editor");
        game.run("click Массовое редактирование");
        // Eight gun rows show, followed by the down arrow.
        assertEquals(List.of("gun1", "gun2", "gun3", "gun4", "gun5", "gun6", "gun7", "gun8", "v"), Fixture.labels(game).subList(0, 9));
        game.run("click v");
        // One click on v shifts the window by a single row, and ^ replaces v.
        assertEquals(List.of("gun2", "gun3", "gun4", "gun5", "gun6", "gun7", "gun8", "gun9", "^"), Fixture.labels(game).subList(0, 9));
        game.run("click Назад");
        assertInstanceOf(TaczGunListScreen.class, game.client.screen);
    }
}
