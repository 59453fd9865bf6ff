// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundEvent (a sound id and how far it carries).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float fixedRange;

    private SoundEvent(ResourceLocation location, float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    /** createVariableRangeEvent: heard 16 blocks away, further when louder */
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, 0f); }

    /** createFixedRangeEvent: heard up to range blocks away */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range); }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
