/*
 * Sends one batch edit: the ids of the ticked guns and one multiplier each for damage, recoil and
 * fire rate, applied to every listed gun. For example, "aug 2 0.5 0.0001" doubles damage, halves
 * recoil and scales rpm down to the clamp of 1.
 */
package com.example.taczeditor.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The component order matters, since the codec below reads the fields back in exactly this order.
 */
public record SaveBatchStatsPayload(List<String> gunIds, float damageMultiplier, float recoilMultiplier, float rpmMultiplier) implements CustomPacketPayload {
    /**
     * Tests address this channel as SaveBatchStatsPayload.
     */
    public static final Type<SaveBatchStatsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_editor", "save_batch_stats"));

    /**
     * The gun ids go first as a list, then the three multipliers in the record's order.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveBatchStatsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SaveBatchStatsPayload::gunIds,
            ByteBufCodecs.FLOAT, SaveBatchStatsPayload::damageMultiplier,
            ByteBufCodecs.FLOAT, SaveBatchStatsPayload::recoilMultiplier,
            ByteBufCodecs.FLOAT, SaveBatchStatsPayload::rpmMultiplier,
            SaveBatchStatsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
