// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.shapes.VoxelShape (a block's solid part: all or nothing here).
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    /** Shapes.empty() */
    public static final VoxelShape EMPTY = new VoxelShape(true);
    /** Shapes.block(): the full cube. */
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_83281_() {
        return empty;
    }
}
