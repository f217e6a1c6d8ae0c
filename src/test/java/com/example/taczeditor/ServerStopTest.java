package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Game;

import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

/** Stopping ends the mod's timer for good, so this runs in a JVM of its own (surefire reuseForks=false). */
class ServerStopTest {

    @Test
    void stoppingCancelsWaitingReloadAndEndsTimer() throws Exception {
        Game game = Fixture.start(Dist.CLIENT, 2);
        Fixture.write("data/guns/ak47_data.json", "{\"rpm\": 600}");
        game.run("send SaveBatchStatsPayload ak47 1 1 2");
        game.run("wait 0.5");
        assertEquals(1200, Fixture.read("data/guns/ak47_data.json").get("rpm").getAsInt());
        game.stop();
        game.run("wait 4");
        assertEquals(List.of("Массовое редактирование: успешно 1, с ошибками 0", "  ak47: урон 0.0 → 0.0, скорострельность 600 → 1200"),
                game.client.chat);
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TaCZ-Editor-Timer")));
    }
}
