// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.IntTag (an int tag).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    /**
     * valueOf always builds a new tag; Minecraft reuses cached tags for -128..1024.
     */
    private IntTag(int value) {
        super(TAG_INT, value);
    }

    /** valueOf */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
}
