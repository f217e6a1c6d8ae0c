/*
 * Carries a list of gun ids to the client on the channel tacz_editor:gun_list. It is the one the
 * dedicated-server test expects to see logged when /tacz_editor runs there.
 */
package com.example.taczeditor.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GunListPayload(List<String> gunIds) implements CustomPacketPayload {
    public static final Type<GunListPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_editor", "gun_list"));

    /**
     * The list codec writes a count and then each id as a UTF-8 string, and the reader rebuilds
     * the record from that one list.
     */
    public static final StreamCodec<FriendlyByteBuf, GunListPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), GunListPayload::gunIds,
            GunListPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
