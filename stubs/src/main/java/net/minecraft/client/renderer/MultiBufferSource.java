// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.MultiBufferSource, one vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** Buffers that count their vertices; ending the batch "draws" them into {@link #drawn}. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        /** Vertices drawn per render type, in first-drawn order, until the host clears it. */
        public final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Switching type flushes nothing here; Minecraft ends the previous non-fixed type's
            // batch.
            return building.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** endBatch: draw every pending buffer */
        public void m_109911_() {
            building.forEach((type, buffer) -> drawn.merge(type, buffer.vertices(), Integer::sum));
            building.clear();
        }
    }
}
