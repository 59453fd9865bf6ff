package com.bk.spellcraft.vfx.flight;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A one-off client particle the spell effects build themselves, because no
 * stock one is the right shape. It draws a sprite set of {@link #frames}
 * cels, stepped across {@code frameLife} ticks (or the whole life), with
 * {@code frames==1} a single sprite. {@link Mode} chooses the shape:
 * <ul>
 *   <li>{@link Mode#BILLBOARD} -- turns to face the camera.</li>
 *   <li>{@link Mode#FLAT}      -- one flat card spinning about the flight axis, like a coin.</li>
 *   <li>{@link Mode#CROSS}     -- two cards crossed at right angles, like a blade or a flame.</li>
 *   <li>{@link Mode#CUBE}      -- a small solid cube tumbling end over end (dragon fire, a tumbling bomb).</li>
 *   <li>{@link Mode#UPRIGHT}   -- a vertical card turned toward the camera.</li>
 * </ul>
 * Motion is a per-tick {@link Course}.
 */
public class FlightParticle extends TextureSheetParticle {

    /** How a particle moves -- applied once per client tick. */
    public enum Course {
        NONE, FIREBALL, GEYSER, BOMB, SMOKE, JET, COLUMN, CHIP, CLOUD, TRAIL,
        LEAF, POOL, SHELL, FLUTTER, THROWN
    }

    /** Alpha envelope across the particle's life. */
    public enum Fade { NONE, EARLY, LATE }

    /**
     * How the texture is presented.
     * <ul>
     *   <li>{@link #BILLBOARD} -- turned to face the camera.</li>
     *   <li>{@link #FLAT}      -- one card, spun about the flight axis.</li>
     *   <li>{@link #CROSS}     -- two cards at 90 degrees about the axis.</li>
     *   <li>{@link #CUBE}      -- a tumbling solid cube, six faces, for dragon fire.</li>
     *   <li>{@link #UPRIGHT}   -- a vertical card facing the camera, hung from its anchor spot.</li>
     * </ul>
     */
    public enum Mode { BILLBOARD, FLAT, CROSS, CUBE, UPRIGHT }

    private final SpriteSet sprites;
    private final int frames;
    private final Course course;
    private final Fade fade;
    private final Mode mode;
    private final Vector3f axis;
    private final int frameLife;   // 0 = the cels step across the whole life; negative = one fixed random cel
    private final float size;
    private final float seed;
    private boolean hit;
    private float angle;
    private Flight.Vortex vortex;

    /** Pin the particle at a point and stop it moving. */
    public void bind(Vec3 at) {
        m_107264_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Velocity is zeroed too, so the next velocity move leaves it at the pinned point.
        f_107215_ = 0;
        f_107216_ = 0;
        f_107217_ = 0;
    }

    /**
     * Point the body along a new axis, taking effect immediately -- used to lay
     * a plate's face flat on the surface it has landed on, so the {@link Mode#FLAT} card reads as
     * a decal. A near-zero {@code dir} keeps the current axis.
     */
    public void reaim(Vec3 dir) {
        // The threshold is on squared length, a length of 1e-4; the vector is kept unnormalised
        // and normalised at draw time.
        if (dir.m_82556_() > 1e-8) axis.set((float)dir.f_82479_, (float)dir.f_82480_, (float)dir.f_82481_);
    }

    /** The size fraction the body starts from and swells out of (0 or less = no swell). */
    private float growFrom;

    /**
     * Scale the body up from {@code from} of its size over the particle's life (default -- snap to
     * full in the first third, for a short burst). Builder.
     */
    public FlightParticle grow(float from) { this.growFrom = from; return this; }

    /**
     * Anchor the quad to a {@code (u,v)} spot of its texture -- {@code u,v} in 0..1, {@code v=0}
     * top -- so particles in a row butt edge-to-edge rather than spacing as separate dots.
     * {@code mirror} flips the u-axis. Builder. Only the {@link Mode#UPRIGHT} mode reads this.
     */
    public FlightParticle anchor(float u, float v, boolean mirror) {
        this.anchorU = u; this.anchorV = v; this.mirror = mirror; return this;
    }

    /**
     * Centred by default, so an UPRIGHT particle with no anchor call is drawn centred on its
     * position.
     */
    private float anchorU = 0.5f, anchorV = 0.5f;
    private boolean mirror;

    /** A tumbling cube's spin and spin axis -- one per particle, so no cube turns in step. */
    private final Vector3f tumbleAxis;
    private final float tumbleRate;
    private final int fixedFrame;

    FlightParticle(ClientLevel level, SpriteSet sprites, int frames, Vec3 pos, Vec3 vel, float size, int life,
                   Course course, Fade fade, Mode mode, Vec3 axis, int frameLife, int delay) {
        super(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
        this.sprites = sprites;
        // At least one cel, so frames - 1 never goes negative in the sprite lookups.
        this.frames = Math.max(1, frames);
        this.f_107215_ = vel.f_82479_;
        this.f_107216_ = vel.f_82480_;
        this.f_107217_ = vel.f_82481_;
        this.size = size;
        this.f_107663_ = size * 0.5f;   // quadSize is the half-width of the stock quad
        this.f_107225_ = life;
        this.f_107224_ = -delay;      // a negative age waits out its phase before it shows and moves
        this.course = course;
        this.fade = fade;
        this.mode = mode;
        // A null axis defaults to +Y; a copy is made, so reaim changes only this particle's axis.
        this.axis = axis == null ? new Vector3f(0, 1, 0) : new Vector3f((float)axis.f_82479_, (float)axis.f_82480_, (float)axis.f_82481_);
        this.frameLife = frameLife;
        this.f_107226_ = 0.0f;
        this.f_172258_ = 1.0f;
        this.f_107219_ = course == Course.JET || course == Course.BOMB || course == Course.FIREBALL;
        this.seed = level.f_46441_.m_188501_();
        // Invisible while delayed; the tick's fade step sets alpha once the particle starts.
        this.f_107230_ = delay > 0 ? 0f : 1f;
        this.f_107229_ = 1f;
        this.f_107228_ = 1f;
        this.f_107227_ = 1f;
        this.tumbleAxis = new Vector3f(level.f_46441_.m_188501_() - 0.5f, level.f_46441_.m_188501_() - 0.5f, level.f_46441_.m_188501_() - 0.5f).normalize();
        // Spin per tick in the range -0.25 to +0.25 radians, drawn once so each cube turns at its
        // own rate and direction.
        this.tumbleRate = (level.f_46441_.m_188501_() - 0.5f) * 0.5f;
        this.fixedFrame = level.f_46441_.m_188503_(this.frames);   // one random cel for a cube's whole life
        pickFrame();
    }

    /**
     * Velocity multiplied by this every tick on the {@link Course#THROWN} course -- set it below 1
     * so a thrown piece sheds its speed instead of coasting off forever. 1 by default.
     */
    private float thrownDrag = 1f;
    /** Downward pull per tick on the {@link Course#THROWN} course -- 0 by default, so throws stay straight. */
    private float thrownGravity;

    /**
     * Drag (velocity keep fraction per tick) and gravity (blocks/tick^2) for a
     * {@link Course#THROWN} piece.
     */
    void thrown(float drag, float gravity) { this.thrownDrag = drag; this.thrownGravity = gravity; }

    // Polar-band state -- position is an angle and a height round the vortex centre.
    private boolean band;
    private float bandR, bandH0, bandSpin, bandRise;

    /** Ride a polar band round a vortex: a fixed fraction of its spread, turning at {@code spin} and rising by {@code rise} per tick up to its height. */
    void band(float angle, Flight.Vortex vortex, float r, float h0, float spin, float rise) {
        // Sets the angle and vortex first; COLUMN only takes the band path when a vortex is set.
        column(angle, vortex);
        this.band = true;
        this.bandR = r;
        this.bandH0 = h0;
        this.bandSpin = spin;
        this.bandRise = rise;
    }

    // Pool and shell state -- anchor point, ray direction, starting radius and lift.
    private Vec3 anchor;
    private Vec3 shellDir;
    private float startRadius, lift;

    /** Spiral in toward a fixed centre from {@code startRadius}, starting {@code lift} above it and settling down as it closes. */
    void pool(Vec3 center, float ang, float startRadius, float lift) {
        this.anchor = center; this.angle = ang; this.startRadius = startRadius; this.lift = lift;
    }

    /** Slide along the ray {@code dir} from {@code init} out of the centre into it. */
    void shell(Vec3 center, Vec3 dir, float init) {
        this.anchor = center; this.shellDir = dir; this.startRadius = init;
    }

    /** Orbit a vortex, starting at {@code angle}. */
    void column(float angle, Flight.Vortex vortex) {
        this.angle = angle;
        this.vortex = vortex;
    }

    /** Set the sprite for the current age. */
    private void pickFrame() { pickFrame(f_107224_); }

    private void pickFrame(double ageNow) {
        // Cubes and negative frameLife ignore age entirely and keep the cel drawn once in the
        // constructor.
        if (mode == Mode.CUBE || frameLife < 0) {
            m_108337_(sprites.m_5819_(fixedFrame, frames - 1));   // one fixed random cel for the whole life (cube, or an explicitly single-sprite body)
            return;
        }
        int life = frameLife > 0 ? frameLife : f_107225_;   // frameLife=0 -> the cel steps across the WHOLE life
        // A delayed particle shows cel 0, and the min clamps the last tick; frames=4, life=20, age
        // 7 gives floor(28/20)=cel 1, and age 19.5 gives cel 3.
        int i = ageNow < 0 ? 0 : Math.min(frames - 1, (int) Math.floor(ageNow * frames / life));
        m_108337_(sprites.m_5819_(i, frames - 1));
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = f_107212_;
        this.f_107210_ = f_107213_;
        this.f_107211_ = f_107214_;
        // The counter is tested before it increments, so a particle built with delay d skips
        // exactly d ticks and first moves on the tick it goes from 0 to 1; the previous-position
        // copy above runs first so a waiting particle does not smear when drawn.
        if (f_107224_++ < 0) return;                     // still waiting out a sequenced phase
        if (f_107224_ >= f_107225_) {
            m_107274_();
            return;
        }

        pickFrame();
        // In 0..1, because the counter is below the life here.
        float f = (float) f_107224_ / f_107225_;
        f_107230_ = switch (fade) {
            case NONE -> 1.0f;
            // EARLY holds full alpha until f reaches 0.375, then falls to 0 at the end; f=0.7
            // gives 0.48.
            case EARLY -> Math.min(1.0f, 1.6f * (1.0f - f));
            // Hold full until 40% of the life, then fade linearly to nothing.
            case LATE -> f < 0.4f ? 1.0f : Math.max(0.0f, 1.0f - (f - 0.4f) / 0.6f);
        };

        switch (course) {
            case FIREBALL -> {
                // Coast for a few ticks, brake hard, then drift upward at a per-particle rate.
                double k = f_107224_ < 3 ? 0.94 : f_107224_ < 5 ? 0.75 : 0.35;
                f_107215_ *= k;
                f_107217_ *= k;
                f_107216_ *= k;
                if (f_107224_ >= 5) f_107216_ += 0.05 * (0.55 + 0.45 * seed);
            }
            case GEYSER -> {
                // A push slowing under its own resistance, rising only a little.
                f_107215_ *= 0.9;
                f_107217_ *= 0.9;
                f_107216_ *= 0.9;
                // Vertical speed settles where v = 0.9v + 0.004, which is 0.04 blocks/tick.
                f_107216_ += 0.004;
            }
            case BOMB -> {
                // The fall has no cap; only horizontal speed is damped until landing, after which
                // all motion is zeroed each tick.
                f_107216_ -= 0.014;
                f_107215_ *= 0.98;
                f_107217_ *= 0.98;
                if (f_107218_) {
                    f_107215_ = 0;
                    f_107216_ = 0;
                    f_107217_ = 0;
                }
                if (mode == Mode.CUBE && !f_107218_) angle += tumbleRate;   // airborne only -- a landed cube stops turning
            }
            case SMOKE -> {
                // Vertical speed is never damped here, so smoke keeps gaining 0.0025 per tick for
                // its whole life.
                f_107216_ += 0.0025;
                f_107215_ *= 0.96;
                f_107217_ *= 0.96;
            }
            case TRAIL -> {                            // flies free for 4 ticks, then is air-braked and drifts up
                if (f_107224_ >= 4) {
                    f_107215_ *= 0.72;
                    f_107217_ *= 0.72;
                    // After the free four ticks the rise settles at 0.003/0.28, about 0.011
                    // blocks/tick.
                    f_107216_ *= 0.72;
                    f_107216_ += 0.003;
                }
            }
            case JET -> {
                // Free flight is a straight line; only after striking a surface does it slow and rise.
                if (hit) {
                    f_107215_ *= 0.85;
                    f_107217_ *= 0.85;
                    // After a hit the rise settles at 0.012/0.15 = 0.08 blocks/tick.
                    f_107216_ *= 0.85;
                    f_107216_ += 0.012;
                }
            }
            case CHIP -> f_107216_ -= 0.006;
            case THROWN -> {
                // A thrown piece slows in the air -- drag bleeds its speed, gravity arcs it down.
                f_107215_ *= thrownDrag;
                f_107217_ *= thrownDrag;
                f_107216_ *= thrownDrag;
                f_107216_ -= thrownGravity;
            }
            case LEAF -> {
                // Drifting leaves: fall slowly, rocking each way on a phase taken from their position.
                f_107215_ = f_107215_ * 0.95 + Math.sin(f_107224_ * 0.4 + f_107214_) * 0.004;
                f_107217_ = f_107217_ * 0.95 + Math.cos(f_107224_ * 0.35 + f_107212_) * 0.004;
                // Fall speed is capped at 0.02 blocks/tick.
                f_107216_ = Math.max(-0.02, f_107216_ - 0.001);
            }
            case FLUTTER -> {
                // Petals: drifting both ways on their own phases while bobbing up and down.
                f_107215_ = f_107215_ * 0.9 + Math.sin(f_107224_ * 0.7 + seed * 9f) * 0.006;
                f_107217_ = f_107217_ * 0.9 + Math.cos(f_107224_ * 0.6 + seed * 7f) * 0.006;
                f_107216_ = f_107216_ * 0.85 + (Math.sin(f_107224_ * 1.1 + seed * 5f) > 0.2 ? 0.006 : -0.003);   // a gentle up-and-down bounce
            }
            case CLOUD -> {                            // a soft puff -- bleeds its speed so it hangs in the air
                f_107215_ *= 0.97;
                f_107217_ *= 0.97;
                f_107216_ *= 0.97;
            }
            case POOL -> {
                // Spiral in toward the anchor, closing slowly at first and fast at the end, while settling from
                // the lift height down to just above it.
                if (anchor != null) {
                    float t = (float) f_107224_ / f_107225_;            // 0..1 over this particle's life
                    // The radius closes slowly at first and fast at the end: t=0.5 keeps 75% of
                    // startRadius and t=0.9 keeps 19%; height drops from lift+0.08 to 0.08 above
                    // the anchor.
                    float r = startRadius * (1f - t * t);
                    float a = angle + t * 3.6f;                  // a light spin
                    m_107264_(anchor.f_82479_ + Math.cos(a) * r, anchor.f_82480_ + 0.08 + lift * (1f - t), anchor.f_82481_ + Math.sin(a) * r);
                    // Position is set directly and the velocity move below is skipped; with no
                    // anchor the particle falls through to the ordinary velocity move.
                    return;
                }
            }
            case SHELL -> {
                // Each piece runs along its own ray from the shell radius into the centre.
                if (anchor != null && shellDir != null) {
                    // Linear in age: half-way through its life a piece sits at half the start
                    // radius, and it reaches the centre at the end.
                    float r = startRadius * (1f - f_107224_ / (float) f_107225_);
                    m_107264_(anchor.f_82479_ + shellDir.f_82479_ * r, anchor.f_82480_ + shellDir.f_82480_ * r, anchor.f_82481_ + shellDir.f_82481_ * r);
                    return;
                }
            }
            case COLUMN -> {
                if (vortex != null && band) {
                    // A band at a fixed fraction of the spread, turning and rising until it reaches the vortex height.
                    float R = vortex.spread();
                    // Height climbs by bandRise per tick from bandH0 and then holds at the vortex
                    // height.
                    float h = Math.min(vortex.height, bandH0 + bandRise * f_107224_);
                    float a = angle + f_107224_ * bandSpin;
                    m_107264_(vortex.x + Math.cos(a) * R * bandR, vortex.floor + 0.1 + h, vortex.z + Math.sin(a) * R * bandR);
                    // From 0.95 to 1.2 of the base half-size over the life.
                    f_107663_ = size * 0.5f * (0.95f + 0.25f * f);   // swell a little as it ages
                    return;
                }
                if (vortex != null && vortex.storm) {
                    // A storm ring: fanning out from near the centre to the full spread while rising.
                    float r = vortex.spread() * (0.15f + 0.85f * (float) Math.pow(f, 0.7));
                    float h = vortex.height * (0.08f + 0.5f * f);
                    float a = angle + f_107224_ * 0.33f;
                    m_107264_(vortex.x + Math.cos(a) * r, vortex.floor + 0.1 + h, vortex.z + Math.sin(a) * r);
                    f_107663_ = size * 0.5f * (0.9f + 0.5f * f);
                    return;
                }
                // With no vortex the particle just moves by its velocity below.
                if (vortex != null) {
                    // A funnel: climbs most of the height in the first 60% of the life, then tops out slowly,
                    // widening as it rises.
                    float h = vortex.height * (f < 0.6f ? 0.85f * f / 0.6f : 0.85f + 0.15f * (f - 0.6f) / 0.4f);
                    float r = vortex.radius * (0.3f + 0.7f * h / vortex.height);
                    float a = angle + f_107224_ * 0.29f;
                    m_107264_(vortex.x + Math.cos(a) * r, vortex.floor + 0.1 + h, vortex.z + Math.sin(a) * r);
                    // Worked values: f=0 gives 1.25, f=0.3 gives 0.85, and f=1 gives 1.3.
                    f_107663_ = size * 0.5f * (f < 0.3f ? 1.25f - 0.4f * (f / 0.3f)   // TAPERING: from 1.25 down to 0.85 over the first 30%
                            :            0.85f + 0.45f * ((f - 0.3f) / 0.7f));      // then 0.85 -> 1.3 over the rest
                    return;
                }
            }
            default -> {
            }
        }

        // A JET pellet flies a straight free course. Test the step against the world and, if it meets a face,
        // glance it off with some randomness. The move counts as blocked when the position moved by less than
        // the velocity asked for.
        if (course == Course.JET && !hit) {
            double beforeX = f_107215_, beforeY = f_107216_, beforeZ = f_107217_;   // vanilla zeroes the blocked axis in place -- remember how fast we were going
            m_6257_(f_107215_, f_107216_, f_107217_);
            // Blocked means the actual displacement differs from the asked-for velocity by more
            // than 1e-4 on any axis; a step of 0.5 that only moves 0.3 counts as a hit.
            boolean struck = Math.abs(f_107212_ - f_107209_ - beforeX) > 1e-4 || Math.abs(f_107213_ - f_107210_ - beforeY) > 1e-4 || Math.abs(f_107214_ - f_107211_ - beforeZ) > 1e-4;
            if (struck) {
                hit = true;   // from now on the JET case damps it and lets it drift up
                double mag = Math.sqrt(beforeX * beforeX + beforeY * beforeY + beforeZ * beforeZ);
                Vec3 dir = new Vec3(f_107215_, f_107216_, f_107217_);   // new heading -- whatever is left of the old after vanilla's axis cancel
                // A head-on strike can leave no velocity at all, so a random sideways heading with
                // a small lift is used instead.
                if (dir.m_82556_() < 1e-6) dir = new Vec3(f_107223_.m_188583_(), 0.2, f_107223_.m_188583_());
                // Scatter sideways with a slight upward bias.
                dir = dir.m_82541_().m_82520_((f_107223_.m_188500_() - 0.5) * 0.9, 0.05, (f_107223_.m_188500_() - 0.5) * 0.9).m_82541_();
                // The glance keeps 35% of the pre-hit speed; a pellet at 1.0 blocks/tick leaves at
                // 0.35.
                dir = dir.m_82490_(mag * 0.35);   // shed speed on the glance
                f_107215_ = dir.f_82479_;
                f_107216_ = dir.f_82480_;
                f_107217_ = dir.f_82481_;
            }
        } else {
            m_6257_(f_107215_, f_107216_, f_107217_);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTicks) {
        return 15728880;
    }

    // The size is driven per tick through quadSize.
    @Override
    public float m_5902_(float partialTicks) {
        return f_107663_;
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        // Hold off until a phased particle's turn -- before that nothing is drawn.
        if (f_107224_ < 0) return;
        // Pick the frame from the fractional age, so the animation does not step only on whole ticks.
        pickFrame(f_107224_ + partialTicks);
        if (mode == Mode.BILLBOARD) {
            super.m_5744_(consumer, camera, partialTicks);   // the stock facing quad toward the camera
            return;
        }
        if (mode == Mode.CUBE) {                     // a small solid cube turning in the air
            cube(consumer, camera, partialTicks);
            return;
        }
        if (mode == Mode.UPRIGHT) {
            upright(consumer, camera, partialTicks);
            return;
        }

        // Cards turning about the flight axis -- a spinning coin, or two crossed at 90 degrees.
        Vec3 cam = camera.m_90583_();
        float cx = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float cy = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float cz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());
        Vector3f a = new Vector3f(axis).normalize();
        // Crossing the axis with a nearly parallel up vector gives a near-zero vector, so a
        // near-vertical axis (|y| above 0.95) builds its frame from +Z instead.
        Vector3f up = Math.abs(a.y) > 0.95f ? new Vector3f(0, 0, 1) : new Vector3f(0, 1, 0);
        Vector3f u = new Vector3f(a).cross(up).normalize();
        Vector3f v = new Vector3f(u).cross(a).normalize();
        int light = m_6355_(partialTicks);
        // Emergence by live age: either swell from growFrom over the whole life, or pop from 55% to full
        // size over the first third.
        float age01 = (f_107224_ + partialTicks) / Math.max(1f, f_107225_);   // float: an int divide floors to 0 forever
        // With no growFrom: age01=0 gives 0.55, 0.165 gives 0.775, and 0.33 or later gives full
        // size. With growFrom=0.2, half-way through the life draws at 0.6.
        float emerge = growFrom > 0 ? growFrom + (1f - growFrom) * Math.min(1f, age01) // swell from growFrom over the whole life to full size by end of life
                : age01 < 0.33f ? 0.55f + 0.45f * (age01 / 0.33f) : 1f;               // pop out fast over the first third
        float h = size * 0.5f * emerge;                                                // this frame's half-size
        if (mode == Mode.FLAT) {                     // one coin, turning: its face swings round
            quad(consumer, cx, cy, cz, v, u, h, light);
            // The same card with its edge vectors swapped reverses the winding, giving the back
            // face.
            quad(consumer, cx, cy, cz, u, v, h, light);   // back face, so it reads from behind too
            return;
        }
        // CROSS draws two perpendicular cards, each containing the axis, each with both windings.
        quad(consumer, cx, cy, cz, a, v, h, light);
        quad(consumer, cx, cy, cz, v, a, h, light);
        quad(consumer, cx, cy, cz, a, u, h, light);
        quad(consumer, cx, cy, cz, u, a, h, light);
    }

    /**
     * A flat sprite kept upright and turned toward the camera, placed so its {@link #anchor} spot sits on
     * the particle's position.
     */
    private void upright(VertexConsumer consumer, Camera camera, float partialTicks) {
        Vec3 cam = camera.m_90583_();
        float x0 = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float y0 = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float z0 = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());
        Vector3f l = camera.m_252775_();
        Vector3f right = new Vector3f(-l.x(), 0, -l.z());               // horizontal, opposite the camera's left
        // Looking straight up or down leaves no horizontal component, so a fixed +X right is used
        // rather than normalising a zero vector.
        if (right.lengthSquared() < 1e-6f) right.set(1, 0, 0);
        right.normalize();
        Vector3f up = new Vector3f(0, 1, 0);                             // always straight up -- it never leans

        float age01 = (f_107224_ + partialTicks) / Math.max(1f, f_107225_);
        // Swell out from growFrom over the life rather than drawing at full size from the start.
        float sz = growFrom > 0 ? size * (growFrom + (1f - growFrom) * Math.min(1f, age01)) : size;
        float half = sz * 0.5f;

        // Shift the quad so the anchor spot, not the centre, lands on the particle position.
        // v runs down the texture (v=0 at the top), so a larger anchorV pushes the quad up.
        float anchorSx = (0.5f - (mirror ? 1f - anchorU : anchorU)) * sz;
        float anchorSy = (anchorV - 0.5f) * sz;
        x0 += right.x * anchorSx + up.x * anchorSy;
        y0 += right.y * anchorSx + up.y * anchorSy;
        z0 += right.z * anchorSx + up.z * anchorSy;

        int light = m_6355_(partialTicks);
        float uMin = m_5970_(), uMax = m_5952_(), vTop = m_5951_(), vBottom = m_5950_();
        if (mirror) {                // swap u so the texture is drawn mirrored
            float s = uMin;
            uMin = uMax;
            uMax = s;
        }

        // vBottom along the lower edge, vTop along the upper.
        vertex(consumer, x0 - right.x * half - up.x * half, y0 - right.y * half - up.y * half, z0 - right.z * half - up.z * half, uMin, vBottom, light);
        vertex(consumer, x0 - right.x * half + up.x * half, y0 - right.y * half + up.y * half, z0 - right.z * half + up.z * half, uMin, vTop, light);
        vertex(consumer, x0 + right.x * half + up.x * half, y0 + right.y * half + up.y * half, z0 + right.z * half + up.z * half, uMax, vTop, light);
        vertex(consumer, x0 + right.x * half - up.x * half, y0 + right.y * half - up.y * half, z0 + right.z * half - up.z * half, uMax, vBottom, light);
    }

    /** A small solid cube tumbling about its own axis, six faces flat-shaded so it reads as a chunk rather than a flat icon. */
    private void cube(VertexConsumer consumer, Camera camera, float partialTicks) {
        Vec3 cam = camera.m_90583_();
        float cx = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float cy = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float cz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());
        // The angle only advances in the BOMB course while airborne, so cubes on any other course
        // draw at a fixed tilt.
        Quaternionf tumble = new Quaternionf().setAngleAxis(angle, tumbleAxis.x, tumbleAxis.y, tumbleAxis.z);   // each cube turns on its own axis, so none move in step
        float e = size * 0.5f;                             // half-extent, so the cube is `size` across
        int light = m_6355_(partialTicks);
        // Each face: its normal, then four corners as signed half-extents.
        float[][] faces = {
                {0, 1, 0, -1, 1, -1, 1, 1, -1, 1, 1, 1, -1, 1, 1},
                {0, -1, 0, -1, -1, 1, 1, -1, 1, 1, -1, -1, -1, -1, -1},
                {0, 0, 1, -1, -1, 1, -1, 1, 1, 1, 1, 1, 1, -1, 1},
                {0, 0, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1, -1, -1, -1},
                {1, 0, 0, 1, -1, 1, 1, 1, 1, 1, 1, -1, 1, -1, -1},
                {-1, 0, 0, -1, -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1},
        };
        float au0 = m_5970_(), au1 = m_5952_(), av0 = m_5951_(), av1 = m_5950_();
        float cr = f_107227_, cg = f_107228_, cb = f_107229_;   // keep the emitter tint; shade each face off the light instead
        for (float[] face : faces) {
            Vector3f n = new Vector3f(face[0], face[1], face[2]).rotate(tumble);
            // The normal's y sets the shade: a face pointing up gives 1.0, sideways 0.72, and
            // straight down 0.44.
            float shade = 0.72f + 0.28f * n.y;             // faces up to the light read bright, to the floor dim
            f_107227_ = cr * shade;
            f_107228_ = cg * shade;
            f_107229_ = cb * shade;
            float[][] corner = new float[][]{{au0, av1}, {au0, av0}, {au1, av0}, {au1, av1}};
            for (int k = 0; k < 4; k++) {
                Vector3f p = new Vector3f(face[3 + k * 3] * e, face[4 + k * 3] * e, face[5 + k * 3] * e).rotate(tumble);
                vertex(consumer, cx + p.x, cy + p.y, cz + p.z, corner[k][0], corner[k][1], light);
            }
        }
        // The tint is restored after the faces so each frame's shading starts from the emitter
        // colour rather than compounding.
        f_107227_ = cr;
        f_107228_ = cg;
        f_107229_ = cb;
    }

    /** A card centred at (cx,cy,cz), spanning the two in-plane directions {@code a},{@code b}, with the sheet's frame for this age. */
    private void quad(VertexConsumer consumer, float cx, float cy, float cz, Vector3f a, Vector3f b, float h, int light) {
        float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
        vertex(consumer, cx - a.x * h - b.x * h, cy - a.y * h - b.y * h, cz - a.z * h - b.z * h, u0, v1, light);
        vertex(consumer, cx - a.x * h + b.x * h, cy - a.y * h + b.y * h, cz - a.z * h + b.z * h, u0, v0, light);
        vertex(consumer, cx + a.x * h + b.x * h, cy + a.y * h + b.y * h, cz + a.z * h + b.z * h, u1, v0, light);
        vertex(consumer, cx + a.x * h - b.x * h, cy + a.y * h - b.y * h, cz + a.z * h - b.z * h, u1, v1, light);
    }

    private void vertex(VertexConsumer consumer, float x, float y, float z, float u, float v, int light) {
        consumer.m_5483_(x, y, z).m_7421_(u, v).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
    }
}
