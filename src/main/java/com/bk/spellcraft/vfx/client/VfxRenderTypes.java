/*
 * Builds the render types used by VfxRenderer and exposes them through static factories keyed by
 * texture, or with no argument for the untextured and white-texture cases. Some factories return a
 * field fixed at class load, such as FLAT, or go through a per-texture function such as
 * TRANSLUCENT. Others hand the texture straight to a stock RenderType factory. Extending
 * RenderType lets the field initialisers name its inherited members unqualified. The class holds
 * no instance state and is never instantiated.
 */
package com.bk.spellcraft.vfx.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types for {@link VfxRenderer}: the placeable-effect visual
 * vocabulary.
 */
public final class VfxRenderTypes extends RenderType {
    /**
     * Buffer size passed as the fourth argument to every render type built in this class.
     */
    private static final int BUFFER = 8192;

    /** Additive, unculled, color-only writes, depth LEQUAL. */
    private static final Function<ResourceLocation, RenderType> ADDITIVE =
            Util.m_143827_(tex -> m_173215_("er_vfx_additive", DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.QUADS, BUFFER, false, false,
                    CompositeState.m_110628_()
                            .m_173292_(f_173103_)
                            .m_173290_(new TextureStateShard(tex, false, false))
                            .m_110685_(f_110135_)
                            .m_110687_(f_110115_)
                            .m_110661_(f_110110_)
                            .m_110671_(f_110152_)
                            .m_110663_(f_110113_)
                            .m_110691_(false)));

    /** Additive, unculled, color-only writes, no depth test. */
    private static final Function<ResourceLocation, RenderType> ADDITIVE_THROUGH =
            Util.m_143827_(tex -> m_173215_("er_vfx_additive_through", DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.QUADS, BUFFER, false, false,
                    CompositeState.m_110628_()
                            .m_173292_(f_173103_)
                            .m_173290_(new TextureStateShard(tex, false, false))
                            .m_110685_(f_110135_)
                            .m_110687_(f_110115_)
                            .m_110661_(f_110110_)
                            .m_110671_(f_110152_)
                            .m_110663_(f_110111_)
                            .m_110691_(false)));

    /** Translucent, unculled, color-only writes, depth LEQUAL, sorted on upload. */
    private static final Function<ResourceLocation, RenderType> TRANSLUCENT =
            Util.m_143827_(tex -> m_173215_("er_vfx_translucent", DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.QUADS, BUFFER, false, true,
                    CompositeState.m_110628_()
                            .m_173292_(f_173103_)
                            .m_173290_(new TextureStateShard(tex, false, false))
                            .m_110685_(f_110139_)
                            .m_110687_(f_110115_)
                            .m_110661_(f_110110_)
                            .m_110671_(f_110152_)
                            .m_110663_(f_110113_)
                            .m_110691_(false)));

    /** Untextured position-color quads: additive, unculled, color-only
     *  writes, depth LEQUAL. */
    private static final RenderType FLAT = m_173215_("er_vfx_flat", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, BUFFER, false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110135_)
                    .m_110687_(f_110115_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110691_(false));
    /**
     * Texture under the bks_spellcraft namespace that is read by m_110451_ and solidGlass.
     */
    private static final ResourceLocation WHITE =
            new ResourceLocation("bks_spellcraft", "textures/vfx/white.png");
    /**
     * Uses vertex format f_85816_ instead of the f_85820_ of the textured types, sets no texture
     * shard, and passes f_110134_, f_110114_ and f_110158_ where the additive types pass
     * f_110135_, f_110115_ and f_110110_.
     */
    private static final RenderType SOLID = m_173215_("er_vfx_solid", DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.QUADS, BUFFER, false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173099_)
                    .m_110685_(f_110134_)
                    .m_110687_(f_110114_)
                    .m_110661_(f_110158_)
                    .m_110671_(f_110152_)
                    .m_110663_(f_110113_)
                    .m_110691_(false));
    /**
     * Same vertex format as SOLID but with the sixth argument true and the same m_110685_,
     * m_110687_ and m_110661_ shards as TRANSLUCENT.
     */
    private static final RenderType SOLID_GLASS = m_173215_("er_vfx_solid_glass", DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.QUADS, BUFFER, false, true,
            CompositeState.m_110628_()
                    .m_173292_(f_173099_)
                    .m_110685_(f_110139_)
                    .m_110687_(f_110115_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110663_(f_110113_)
                    .m_110691_(false));

    /** Delegates to the stock entity render type for the texture. */
    public static RenderType glow(ResourceLocation texture) {
        // The texture goes straight to RenderType.m_234338_, so glow, additive and additiveThrough
        // give the same result for the same texture.
        return RenderType.m_234338_(texture);
    }

    /** Delegates to the same stock entity render type as {@link #glow}. */
    public static RenderType additive(ResourceLocation texture) {
        return RenderType.m_234338_(texture);
    }

    /** Delegates to the same stock entity render type as {@link #glow}. */
    public static RenderType additiveThrough(ResourceLocation texture) {
        return RenderType.m_234338_(texture);
    }

    /** Translucent, unculled grade, one render type per texture. */
    public static RenderType translucent(ResourceLocation texture) {
        return TRANSLUCENT.apply(texture);
    }

    /** Untextured additive overlay. */
    public static RenderType flat() {
        return FLAT;
    }

    /** Stock entity render type over the white texture. */
    public static RenderType m_110451_() {
        // Uses the stock factory m_110458_, unlike solidGlass, which passes the same WHITE texture
        // to m_234338_.
        return RenderType.m_110458_(WHITE);
    }

    /** The {@link #glow} render type over the white texture. */
    public static RenderType solidGlass() {
        return RenderType.m_234338_(WHITE);
    }

    /**
     * Private constructor that only exists so the class can extend RenderType.
     */
    private VfxRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        // Java requires the super call to come first, so the throw can only follow it, and no
        // instance ever finishes construction.
        throw new UnsupportedOperationException("state holder only");
    }
}
