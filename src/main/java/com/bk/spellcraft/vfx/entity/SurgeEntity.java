package com.bk.spellcraft.vfx.entity;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.compat.PoiseStanceIntegration;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.power.SpellPower;
import com.bk.spellcraft.vfx.flight.Flight;
import com.bk.spellcraft.vfx.flight.FlightPacket;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.MarbleDraw;
import com.bk.spellcraft.vfx.flight.School;
import com.bk.spellcraft.vfx.registry.SpellEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

@SuppressWarnings("unchecked")
public class SurgeEntity extends Projectile {

    /**
     * Every key here is registered against this class and needs a default in m_8097_.
     */
    private static final EntityDataAccessor<Byte> SHAPE = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> QUIET = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PALETTE = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> VERTICAL = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> R_FROM = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> R_TO = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPAN = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.<Integer>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> GROUNDED = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Byte> BODY = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.<Integer>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> BODY_FROM = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Byte> FLIGHT_SCHOOL = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> FLIGHT_TIER = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> FLIGHT_L = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FLIGHT_RW = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> FLIGHT_RIBBON = SynchedEntityData.<Integer>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> FLIGHT_TRAIL = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> FLIGHT_FIGURE = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> FLIGHT_TILT = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> FLIGHT_SATS = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> SAT_R = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SAT_L = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SAT_SPIN = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FLIGHT_ROLL = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FLIGHT_SX = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> FLIGHT_STREAK = SynchedEntityData.<Byte>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> FLIGHT_SIZE = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Float> SWAY_ORBIT = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWAY_WOBBLE = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWAY_SLITHER = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWAY_LOB = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> SWAY_FLY = SynchedEntityData.<Integer>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> SWAY_PHASE = SynchedEntityData.<Integer>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * This holds the sway offset already applied to the position, used to add only the change each
     * tick.
     */
    private Vec3 swayLast = Vec3.f_82478_;

    /**
     * Filled only on the client, newest first.
     */
    private final ArrayDeque<Vec3> flightHist = new ArrayDeque<>();
    private int flightTick;

    private static final EntityDataAccessor<Float> BODY_TO = SynchedEntityData.<Float>m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    public SurgeEntity(EntityType<? extends SurgeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static SurgeEntity of(Level level, Vec3 at, SurgeShape shape, SurgePalette palette) {
        SurgeEntity surge = new SurgeEntity(SpellEntities.SURGE.get(), level);
        surge.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        surge.f_19804_.m_135381_(SHAPE, (byte) shape.ordinal());
        surge.f_19804_.m_135381_(PALETTE, (byte) palette.ordinal());
        return surge;
    }

    public SurgeEntity heading(Vec3 direction, float speed) {
        m_20256_(direction.m_82541_().m_82490_(speed));
        return this;
    }

    public SurgeEntity heading(float yawDegrees, float pitchDegrees, float speed) {
        // Degrees become radians. Yaw 0 with pitch 0 gives (0, 0, 1), yaw 90 gives (−1, 0, 0), and
        // positive pitch points down.
        float yaw = yawDegrees * ((float) Math.PI / 180F);
        float pitch = pitchDegrees * ((float) Math.PI / 180F);
        float cosPitch = Mth.m_14089_(pitch);
        return heading(new Vec3(
                -Mth.m_14031_(yaw) * cosPitch,
                -Mth.m_14031_(pitch),
                Mth.m_14089_(yaw) * cosPitch), speed);
    }

    public SurgeEntity radius(float from, float to) {
        f_19804_.m_135381_(R_FROM, from);
        f_19804_.m_135381_(R_TO, to);
        return this;
    }

    public SurgeEntity span(float radians) {
        f_19804_.m_135381_(SPAN, radians);
        return this;
    }

    /** Sweep the arc vertically instead of horizontally. */
    public SurgeEntity vertical() {
        f_19804_.m_135381_(VERTICAL, (byte) 1);
        return this;
    }

    /** Tilt the drawn sweep/axis in the travel plane (initial + spin/tick). */
    public SurgeEntity roll(float degrees) {
        f_19804_.m_135381_(ROLL, degrees);
        return this;
    }

    /** Spin rate in degrees/tick about the travel axis. */
    public SurgeEntity spin(float degreesPerTick) {
        f_19804_.m_135381_(SPIN, degreesPerTick);
        return this;
    }

    /** Render the projectile as a small solid body of this kind instead of the cut. */
    public SurgeEntity body(SurgeBody body, int tint, float from, float to) {
        f_19804_.m_135381_(BODY, (byte) body.ordinal());
        f_19804_.m_135381_(COLOR, tint);
        f_19804_.m_135381_(BODY_FROM, from);
        f_19804_.m_135381_(BODY_TO, to);
        return this;
    }

    public SurgeEntity body(SurgeBody body, int tint, float size) {
        return body(body, tint, size, size);
    }

    /** Fly a marble with a parameterized character flight (a spark or a blade). */
    public SurgeEntity flight(FlightSpec f) {
        f_19804_.m_135381_(BODY, (byte) SurgeBody.MARBLE.ordinal());
        f_19804_.m_135381_(COLOR, f.school().stops[4]);
        f_19804_.m_135381_(BODY_FROM, f.bodyL());
        f_19804_.m_135381_(BODY_TO, f.bodyL());
        // This is the cut reach for a flight. A blade with bodyL 2 gets max(0.4, 0.9) = 0.9. A
        // spark with bodyL 1 gets max(0.3, 0.44) = 0.44. From and to are equal so the reach does
        // not grow over the life.
        float hit = f.isBlade() ? Math.max(0.4f, f.bodyL() * 0.45f)
                : Math.max(0.3f, f.bodyL() * 0.32f + 0.12f);
        f_19804_.m_135381_(R_FROM, hit);
        f_19804_.m_135381_(R_TO, hit);
        f_19804_.m_135381_(FLIGHT_SCHOOL, (byte) f.school().ordinal());
        f_19804_.m_135381_(FLIGHT_TIER, (byte) f.tier().ordinal());
        f_19804_.m_135381_(FLIGHT_L, f.rawL());
        f_19804_.m_135381_(FLIGHT_RW, f.rw());
        f_19804_.m_135381_(FLIGHT_RIBBON, f.ribbon());
        f_19804_.m_135381_(FLIGHT_TRAIL, f.trail());
        f_19804_.m_135381_(FLIGHT_FIGURE, (byte) f.figure().ordinal());
        f_19804_.m_135381_(FLIGHT_TILT, f.tilt());
        f_19804_.m_135381_(FLIGHT_ROLL, f.roll());
        f_19804_.m_135381_(FLIGHT_SX, f.sx());
        // Bit 1 holds streak and bit 2 holds fxFire. flightStreak and flightSpec decode these same
        // bits.
        f_19804_.m_135381_(FLIGHT_STREAK, (byte) ((f.streak() ? 1 : 0) | (f.fxFire() ? 2 : 0)));
        f_19804_.m_135381_(FLIGHT_SIZE, f.size());
        // Marbles draw through the flight trail on the client, so the particle cut from drawArc is
        // switched off.
        f_19804_.m_135381_(QUIET, (byte) 1);
        return this;
    }

    /**
     * Bounded local path sway: stateless sines of age — orbit, wobble, slither and a
     * rise-and-fall lob — that displace the path without steering it.
     */
    public SurgeEntity sway(float orbitAmp, float wobbleAmp, float slitherAmp, float lobAmp,
                            int flyTicks, int phase) {
        f_19804_.m_135381_(SWAY_ORBIT, orbitAmp);
        f_19804_.m_135381_(SWAY_WOBBLE, wobbleAmp);
        f_19804_.m_135381_(SWAY_SLITHER, slitherAmp);
        f_19804_.m_135381_(SWAY_LOB, lobAmp);
        // This is clamped to at least 1 because swayAt divides age by it.
        f_19804_.m_135381_(SWAY_FLY, Math.max(1, flyTicks));
        f_19804_.m_135381_(SWAY_PHASE, phase);
        return this;
    }

    private Vec3 swayAt(int age) {
        float orbit = f_19804_.m_135370_(SWAY_ORBIT);
        float wobble = f_19804_.m_135370_(SWAY_WOBBLE);
        float slither = f_19804_.m_135370_(SWAY_SLITHER);
        float lob = f_19804_.m_135370_(SWAY_LOB);
        // Return the shared zero constant itself, not a new zero vector, because the tick compares
        // by identity to skip unswayed surges.
        if (orbit == 0 && wobble == 0 && slither == 0 && lob == 0) return Vec3.f_82478_;
        int ph = f_19804_.m_135370_(SWAY_PHASE);
        Vec3 d = m_20184_();
        Vec3 ex = d.m_82556_() < 1.0E-8D ? new Vec3(1, 0, 0) : d.m_82541_();
        // orthonormal frame perpendicular to the path
        Vec3 up = Math.abs(ex.f_82480_) > 0.95D ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez = ex.m_82537_(up).m_82541_();
        Vec3 ey = ez.m_82537_(ex);
        Vec3 off = Vec3.f_82478_;
        if (orbit != 0) {
            // The orbit turns 0.18 rad per tick, about 35 ticks per circle. Phase 0 and phase 1
            // start half a turn apart, so paired surges orbit opposite each other.
            double a = age * 0.18D + ph * Math.PI;
            off = off.m_82549_(ey.m_82490_(Math.sin(a) * orbit)).m_82549_(ez.m_82490_(Math.cos(a) * orbit));
        }
        if (wobble != 0) {
            off = off
                    .m_82549_(ey.m_82490_(Math.sin(age * 0.31D + ph * 2.1D) * wobble))
                    .m_82549_(ez.m_82490_(Math.cos(age * 0.23D + ph * 1.3D) * wobble));
        }
        if (slither != 0) {
            // When travel is straight up or down this vector is zero and stays unnormalized, so
            // slither then adds only the vertical bob.
            Vec3 side = new Vec3(-ex.f_82481_, 0, ex.f_82479_); // horizontal right vector
            if (side.m_82556_() > 1.0E-8D) side = side.m_82541_();
            // The 0.04 bob is applied whenever slither is non-zero and does not scale with the
            // slither amplitude.
            off = off.m_82520_(0, 0.04D * Math.abs(Math.sin(age * 0.5D)), 0)
                    .m_82549_(side.m_82490_(Math.sin(age * 0.28D + ph) * slither));
        }
        if (lob != 0) {
            double tau = Math.max(0, Math.min(1, age / (double) f_19804_.m_135370_(SWAY_FLY)));
            // Lob height is 4·lob·τ(1−τ). It is 0 at launch, peaks at exactly lob when τ is 0.5,
            // and falls back to 0 at τ 1. With SWAY_FLY 30 the peak is at age 15. After flyTicks τ
            // stays clamped at 1, so the lob adds nothing.
            off = off.m_82520_(0, 4.0D * lob * tau * (1 - tau), 0); // ballistic arc
        }
        return off;
    }

    /** Orbiting blade satellites (count comes from {@link #satellites(int)}). */
    public SurgeEntity satellites(int count, float radius, float size, float spin) {
        satellites(count);
        f_19804_.m_135381_(SAT_R, radius);
        f_19804_.m_135381_(SAT_L, size);
        f_19804_.m_135381_(SAT_SPIN, spin);
        return this;
    }

    public float satelliteRadius() { return f_19804_.m_135370_(SAT_R); }
    public float satelliteSize() { return f_19804_.m_135370_(SAT_L); }
    public float satelliteSpin() { return f_19804_.m_135370_(SAT_SPIN); }
    public int swayPhase() { return f_19804_.m_135370_(SWAY_PHASE); }
    public float flightRoll() { return f_19804_.m_135370_(FLIGHT_ROLL); }
    public float flightSx() { return f_19804_.m_135370_(FLIGHT_SX); }
    public boolean flightStreak() { return (f_19804_.m_135370_(FLIGHT_STREAK) & 1) != 0; }

    /** Rebuild the flight spec from the synched values (consistent across logical sides). */
    public FlightSpec flightSpec() {
        return new FlightSpec(
                School.byOrdinal(f_19804_.m_135370_(FLIGHT_SCHOOL)),
                FlightSpec.Tier.byOrdinal(f_19804_.m_135370_(FLIGHT_TIER)),
                f_19804_.m_135370_(FLIGHT_L), f_19804_.m_135370_(BODY_FROM), f_19804_.m_135370_(FLIGHT_RW),
                f_19804_.m_135370_(FLIGHT_RIBBON), f_19804_.m_135370_(FLIGHT_TRAIL),
                0, 0, 1f, 0f, 0f, 1f, 0, 0,
                FlightSpec.Figure.byOrdinal(f_19804_.m_135370_(FLIGHT_FIGURE)),
                f_19804_.m_135370_(FLIGHT_TILT),
                f_19804_.m_135370_(FLIGHT_ROLL), f_19804_.m_135370_(FLIGHT_SX),
                (f_19804_.m_135370_(FLIGHT_STREAK) & 1) != 0, (f_19804_.m_135370_(FLIGHT_STREAK) & 2) != 0,
                f_19804_.m_135370_(FLIGHT_SIZE));
    }

    /** Client-side world-position history (newest first). */
    public List<Vec3> flightHist() { return new ArrayList<>(flightHist); }
    public int flightTick() { return flightTick; }

    /** Client tick: record the head-position history + emit the trail + orbiting satellites. */
    private void flightClientTick() {
        FlightSpec sp = flightSpec();
        flightHist.addFirst(m_20182_());
        while (flightHist.size() > sp.ribbon() + 1) flightHist.removeLast();
        flightTick++;
        Vec3 d = m_20184_();
        Vec3 dir = d.m_82556_() < 1.0e-8D ? new Vec3(1, 0, 0) : d.m_82541_();
        Flight.trail(sp, flightHist(), dir, d, false, flightTick, m_19879_());
        int sats = f_19804_.m_135370_(FLIGHT_SATS);
        if (sats > 0) {
            Flight.satellites(sp, m_20182_(), dir, d, flightTick, sats,
                    satelliteSize(), satelliteRadius(), satelliteSpin());
        }
    }

    /** Number of circling satellites. */
    public int satelliteCount() { return f_19804_.m_135370_(FLIGHT_SATS); }

    public SurgeEntity satellites(int count) {
        // Clamped to 0..8 so the count fits the byte key and stays non-negative.
        f_19804_.m_135381_(FLIGHT_SATS, (byte) Math.max(0, Math.min(8, count)));
        return this;
    }

    /** Pin the projectile to the ground: it follows the surface so it doesn't fly upward. */
    public SurgeEntity grounded() {
        f_19804_.m_135381_(GROUNDED, (byte) 1);
        return this;
    }

    public SurgeEntity lifetime(int ticks) {
        // At least 1, because lifeFraction divides by the lifetime.
        f_19804_.m_135381_(LIFETIME, Math.max(1, ticks));
        return this;
    }

    private double range;
    private double flown;

    private int age;
    private float damage;
    private boolean pierce = true; // a surge reaps everything in its path
    /**
     * Matched by reference, not equals, so distinct entities never collapse together.
     */
    private final Set<Entity> pierced = Collections.newSetFromMap(new IdentityHashMap<>());
    private Consumer<Vec3> onImpact;
    private Consumer<Vec3> onTravel;
    private boolean spent;
    private LivingEntity returnTo;
    private double returnAfter, flownAll;
    private boolean returning;

    public SurgeEntity range(double blocks) {
        // Negative values become 0, which disables the range limit.
        this.range = Math.max(0, blocks);
        return this;
    }

    /** Make it cut: damage entities met along its swept arc, per contact. */
    public SurgeEntity hits(LivingEntity caster, float damage) {
        m_5602_(caster); // an arc never cuts its caster
        this.damage = damage;
        this.impact = Impact.current(caster); // carry the caster's current poise tunings
        return this;
    }

    private Impact impact = Impact.NONE; // a melee cast's read on this arc for an enemy's poise
    private boolean explodes;             // contacts count as a blast: no cut damage, no poise hit

    /** Mark this cut as a blast: contacts deal no cut damage and skip the poise hit. */
    public SurgeEntity explodes(boolean blast) { this.explodes = blast; return this; }

    /** The melee-driven tunings this cut arrives with. */
    public Impact impact() { return impact; }

    /** Stop on the first struck living entity instead of reaping everything in its path. */
    public SurgeEntity stopOnHit() {
        this.pierce = false;
        return this;
    }

    /** What happens where it ends: impact, blockage, or range spent. */
    public SurgeEntity onImpact(Consumer<Vec3> action) {
        this.onImpact = action;
        return this;
    }

    /** Ground trail: called each tick along the flight with the current position. */
    public SurgeEntity onTravel(Consumer<Vec3> action) {
        this.onTravel = action;
        return this;
    }

    /** Return flight: after {@code distance} blocks out it doubles back to the caster. */
    public SurgeEntity returnsTo(LivingEntity caster, double distance) {
        this.returnTo = caster;
        this.returnAfter = distance;
        return this;
    }

    public boolean isReturning() { return returning; }

    public SurgeEntity spawn() {
        m_9236_().m_7967_(this);
        return this;
    }

    public SurgeShape shape() {
        return SurgeShape.byOrdinal(f_19804_.m_135370_(SHAPE));
    }

    public SurgePalette palette() {
        return SurgePalette.byOrdinal(f_19804_.m_135370_(PALETTE));
    }

    public boolean isVertical() {
        return f_19804_.m_135370_(VERTICAL) != 0;
    }

    public boolean isGrounded() {
        return f_19804_.m_135370_(GROUNDED) != 0;
    }

    public int lifeTicks() {
        return Math.max(1, f_19804_.m_135370_(LIFETIME));
    }

    /** 0 → 1 across its short life. */
    public float lifeFraction() {
        // Clamped to 1 because the tick runs once past lifeTicks before removal.
        return Math.min(1f, this.age / (float) lifeTicks());
    }

    /** The fraction at a partial tick, for smooth animation of the fade. */
    public float lifeFraction(float partialTick) {
        return Math.min(1f, (this.age + partialTick) / (float) lifeTicks());
    }

    /** Silence the drawn cut. */
    public SurgeEntity quietBody() {
        f_19804_.m_135381_(QUIET, (byte) 1);
        return this;
    }

    public SurgeBody body() {
        return SurgeBody.byOrdinal(f_19804_.m_135370_(BODY));
    }

    public int tint() {
        return f_19804_.m_135370_(COLOR);
    }

    /** The body's size at a partial tick; eases from BODY_FROM to BODY_TO over its life. */
    public float bodySize(float partialTick) {
        float t = lifeFraction(partialTick);
        float from = f_19804_.m_135370_(BODY_FROM);
        return from + (f_19804_.m_135370_(BODY_TO) - from) * t;
    }

    public float ageWith(float partialTick) {
        return this.age + partialTick;
    }

    /** Where the blade currently is: ahead of the body, along the travel. */
    public Vec3 headPos() {
        Vec3 motion = m_20184_();
        if (motion.m_82556_() < 1.0e-6) return m_20182_();
        // The blade leads the body by the shape's lead at the current radius, and sits on the body
        // when not moving.
        return m_20182_().m_82549_(motion.m_82541_().m_82490_(shape().lead(radiusNow())));
    }

    public float radiusNow() {
        float t = lifeFraction();
        float from = f_19804_.m_135370_(R_FROM);
        return from + (f_19804_.m_135370_(R_TO) - from) * t;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        age++;

        // With the default LIFETIME of 34 the surge moves for 34 ticks and ends on tick 35. Only
        // the server detonates, at the blade's head. Both sides remove the entity.
        if (age > lifeTicks()) {
            if (!m_9236_().f_46443_ && !spent) detonate(headPos());
            this.m_146870_();
            return;
        }

        Vec3 from = m_20182_();
        // bounded local sway: displace along the path, never steer it (deterministic per age,
        // only the per-tick delta applied, so the displacements accumulate to the bounded curve)
        Vec3 to = from.m_82549_(m_20184_());
        Vec3 sway = swayAt(age);
        // This is an identity check against the shared zero constant, which swayAt returns when
        // every amplitude is zero. A surge that never swayed skips this. One whose amplitudes drop
        // to zero gets a final delta that takes it back onto the plain path.
        if (sway != Vec3.f_82478_ || swayLast != Vec3.f_82478_) {
            // Only the change in sway since last tick is added, so the total displacement always
            // equals swayAt(age) and cannot drift. For example, offsets of 0.3 then 0.5 add 0.3
            // and then 0.2.
            to = to.m_82549_(sway.m_82546_(swayLast));
            swayLast = sway;
        }

        // Range is counted on the server only, and range 0 means unlimited.
        if (range > 0 && !m_9236_().f_46443_) {
            double step = m_20184_().m_82553_();
            // When this step would pass the range, detonate at the exact end instead. With range
            // 10, flown 9.5 and a step of 2, the end is 0.5 blocks ahead of from. The step is the
            // velocity length and ignores sway.
            if (flown + step >= range) {
                // spend what is left of the range, then detonate at the exact end
                double left = Math.max(0, range - flown);
                Vec3 end = step < 1.0e-6 ? from
                        : from.m_82549_(m_20184_().m_82541_().m_82490_(left));
                if (!spent) detonate(end);
                this.m_146870_();
                return;
            }
            flown += step;
        }

        // flownAll counts every block travelled, independent of range, and decides when the surge
        // turns back.
        if (returnTo != null && !m_9236_().f_46443_) {
            double step = m_20184_().m_82553_();
            flownAll += step;
            if (returning) {
                // Home is 60% up the caster's height, matching the aim point in turnBack.
                Vec3 home = returnTo.m_20182_().m_82520_(0, returnTo.m_20206_() * 0.6, 0);
                Vec3 homing = home.m_82546_(from);
                // Reaching within 1.4 blocks of the caster, or losing the caster, removes the
                // surge with spent set, so onImpact never fires for a return.
                if (homing.m_82553_() < 1.4 || !returnTo.m_6084_()) {
                    spent = true; // the marble rejoins the caster quietly
                    FlightSpec fs = flightSpec();
                    // The landing packet is sent only while moving, because a zero velocity has no
                    // direction to normalise.
                    if (fs != null && step > 1.0e-6 && m_9236_() instanceof ServerLevel sl)
                        FlightPacket.landing(sl, fs, from, m_20184_().m_82541_(), true);
                    this.m_146870_();
                    return;
                }
                if (step > 1.0e-6) {
                    // home gently: blend heading toward the caster at a capped turn rate
                    Vec3 heading = m_20184_().m_82541_().m_82490_(0.72)
                            .m_82549_(homing.m_82541_().m_82490_(0.28)).m_82541_();
                    heading(heading, (float) step);
                    to = from.m_82549_(m_20184_());
                }
            } else if (flownAll >= returnAfter) {
                turnBack(from);
                to = from.m_82549_(m_20184_());
            }
        }

        if (isGrounded()) {
            // The ground is probed under the new x and z but from the current height. A null
            // result, over a void or a drop deeper than the probe, leaves the path unchanged.
            Float support = surfaceUnder(m_9236_(), to.f_82479_, from.f_82480_, to.f_82481_);
            if (support != null) to = new Vec3(to.f_82479_, support + 0.1D, to.f_82481_);
        }

        if (m_9236_().f_46443_) {
            // client: the marble's trail, then the drawn cut
            if (body() == SurgeBody.MARBLE) flightClientTick();
            drawArc();
        } else if (!spent) {
            // cut the blade's own arc first: a blade strikes before the body meets anything
            Vec3 motion = m_20184_();
            Vec3 tip = motion.m_82556_() < 1.0e-6 ? Vec3.f_82478_
                    : motion.m_82541_().m_82490_(shape().lead(radiusNow()));
            // a sword on an aimed arc keeps the blade's own travel length ahead of it
            FlightSpec fspec = flightSpec();
            // A blade keeps its tip bodyL·13/32 ahead. For example, bodyL 3.2 puts the tip 1.3
            // blocks ahead.
            if (fspec != null && fspec.isBlade() && motion.m_82556_() >= 1.0e-6)
                tip = motion.m_82541_().m_82490_(fspec.bodyL() * 13.0 / 32.0);
            Vec3 tipFrom = from.m_82549_(tip), tipTo = to.m_82549_(tip);
            // terrain along the tip's path ends the flight
            HitResult terrain = m_9236_().m_45547_(new ClipContext(
                    tipFrom, tipTo, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            if (terrain.m_6662_() != HitResult.Type.MISS) {
                // An outbound returning surge turns back instead of ending. It returns before its
                // position is updated, so it holds still for this tick.
                if (returnTo != null && !returning) {
                    turnBack(from); // the marble caroms and heads home instead of dying
                    return;
                }
                // the blade stops at the wall
                this.m_146884_(terrain.m_82450_().m_82546_(tip));
                detonate(terrain.m_82450_());
                this.m_146870_();
                return;
            }
            // cutAlong always runs first. Only a non-piercing surge ends on a hit, while a
            // piercing one flies on.
            if (cutAlong(tipFrom, tipTo) && !pierce) {
                detonate(tipTo);
                this.m_146870_();
                return;
            }
            if (onTravel != null) {
                // A failing trail callback is logged so it cannot abort the tick or the move
                // below.
                try {
                    onTravel.accept(to);
                } catch (RuntimeException e) {
                    SpellCraftMod.LOGGER.error("surge trail failed", e);
                }
            }
        }
        // The position is set on both sides, so the client moves the surge locally each tick.
        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
    }

    // the swept line is stamped as beads at this many per block, so it stays a solid
    // line at full tilt
    private static final double BEAD_DENSITY = 7.0;
    private static final int BEADS_MIN = 24, BEADS_MAX = 190;
    // max gap between successive draw stamps along the path
    private static final double SUBSTEP_SPACING = 0.45;
    private static final int SUBSTEP_MAX = 5;

    /**
     * Stamp the swept line: one tick of motion can be several blocks, so the move since the
     * last tick is split into up to SUBSTEP_MAX stamps; each stamp is a row of beads along the
     * sweep. The leading stamp is drawn at full density, earlier ones thinner.
     */
    private void drawArc() {
        if (f_19804_.m_135370_(QUIET) != 0) return;
        SurgeShape shape = shape();
        if (shape == SurgeShape.NONE) return; // nothing of the cut to draw
        Vec3 dir = m_20184_();
        if (dir.m_82556_() < 1.0e-6) return;
        dir = dir.m_82541_();

        Vec3 side = dir.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1.0e-6) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 up = side.m_82537_(dir).m_82541_();

        // the sweep plane: side (horizontal surges) or up (vertical), tilted by base roll
        // plus continuous spin about the travel axis (a blade flung like a discus)
        Vec3 sweep = isVertical() ? up : side;
        Vec3 bend = isVertical() ? side : up;
        // Roll grows linearly with age. For example, roll 10 and spin 15 at age 4 give 70°.
        float roll = f_19804_.m_135370_(ROLL) + f_19804_.m_135370_(SPIN) * age;
        if (roll != 0) {
            double c = Math.cos(roll * ((float) Math.PI / 180F)), s = Math.sin(roll * ((float) Math.PI / 180F));
            // Both vectors rotate within their shared plane. The temporary r keeps the old sweep
            // available while bend is updated.
            Vec3 r = sweep.m_82490_(c).m_82549_(bend.m_82490_(s));
            bend = bend.m_82490_(c).m_82546_(sweep.m_82490_(s));
            sweep = r;
        }

        double radius = radiusNow();
        double span = f_19804_.m_135370_(SPAN);

        // density adapts to the length actually being drawn, so long shapes keep no gaps
        int beads = (int) Math.ceil(shape.drawnLength(radius, span) * BEAD_DENSITY);
        beads = Mth.m_14045_(beads, BEADS_MIN, BEADS_MAX);

        ParticleOptions bead = palette().particle();
        Vec3 end = m_20182_();
        Vec3 start = new Vec3(this.f_19854_, this.f_19855_, this.f_19856_);
        Vec3 delta = end.m_82546_(start);
        // The move is stamped about every 0.45 blocks, from 1 to 5 stamps. A 1.5 block move gives
        // ceil(3.33) = 4.
        int steps = (int) Mth.m_14008_(Math.ceil(delta.m_82553_() / SUBSTEP_SPACING), 1, SUBSTEP_MAX);
        for (int i = 0; i < steps; i++) {
            boolean head = i == steps - 1; // leading face stamps at full density, early ones thinner
            Vec3 centre = steps == 1 ? end : start.m_82549_(delta.m_82490_((i + 1.0) / steps));
            // Trailing stamps get half density but at least 3 beads, so the n − 1 divisor below is
            // never zero.
            int n = head ? beads : Math.max(3, beads / 2);
            for (int k = 0; k < n; k++) {
                // f runs from −1 to 1 inclusive, so the first and last beads sit on the sweep's
                // two ends.
                double f = -1 + 2.0 * k / (n - 1);
                Vec3 p = centre.m_82549_(shape.beadAt(f, sweep, dir, bend, radius, span));
                this.m_9236_().m_7106_(bead, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
            }
        }
    }

    /** Sweep the arc blade's corridor; a damaging contact restores the victim's velocity (never a launch). */
    private boolean cutAlong(Vec3 from, Vec3 to) {
        if (damage <= 0) return false;
        double reach = radiusNow();
        // A flat horizontal cut uses 55% of reach for depth, so reach 4 gives 2.2. A rolled or
        // vertical sweep uses full reach.
        double depth = f_19804_.m_135370_(ROLL) != 0 || isVertical() ? reach : reach * 0.55;
        AABB corridor = new AABB(from, to).m_82377_(reach, depth, reach).m_82400_(0.2);
        Entity owner = this.m_19749_();
        boolean hit = false;
        for (Entity e : m_9236_().m_6249_(this, corridor, this::canCut)) {
            // Each entity is cut at most once per leg. turnBack clears the set, so the return leg
            // can cut again.
            if (e == owner || pierced.contains(e)) continue;
            pierced.add(e);
            cut(e, owner);
            hit = true;
        }
        return hit;
    }

    private void cut(Entity victim, Entity owner) {
        Vec3 velocity = victim.m_20184_();
        victim.f_19802_ = 0; // the grace window would skip every contact of the sweep
        // a blast contact deals no cut damage itself; otherwise the owner is credited when living
        boolean hurt = explodes
                ? true
                : owner instanceof LivingEntity living
                    ? victim.m_6469_(this.m_269291_().m_269104_(this, living),
                            damage * SpellPower.factor(living)) // kills: reports attacker
                    : victim.m_6469_(this.m_269291_().m_269425_(), damage);
        if (hurt) {
            // The velocity saved before the damage is put back, so the cut does not knock the
            // victim around.
            victim.m_20256_(velocity);
            victim.f_19864_ = false;
            // a blade contact feeds the victim's posture
            if (!explodes && owner instanceof LivingEntity attacker
                    && victim instanceof LivingEntity target)
                PoiseStanceIntegration.impactHit(target, attacker, impact, m_20182_());
        }
    }

    /** Living things the blade reaps. */
    private boolean canCut(Entity e) {
        // Only living entities are cut. The owner is skipped separately in cutAlong.
        return e.m_6084_() && e.m_6087_() && e instanceof LivingEntity;
    }

    private void turnBack(Vec3 bounce) {
        returning = true;
        pierced.clear();
        Vec3 home = returnTo.m_20182_().m_82520_(0, returnTo.m_20206_() * 0.6, 0);
        // A floor of 0.2 keeps a near-stopped surge from stalling on its way home.
        double speed = Math.max(0.2D, m_20184_().m_82553_());
        Vec3 toward = home.m_82546_(bounce);
        // If the bounce point is already at home there is no direction, and the old heading is
        // kept.
        if (toward.m_82556_() > 1.0e-6) heading(toward.m_82541_(), (float) speed);
        // the reversal replays the launch along the new vector
        FlightSpec fs = flightSpec();
        if (fs != null && m_9236_() instanceof ServerLevel sl)
            FlightPacket.launch(sl, fs, bounce, m_20184_().m_82541_());
    }

    /** Impact fires once, whatever the ending (terrain, range, block collision). */
    private void detonate(Vec3 at) {
        if (spent) return;
        // spent is set before the callback runs, so re-entry or a thrown exception can never fire
        // the impact twice.
        spent = true;
        if (onImpact != null) try {
            // the caster's impact rides out to the detonation, so anything the shot
            // triggers reads it through Impact.current
            Impact.with(this.m_19749_() instanceof LivingEntity l ? l : null,
                    impact, () -> onImpact.accept(at));
        } catch (RuntimeException e) {
            SpellCraftMod.LOGGER.error("surge impact failed", e);
        }
    }

    /** Descend from the feet to solid ground under (x, y, z); null over a void. */
    public static Float surfaceUnder(BlockGetter level,
                                     double x, double y, double z) {
        // The probe starts two above the feet and steps down before each test. It checks from one
        // block above the feet block to ten below it, 12 blocks in all. A higher step or a deeper
        // drop returns null.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(
                Mth.m_14107_(x), Mth.m_14107_(y + 2), Mth.m_14107_(z)); // probe from 2 above feet
        for (int i = 0; i < 12; i++) {
            p.m_122184_(0, -1, 0);
            if (!level.m_8055_(p).m_60812_(level, p).m_83281_())
                return (float) (p.m_123342_() + 1); // top surface of the first solid block found
        }
        return null;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SHAPE, (byte) 0);
        this.f_19804_.m_135372_(PALETTE, (byte) 0);
        this.f_19804_.m_135372_(VERTICAL, (byte) 0);
        this.f_19804_.m_135372_(R_FROM, 1.6f);
        this.f_19804_.m_135372_(R_TO, 4.2f);
        this.f_19804_.m_135372_(SPAN, 1.75f);
        this.f_19804_.m_135372_(LIFETIME, 34);
        this.f_19804_.m_135372_(GROUNDED, (byte) 0);
        this.f_19804_.m_135372_(ROLL, 0f);
        this.f_19804_.m_135372_(SPIN, 0f);
        this.f_19804_.m_135372_(BODY, (byte) 0);
        this.f_19804_.m_135372_(COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(BODY_FROM, 0.8f);
        this.f_19804_.m_135372_(BODY_TO, 0.8f);
        this.f_19804_.m_135372_(QUIET, (byte) 0);
        this.f_19804_.m_135372_(FLIGHT_SCHOOL, (byte) 0);
        this.f_19804_.m_135372_(FLIGHT_TIER, (byte) 1);
        this.f_19804_.m_135372_(FLIGHT_L, 1f);
        this.f_19804_.m_135372_(FLIGHT_RW, 0.2f);
        this.f_19804_.m_135372_(FLIGHT_RIBBON, 12);
        this.f_19804_.m_135372_(FLIGHT_TRAIL, 1f);
        this.f_19804_.m_135372_(FLIGHT_FIGURE, (byte) 0);
        this.f_19804_.m_135372_(FLIGHT_TILT, 0f);
        this.f_19804_.m_135372_(FLIGHT_SATS, (byte) 0);
        this.f_19804_.m_135372_(SAT_R, 0.8f);
        this.f_19804_.m_135372_(SAT_L, 0.5f);
        this.f_19804_.m_135372_(SAT_SPIN, 0.2f);
        this.f_19804_.m_135372_(FLIGHT_ROLL, 0f);
        this.f_19804_.m_135372_(FLIGHT_SX, 1f);
        this.f_19804_.m_135372_(FLIGHT_STREAK, (byte) 0);
        this.f_19804_.m_135372_(FLIGHT_SIZE, 1f);
        this.f_19804_.m_135372_(SWAY_ORBIT, 0f);
        this.f_19804_.m_135372_(SWAY_WOBBLE, 0f);
        this.f_19804_.m_135372_(SWAY_SLITHER, 0f);
        this.f_19804_.m_135372_(SWAY_LOB, 0f);
        this.f_19804_.m_135372_(SWAY_FLY, 30);
        this.f_19804_.m_135372_(SWAY_PHASE, 0);
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Entities already cut are excluded from the base projectile hit test as well.
        return super.m_5603_(target) && !pierced.contains(target);
    }

    @Override
    public void m_142036_() {
        super.m_142036_();
        // flightHist is filled only by the client tick, so on the server it stays empty and no
        // ghost is drawn.
        if (body() == SurgeBody.MARBLE && !flightHist.isEmpty())
            MarbleDraw.ghost(flightSpec(), flightHist(), m_20182_()); // the carve frozen in its wake
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 16_384;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
