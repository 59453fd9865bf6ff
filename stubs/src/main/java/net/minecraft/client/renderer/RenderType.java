// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderType, a named render type (and its texture) that buffers are keyed by.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds named render types that keep only their texture, and caches the stock ones by name and
 * texture so each pair always yields the same object.
 */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> STOCK = new HashMap<>();
    private ResourceLocation texture;

    /**
     * The format, mode, buffer size and both flags are dropped here, whereas the game's RenderType
     * stores them.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    /** create: a render type made of the given state */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
        // Of all the shards, only texture shards are read; if there are two, the later one wins,
        // and the rest have no effect on the type.
        for (RenderStateShard s : state.shards) {
            if (s instanceof TextureStateShard t) type.texture = t.texture;
        }
        return type;
    }

    private static RenderType stock(String name, ResourceLocation texture) {
        return STOCK.computeIfAbsent(name + " " + texture, k -> m_173215_(name, DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false)).m_110691_(false)));
    }

    /** solid */
    public static RenderType m_110451_() {
        return stock("solid", new ResourceLocation("minecraft", "textures/atlas/blocks.png"));
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return stock("entity_cutout_no_cull", texture);
    }

    /** entityTranslucentEmissive */
    public static RenderType m_234338_(ResourceLocation texture) {
        return stock("entity_translucent_emissive", texture);
    }

    /** The name, with the texture when it has one. */
    @Override
    public String toString() {
        return texture == null ? f_110133_ : f_110133_ + "(" + texture + ")";
    }

    /** The shards a render type is made of. */
    public static final class CompositeState {
        final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        /** Collects shards, one setter per kind. */
        public static final class CompositeStateBuilder {
            /**
             * Shards are appended to a list, so a setter called twice keeps both shards, whereas
             * the game's builder holds one slot per kind and keeps only the last.
             */
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(RenderStateShard s) {
                return add(s);
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(RenderStateShard s) {
                return add(s);
            }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(RenderStateShard s) {
                return add(s);
            }

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(RenderStateShard s) {
                return add(s);
            }

            /** setCullState */
            public CompositeStateBuilder m_110661_(RenderStateShard s) {
                return add(s);
            }

            /** setLightmapState */
            public CompositeStateBuilder m_110671_(RenderStateShard s) {
                return add(s);
            }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(RenderStateShard s) {
                return add(s);
            }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) {
                // The outline flag is ignored here, whereas the game's composite state keeps it.
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
