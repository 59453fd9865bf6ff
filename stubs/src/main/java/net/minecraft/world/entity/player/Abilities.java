// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.player.Abilities (what the game mode allows a player).
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** instabuild: creative; items are not used up. */
    public boolean f_35937_;
}
