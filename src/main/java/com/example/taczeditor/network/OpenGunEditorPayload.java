/*
 * Carries the id of one gun whose editor should open, as a single UTF-8 string on the channel
 * tacz_editor:open_gun_editor. The permission test sends it from the client with the id ak47.
 */
package com.example.taczeditor.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenGunEditorPayload(String gunId) implements CustomPacketPayload {
    public static final Type<OpenGunEditorPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_editor", "open_gun_editor"));

    /**
     * The only component is the id, so the codec writes just that string and decodes straight into
     * the record.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenGunEditorPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, OpenGunEditorPayload::gunId,
            OpenGunEditorPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
