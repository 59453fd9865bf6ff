// Stand-in for Minecraft 1.20.1: net.minecraft.client.KeyMapping, a named key the host presses and releases.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean isDown;
    private int clickCount;

    /** The default key and the category only matter to the controls screen, which is not here. */
    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }

    /** setDown: going down also counts one click, as a key press does */
    public void m_7249_(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }
}
