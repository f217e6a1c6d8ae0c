/*
 * Sets up the game for tests in the working directory and reads it back. start wipes the tacz
 * folder and builds a game on an empty pack. write and read handle JSON under PACK. log captures
 * stderr during an action. The remaining helpers read edit-box values, drawn text and visible
 * widget labels from the current screen.
 */
package com.example.taczeditor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.Game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.neoforged.api.distmarker.Dist;

/** The stand-in game in the test's working directory, started on an empty gun pack. */
final class Fixture {
    /**
     * Every test path is relative to this folder, so "data/guns/x_data.json" lands in the pack's
     * gun data folder.
     */
    static final Path PACK = Path.of("tacz/tacz_default_gun/data/tacz");

    static Game start(Dist dist, int permissionLevel) throws Exception {
        // Cleaning first keeps files from an earlier test out of the new game's gun list.
        clean();
        return new Game(dist, permissionLevel);
    }

    static void clean() throws IOException {
        if (Files.exists(Path.of("tacz"))) {
            try (Stream<Path> files = Files.walk(Path.of("tacz"))) {
                // Reverse path order visits children before their parents, so each directory is
                // empty when it is deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
    }

    interface Action {
        void run() throws Exception;
    }

    /** What the game logs while the action runs. */
    static String log(Action action) throws Exception {
        // The old stream is kept so the finally block restores it even when the action throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep Cyrillic log lines intact for the later contains checks.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static void write(String path, String json) throws IOException {
        // Parent folders are created, so a write may also create the gun and recipe folders.
        Files.createDirectories(PACK.resolve(path).getParent());
        Files.writeString(PACK.resolve(path), json);
    }

    static JsonObject read(String path) throws IOException {
        // A file whose top level isn't a JSON object makes getAsJsonObject throw.
        return JsonParser.parseString(Files.readString(PACK.resolve(path))).getAsJsonObject();
    }

    /** The values of the screen's edit boxes, hidden ones too. */
    static List<String> values(Game game) {
        return game.client.screen.children().stream().filter(w -> w instanceof EditBox).map(w -> ((EditBox) w).getValue()).toList();
    }

    /** One frame of the screen. */
    static GuiGraphics frame(Game game) {
        GuiGraphics graphics = new GuiGraphics();
        // Renders with the mouse at (0, 0) and a partial tick of 0.
        game.client.screen.render(graphics, 0, 0, 0f);
        return graphics;
    }

    /** The text the screen draws. */
    static List<String> drawn(Game game) {
        return frame(game).drawnText;
    }

    static List<String> labels(Game game) {
        // Only visible widgets count, in the screen's child order, so hidden edit boxes and
        // scrolled-out rows are left out.
        return game.client.screen.children().stream().filter(w -> w.visible).map(AbstractWidget::getMessage).map(c -> c.getString()).toList();
    }
}
