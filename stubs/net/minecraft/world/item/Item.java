// Stand-in for Minecraft 1.21.1: an item type; its id is its key in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
