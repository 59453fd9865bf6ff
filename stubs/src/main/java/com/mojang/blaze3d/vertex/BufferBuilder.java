// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.vertex.BufferBuilder; keeps no bytes, counts the vertices ended into it.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;
    private boolean started;

    /** Vertices ended so far. */
    public int vertices() {
        return vertices;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (started) throw new IllegalStateException("vertex not ended");
        started = true;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        // Colour, uv, overlay, light and normal are all dropped here; the game's builder writes
        // each one its format holds into bytes.
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        if (!started) throw new IllegalStateException("vertex ended without a position");
        started = false;
        vertices++;
    }
}
