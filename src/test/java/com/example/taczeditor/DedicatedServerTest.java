/*
 * Runs /tacz_editor on a dedicated-server game. No screen opens, and the log records the
 * unexpected call for the client channel tacz_editor:gun_list.
 */
package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Game;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

class DedicatedServerTest {

    @Test
    void clientBoundPayloadIsOnlyLogged() throws Exception {
        Game game = Fixture.start(Dist.DEDICATED_SERVER, 2);
        Fixture.write("data/guns/ak47_data.json", "{}");
        String log = Fixture.log(() -> game.run("/tacz_editor"));
        assertNull(game.client.screen);
        // The log text is passed as the failure message so a mismatch shows what was logged.
        assertTrue(log.contains("Неожиданный вызов серверной заглушки для клиентского канала: tacz_editor:gun_list"), log);
    }
}
