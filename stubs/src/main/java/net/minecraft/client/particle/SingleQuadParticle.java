// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.SingleQuadParticle, a particle drawn as one camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    /** quadSize: half the quad's width */
    protected float f_107663_ = 0.1f * (f_107223_.m_188501_() * 0.5f + 0.5f) * 2f;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** render: a quad turned with the camera, centred on the interpolated position */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        // Unlike Minecraft, this stub turns the quad by the camera rotation alone; Minecraft also
        // spins it about its facing axis by the particle's roll, interpolated between ticks, which
        // this stub lacks.
        Vec3 cam = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - cam.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - cam.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - cam.f_82481_);
        float size = m_5902_(partialTick);
        int light = m_6355_(partialTick);
        float[] cx = {-1, -1, 1, 1}, cy = {-1, 1, 1, -1};
        float[] u = {m_5952_(), m_5952_(), m_5970_(), m_5970_()}, v = {m_5950_(), m_5951_(), m_5951_(), m_5950_()};
        for (int k = 0; k < 4; k++) {
            Vector3f p = new Vector3f(cx[k], cy[k], 0).rotate(camera.m_253121_()).mul(size).add(x, y, z);
            consumer.m_5483_(p.x, p.y, p.z).m_7421_(u[k], v[k]).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_)
                    .m_85969_(light).m_5752_();
        }
    }

    /** getQuadSize */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    /** getU0 */
    protected abstract float m_5970_();

    /** getU1 */
    protected abstract float m_5952_();

    /** getV0 */
    protected abstract float m_5951_();

    /** getV1 */
    protected abstract float m_5950_();
}
