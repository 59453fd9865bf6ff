// Stand-in for Minecraft 1.20.1: net.minecraft.client.sounds.SoundManager; nothing is heard, each sound played is recorded.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /** The sounds played, in order, with their delay in ticks when delayed; the host reads and clears it. */
    public final List<String> played = new ArrayList<>();

    /** play */
    public void m_120367_(SimpleSoundInstance sound) {
        played.add(sound.toString());
    }

    /** playDelayed */
    public void m_120369_(SimpleSoundInstance sound, int delay) {
        played.add(sound + " after " + delay + " ticks");
    }
}
