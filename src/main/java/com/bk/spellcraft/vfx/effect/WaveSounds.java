package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.vfx.Sfx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Sounds of the {@link TravellingWave}. */
public final class WaveSounds {

    private WaveSounds() {}

    /** The wave striking out of the ground: its family's slam under the rush of wind. */
    public static void impact(ServerLevel level, Vec3 at, Sfx.Family style) {
        Sfx.moment(level, at, style, Sfx.Moment.SLAM, 0.8f);
        Sfx.moment(level, at, style, Sfx.Moment.WIND);
    }
}
