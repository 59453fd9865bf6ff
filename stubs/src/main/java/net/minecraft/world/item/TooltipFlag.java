// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.TooltipFlag (whether advanced tooltips are on).
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = () -> false;

    /** isAdvanced */
    boolean m_7050_();
}
