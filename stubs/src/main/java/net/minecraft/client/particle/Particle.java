// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.Particle, a live client particle with age, motion and block collision.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** The particle type it is counted under; set when the engine takes it. */
    String kind;
    /** level */
    protected final ClientLevel f_107208_;
    /** xo, yo, zo: last tick's position */
    protected double f_107209_, f_107210_, f_107211_;
    /** x, y, z */
    protected double f_107212_, f_107213_, f_107214_;
    /** xd, yd, zd: motion per tick */
    protected double f_107215_, f_107216_, f_107217_;
    /** onGround */
    protected boolean f_107218_;
    /** hasPhysics: collides with blocks */
    protected boolean f_107219_ = true;
    /** removed */
    protected boolean f_107220_;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age, lifetime */
    protected int f_107224_, f_107225_;
    /** gravity */
    protected float f_107226_;
    /** rCol, gCol, bCol, alpha */
    protected float f_107227_ = 1f, f_107228_ = 1f, f_107229_ = 1f, f_107230_ = 1f;
    /** friction */
    protected float f_172258_ = 0.98f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        f_107225_ = (int) (4f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }

    /** tick: age out, fall, move, slow down */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        if (f_107218_) {
            f_107215_ *= 0.7;
            f_107217_ *= 0.7;
        }
    }

    /** move: axis by axis (y, x, z), stopped by solid blocks when it has physics */
    public void m_6257_(double dx, double dy, double dz) {
        double ox = dx, oy = dy, oz = dz;
        if (f_107219_) {
            if (solid(f_107212_, f_107213_ + dy, f_107214_))
                dy = dy < 0 ? Math.min(0, Math.floor(f_107213_ + dy) + 1 - f_107213_) : 0;
            if (solid(f_107212_ + dx, f_107213_ + dy, f_107214_)) dx = 0;
            if (solid(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz)) dz = 0;
        }
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
        f_107218_ = oy != dy && oy < 0;
        if (ox != dx) f_107215_ = 0;
        if (oz != dz) f_107217_ = 0;
    }

    private boolean solid(double x, double y, double z) {
        return !f_107208_.m_8055_(BlockPos.m_274561_(x, y, z)).m_60795_();
    }

    /** setPos */
    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    /** setParticleSpeed */
    public void m_172260_(double xd, double yd, double zd) {
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }

    /** remove */
    public void m_107274_() {
        f_107220_ = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !f_107220_;
    }

    /** getLightColor: the flat level is lit everywhere */
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    /** render */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();
}
