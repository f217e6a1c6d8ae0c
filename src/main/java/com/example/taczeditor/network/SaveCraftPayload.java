/*
 * Carries a gun id and its recipe item list from client to server for saving. STREAM_CODEC
 * delegates to write and read, which must handle the fields in the same order: the id string
 * first, then the item list encoded with the optional-list codec, so empty slots keep their
 * positions.
 */
package com.example.taczeditor.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Payload: клиент → сервер — сохранить рецепт крафта оружия.
 * <p>
 * Переносит id оружия и список предметов. Предметы сериализуются через
 * {@link ItemStack#OPTIONAL_LIST_STREAM_CODEC} поверх {@link RegistryFriendlyByteBuf}.
 */
public record SaveCraftPayload(String gunId, List<ItemStack> items) implements CustomPacketPayload {

    /**
     * The id tacz_editor:save_craft must match on both sides, because the registrar binds this
     * type to the codec and the server save handler.
     */
    public static final CustomPacketPayload.Type<SaveCraftPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath(
                            "tacz_editor", "save_craft"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SaveCraftPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> write(buf, payload),
                    buf -> read(buf)
            );

    public static void write(RegistryFriendlyByteBuf buf, SaveCraftPayload payload) {
        buf.writeUtf(payload.gunId());
        // Must follow the id, mirroring the decode order in read.
        ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, payload.items());
    }

    public static SaveCraftPayload read(RegistryFriendlyByteBuf buf) {
        String gunId = buf.readUtf();
        // Пустые ячейки приходят как ItemStack.EMPTY.
        List<ItemStack> items = ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf);
        return new SaveCraftPayload(gunId, items);
    }

    /**
     * Returns the shared TYPE so each instance is routed to the handler registered for it.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
