/*
 * Defines a network payload carrying a gun id with damage, recoil and rpm values, under a fixed
 * channel id and converted to and from bytes by one composite codec.
 */
package com.example.taczeditor.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SaveStatsPayload(String gunId, float damage, float recoil, int rpm) implements CustomPacketPayload {
    // 确保这里使用的是你自己的 modid
    public static final Type<SaveStatsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_editor", "save_stats"));

    /**
     * Values are written and read in the declared order of a UTF-8 string, two floats and an int,
     * so both sides must share this codec or the fields misalign.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveStatsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SaveStatsPayload::gunId,
            ByteBufCodecs.FLOAT, SaveStatsPayload::damage,
            ByteBufCodecs.FLOAT, SaveStatsPayload::recoil,
            ByteBufCodecs.INT, SaveStatsPayload::rpm,
            SaveStatsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
