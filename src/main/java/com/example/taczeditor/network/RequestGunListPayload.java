/*
 * Asks for the gun list with an empty message on the channel tacz_editor:request_gun_list. The
 * list screen's refresh button depends on this request being sent again.
 */
package com.example.taczeditor.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestGunListPayload() implements CustomPacketPayload {
    public static final Type<RequestGunListPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_editor", "request_gun_list"));

    /**
     * The payload has no fields, so nothing is written.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestGunListPayload> STREAM_CODEC = StreamCodec.unit(new RequestGunListPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
