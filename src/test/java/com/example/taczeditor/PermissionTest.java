/*
 * Checks that a player at permission level 0 gets nothing from the editor. The command is unknown,
 * the request and open payloads open no screen, and the stats, batch and recipe saves leave both
 * files byte for byte unchanged. Each of the three saves logs a refusal.
 */
package com.example.taczeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.taczeditor.network.SaveCraftPayload;

import example.Game;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PermissionTest {

    @Test
    void playerBelowLevelTwoCanNeitherOpenNorSave() throws Exception {
        // Level 0 is below the command's requirement, so the dispatcher finds no matching root
        // node.
        Game game = Fixture.start(Dist.CLIENT, 0);
        String gun = "{\"rpm\": 600, \"bullet\": {\"damage\": 20.0}}";
        Fixture.write("data/guns/ak47_data.json", gun);
        Fixture.write("recipes/gun/ak47.json", "{\"materials\": []}");
        String log = Fixture.log(() -> {
            game.run("/tacz_editor");
            game.run("send RequestGunListPayload");
            game.run("send OpenGunEditorPayload ak47");
            game.run("send SaveStatsPayload ak47 99 1.0 999");
            game.run("send SaveBatchStatsPayload ak47 2 1 2");
            // The recipe save is sent straight through PacketDistributor, carrying one diamond.
            PacketDistributor.sendToServer(new SaveCraftPayload("ak47",
                    List.of(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:diamond")), 1))));
            // The pause lets all sent payloads reach the server before the log is read.
            game.run("wait 0.5");
        });
        assertNull(game.client.screen);
        // The only chat line is the dispatcher's error, so neither the list nor any save result
        // reached the player.
        assertEquals(List.of("Unknown or incomplete command"), game.client.chat);
        assertEquals(gun, Files.readString(Fixture.PACK.resolve("data/guns/ak47_data.json")));
        assertEquals("{\"materials\": []}", Files.readString(Fixture.PACK.resolve("recipes/gun/ak47.json")));
        assertTrue(log.contains("попытался сохранить характеристики без прав"), log);
        assertTrue(log.contains("попытался сохранить рецепт без прав"), log);
        assertTrue(log.contains("попытался выполнить массовое редактирование без прав"), log);
    }
}
