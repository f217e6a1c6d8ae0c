/*
 * Defines a payload holding damage, recoil and rpm without any gun id, under its own channel id
 * distinct from the save payload.
 */
package com.example.taczeditor.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncGunStatsPayload(float damage, float recoil, int rpm) implements CustomPacketPayload {
    public static final Type<SyncGunStatsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_editor", "sync_stats"));

    /**
     * Encodes damage and recoil as floats, then rpm as an int, in that order, and rebuilds the
     * record through its canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncGunStatsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, SyncGunStatsPayload::damage,
            ByteBufCodecs.FLOAT, SyncGunStatsPayload::recoil,
            ByteBufCodecs.INT, SyncGunStatsPayload::rpm,
            SyncGunStatsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
