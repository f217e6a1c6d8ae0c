/*
 * Checks the gun list screen. With an empty pack it shows only its three buttons. Refresh asks the
 * server again and lists guns from both gun folders, sorted by id. The list and batch screens each
 * blur the background exactly once per rendered frame.
 */
package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.example.taczeditor.client.TaczGunListScreen;

import example.Game;

import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

class GunListTest {

    @Test
    void commandListsGunsOfBothFoldersAndRefreshAsksAgain() throws Exception {
        Game game = Fixture.start(Dist.CLIENT, 2);
        game.run("/tacz_editor");
        assertInstanceOf(TaczGunListScreen.class, game.client.screen);
        // No gun files exist yet, so only the fixed buttons show.
        assertEquals(List.of("Обновить список", "Массовое редактирование", "Закрыть"), Fixture.labels(game));

        // The files appear only after the list was sent, so they show up only if refresh asks the
        // server again.
        Fixture.write("guns/data/m4a1_data.json", "{}");
        Fixture.write("data/guns/ak47_data.json", "{}");
        game.run("click Обновить список");
        // ak47 from data/guns and m4a1 from guns/data appear sorted ahead of the fixed buttons.
        assertEquals(List.of("ak47", "m4a1", "Массовое редактирование", "Закрыть"), Fixture.labels(game));
    }

    @Test
    void listAndBatchScreensBlurTheBackgroundOncePerFrame() throws Exception {
        Game game = Fixture.start(Dist.CLIENT, 2);
        game.run("/tacz_editor");
        // The frame counts its blur calls; more than one per frame would fail here.
        assertEquals(1, Fixture.frame(game).blurs);
        game.run("click Массовое редактирование");
        assertEquals(1, Fixture.frame(game).blurs);
    }
}
