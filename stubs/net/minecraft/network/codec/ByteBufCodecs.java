// Stand-in for Minecraft 1.21.1: codecs of plain values over a netty buffer.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    /**
     * Length goes as a four-byte int here; the game's codec writes a VarInt.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    /** A list: its size, then each element. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, values) -> {
            buf.writeInt(values.size());
            for (V value : values) codec.encode(buf, value);
        }, buf -> {
            List<V> values = new ArrayList<>();
            for (int i = buf.readInt(); i > 0; i--) values.add(codec.decode(buf));
            return values;
        });
    }
}
