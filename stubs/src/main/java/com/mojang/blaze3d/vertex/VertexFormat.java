// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.vertex.VertexFormat, a named list of vertex elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(List<String> elements) {
        this.elements = elements;
    }

    @Override
    public String toString() {
        return "format" + elements;
    }

    /** How vertices join into primitives. */
    public enum Mode {
        /**
         * Only QUADS here; Minecraft's enum has the other modes too.
         */
        QUADS
    }
}
