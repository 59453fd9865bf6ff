// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.vertex.DefaultVertexFormat, the stock vertex formats.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Formats hold only element names here, unlike Minecraft's typed, sized elements.
 */
public class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("Position", "Color"));
    /** POSITION_COLOR_LIGHTMAP */
    public static final VertexFormat f_85816_ = new VertexFormat(List.of("Position", "Color", "UV2"));
    /** POSITION_COLOR_TEX_LIGHTMAP */
    public static final VertexFormat f_85820_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV2"));
}
