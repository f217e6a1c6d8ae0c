// Stand-in for Minecraft 1.21.1: a count of one item; air or a count of 0 is empty.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** A list of stacks, empty ones kept in place: count, then the item id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = StreamCodec.of(
            (buf, stacks) -> {
                // Unlike Minecraft, whose codec writes var-ints, item registry numbers and each
                // stack's data components, this stub writes plain ints and the item id as text and
                // carries no components.
                buf.writeInt(stacks.size());
                for (ItemStack stack : stacks) {
                    buf.writeInt(stack.getCount());
                    if (!stack.isEmpty()) buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                }
            },
            buf -> {
                List<ItemStack> stacks = new ArrayList<>();
                for (int i = buf.readInt(); i > 0; i--) {
                    int count = buf.readInt();
                    stacks.add(count == 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count));
                }
                return stacks;
            });

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
