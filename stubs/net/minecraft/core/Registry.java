// Stand-in for Minecraft 1.21.1: a registry with a default entry and tags, filled by the host as
// the game's own data would fill it.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(ResourceLocation defaultKey, T defaultValue) {
        this.defaultKey = defaultKey;
        register(defaultKey, defaultValue);
    }

    public T register(ResourceLocation id, T value) {
        byId.put(id, value);
        keys.put(value, id);
        return value;
    }

    public void bindTag(TagKey<T> tag, List<T> values) {
        tags.put(tag, List.copyOf(values));
    }

    /** An unknown id gives the default entry. */
    public T get(ResourceLocation id) {
        return byId.getOrDefault(id, byId.get(defaultKey));
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag)).map(values -> new HolderSet.Named<>(tag, values));
    }
}
