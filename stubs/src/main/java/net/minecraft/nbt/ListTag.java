// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.ListTag (a real list of tags).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    /**
     * Any tag type is accepted here, unlike Minecraft, which throws UnsupportedOperationException
     * when the tag's type differs from the list's element type.
     */
    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }

    @Override
    public void add(int i, Tag t) { list.add(i, t); }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    /** getString: the element's text, or "" */
    public String m_128778_(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** getInt: the element's value, or 0 */
    public int m_128763_(int i) {
        // Any numeric tag counts here, while Minecraft returns 0 for everything but an int tag.
        return i >= 0 && i < size() && list.get(i) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    /** getElementType */
    public byte m_7264_() { return list.isEmpty() ? TAG_END : list.get(0).m_7060_(); }

    @Override
    public byte m_7060_() { return TAG_LIST; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
}
