// Stand-in for Forge 47: net.minecraftforge.fml.loading.FMLEnvironment (singleplayer: the client dist).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Fixed here; Forge sets it at launch from the side being run.
     */
    public static final Dist dist = Dist.CLIENT;
}
