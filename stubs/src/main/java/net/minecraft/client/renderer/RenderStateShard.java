// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderStateShard, a named piece of render state (no GL here).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {
    /** name */
    protected final String f_110133_;

    /** The setup and clear actions are GL state changes; there is no GL here, so they are not run. */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
    }

    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, () -> { }, () -> { });
    }

    /** POSITION_COLOR_LIGHTMAP_SHADER */
    protected static final RenderStateShard f_173099_ = shard("position_color_lightmap_shader");
    /** POSITION_COLOR_TEX_LIGHTMAP_SHADER */
    protected static final RenderStateShard f_173103_ = shard("position_color_tex_lightmap_shader");
    /** POSITION_COLOR_SHADER */
    protected static final RenderStateShard f_173104_ = shard("position_color_shader");
    /** NO_TRANSPARENCY */
    protected static final RenderStateShard f_110134_ = shard("no_transparency");
    /** ADDITIVE_TRANSPARENCY */
    protected static final RenderStateShard f_110135_ = shard("additive_transparency");
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final RenderStateShard f_110139_ = shard("translucent_transparency");
    /** NO_DEPTH_TEST */
    protected static final RenderStateShard f_110111_ = shard("no_depth_test");
    /** LEQUAL_DEPTH_TEST */
    protected static final RenderStateShard f_110113_ = shard("lequal_depth_test");
    /** COLOR_DEPTH_WRITE */
    protected static final RenderStateShard f_110114_ = shard("color_depth_write");
    /** COLOR_WRITE */
    protected static final RenderStateShard f_110115_ = shard("color_write");
    /** NO_CULL */
    protected static final RenderStateShard f_110110_ = shard("no_cull");
    /** CULL */
    protected static final RenderStateShard f_110158_ = shard("cull");
    /** LIGHTMAP */
    protected static final RenderStateShard f_110152_ = shard("lightmap");

    @Override
    public String toString() {
        return f_110133_;
    }

    /** A bound texture. */
    public static class TextureStateShard extends RenderStateShard {
        final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }
    }
}
