// Stand-in for Minecraft 1.20.1: net.minecraft.tags.TagKey (the id of a tag of registry objects).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** @param f_203868_ the tag's id (location) */
public record TagKey<T>(ResourceLocation f_203868_) {
}
