// Stand-in for Minecraft 1.21.1: the entries of a tag, in order.
package net.minecraft.core;

import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    int size();

    Holder<T> get(int index);

    final class Named<T> implements HolderSet<T> {
        private final List<T> values;

        /**
         * Key ignored here; the game's Named keeps it.
         */
        public Named(TagKey<T> key, List<T> values) {
            this.values = values;
        }

        @Override
        public int size() { return values.size(); }

        @Override
        public Holder<T> get(int index) {
            T value = values.get(index);
            return () -> value;
        }
    }
}
