/*
 * Sends a batch save, then stops the game before the delayed pack reload runs. No reload lines
 * reach chat, and the thread named TaCZ-Editor-Timer is gone. A new game started afterwards
 * reloads after its save again.
 */
package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Game;

import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

/** Stopping ends the mod's timer until the next world starts. */
class ServerStopTest {

    @Test
    void stoppingCancelsWaitingReloadAndEndsTimerUntilTheNextWorld() throws Exception {
        Game game = Fixture.start(Dist.CLIENT, 2);
        Fixture.write("data/guns/ak47_data.json", "{\"rpm\": 600}");
        // The multipliers 1, 1 and 2 double rpm only: 600 → 1200, written at once, before any
        // reload.
        game.run("send SaveBatchStatsPayload ak47 1 1 2");
        game.run("wait 0.5");
        assertEquals(1200, Fixture.read("data/guns/ak47_data.json").get("rpm").getAsInt());
        // Stopping within the reload delay means the waiting reload never runs.
        game.stop();
        game.run("wait 4");
        // The file has no bullet, so damage reads 0.0 before and after.
        assertEquals(List.of("Массовое редактирование: успешно 1, с ошибками 0", "  ak47: урон 0.0 → 0.0, скорострельность 600 → 1200"),
                game.client.chat);
        // The timer thread must be gone, not just idle.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TaCZ-Editor-Timer")));

        // Another world opened in the same game reloads after its saves again.
        Game next = Fixture.start(Dist.CLIENT, 2);
        Fixture.write("data/guns/ak47_data.json", "{\"rpm\": 600}");
        // The next world must start its own timer, or no reload line would follow.
        next.run("send SaveBatchStatsPayload ak47 1 1 2");
        next.run("wait 4");
        assertTrue(next.client.chat.contains("Паки оружия перезагружены"));
    }
}
