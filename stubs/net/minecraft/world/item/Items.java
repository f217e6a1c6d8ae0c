// Stand-in for Minecraft 1.21.1: the item of an empty stack.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item();
}
