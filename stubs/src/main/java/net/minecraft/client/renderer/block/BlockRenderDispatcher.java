// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.block.BlockRenderDispatcher; every block is a full cube with one sprite.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws any block state as a white, full unit cube into the solid buffer, whereas the game draws
 * each state's own model.
 */
public class BlockRenderDispatcher {
    /** Per face: the normal, then four corners of the unit cube. */
    private static final int[][] FACES = {
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
            {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1},
    };
    private final Map<BlockState, BakedModel> models = new HashMap<>();

    /** getBlockModel: each new state gets its own 1/64 cell of a block atlas */
    public BakedModel m_110910_(BlockState state) {
        return models.computeIfAbsent(state, s -> {
            int cell = models.size();
            // Cells fill a 64 by 64 grid row by row and wrap after 4096 states; for example, the
            // 65th state (cell 64) gets u 0 and v 1/64.
            float u = (cell % 64) / 64f, v = (cell / 64 % 64) / 64f;
            TextureAtlasSprite sprite = new TextureAtlasSprite("block " + s, u, u + 1 / 64f, v, v + 1 / 64f);
            return () -> sprite;
        });
    }

    /** renderSingleBlock: the block's unit cube into the solid buffer */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        TextureAtlasSprite sprite = m_110910_(state).m_6160_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110451_());
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        float[][] uv = {{0, 16}, {0, 0}, {16, 0}, {16, 16}};
        for (int[] f : FACES) {
            for (int k = 0; k < 4; k++) {
                vc.m_252986_(m, f[3 + k * 3], f[4 + k * 3], f[5 + k * 3]).m_85950_(1f, 1f, 1f, 1f)
                        .m_7421_(sprite.m_118367_(uv[k][0]), sprite.m_118393_(uv[k][1]))
                        .m_86008_(overlay).m_85969_(light).m_252939_(n, f[0], f[1], f[2]).m_5752_();
            }
        }
    }
}
