package com.bk.spellcraft.vfx.entity;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.compat.PoiseStanceIntegration;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.power.SpellPower;
import com.bk.spellcraft.vfx.effect.AimLock;
import com.bk.spellcraft.vfx.registry.SpellEntities;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A sustained directional beam cast — lance or torrent. Charges, then fires
 * until its lifetime lapses; damage along the shaft is dealt server-side in
 * {@link #fireTick}, while the shaft beads and the charge gather render only
 * on the client. Built fluently:
 * {@code BeamEntity.of(...).heading(yaw, pitch).width(w).reach(r)
 * .charge(c).lifetime(l).owner(caster).spawn()}.
 */
public class BeamEntity extends Entity {

    private static final EntityDataAccessor<Byte> STYLE =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PALETTE =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> YAW =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PITCH =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    /** Degrees of yaw sweep per firing tick. */
    private static final EntityDataAccessor<Float> SWEEP =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> REACH =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> CHARGE =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    /** Blocks/tick the shaft extends from the muzzle; 0 or less gives the full length at once. */
    private static final EntityDataAccessor<Float> TRAVEL =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    /** Muzzle offset from the owner: forward along facing and vertical drop. */
    private static final EntityDataAccessor<Float> MUZZLE_FORWARD =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MUZZLE_DROP =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);

    private static final double SHAFT_DENSITY = 2.4;
    private static final int SHAFT_MAX = 90;

    private int age;
    private LivingEntity caster;
    private float damage;
    private int hitEvery = 4;
    private Consumer<Vec3> onTick;

    public BeamEntity(EntityType<? extends BeamEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Style and palette are synced as their ordinals in one byte each, so reordering either enum
     * changes what already-spawned beams show.
     */
    public static BeamEntity of(Level level, Vec3 at, BeamStyle style, SurgePalette palette) {
        BeamEntity e = new BeamEntity(SpellEntities.BEAM.get(), level);
        e.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        e.f_19804_.m_135381_(STYLE, (byte) style.ordinal());
        e.f_19804_.m_135381_(PALETTE, (byte) palette.ordinal());
        return e;
    }

    // --- fluent builder ---

    public BeamEntity heading(float yawDeg, float pitchDeg) {
        this.f_19804_.m_135381_(YAW, yawDeg);
        this.f_19804_.m_135381_(PITCH, pitchDeg);
        return this;
    }

    public BeamEntity sweep(float degreesPerTick) {
        this.f_19804_.m_135381_(SWEEP, degreesPerTick);
        return this;
    }

    public BeamEntity width(float blocks) {
        this.f_19804_.m_135381_(WIDTH, blocks);
        return this;
    }

    public BeamEntity reach(float blocks) {
        this.f_19804_.m_135381_(REACH, blocks);
        return this;
    }

    /** Blocks/tick the shaft extends from the muzzle; omit for the full-length cast. */
    public BeamEntity travel(float blocksPerTick) {
        this.f_19804_.m_135381_(TRAVEL, blocksPerTick);
        return this;
    }

    public BeamEntity charge(int ticks) {
        // Negative charge clamps to 0, so the beam fires on its first tick.
        this.f_19804_.m_135381_(CHARGE, Math.max(0, ticks));
        return this;
    }

    public BeamEntity lifetime(int ticks) {
        // Lifetime counts from spawn and includes the charge. With charge 10 and lifetime 30 the
        // beam fires at ages 10 through 30, which is 21 ticks. A charge above the lifetime never
        // fires.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, ticks));
        return this;
    }

    public BeamEntity owner(Entity owner) {
        // -1 means no owner: the beam then never dies early and emits from its own position.
        this.f_19804_.m_135381_(OWNER, owner == null ? -1 : owner.m_19879_());
        return this;
    }

    /**
     * Where the beam leaves the owner. {@code forward} blocks along the
     * beam's yaw and {@code drop} blocks below the owner's chest point
     * (82% of eye height) — match it to {@link #heading}.
     */
    public BeamEntity muzzleOffset(float forward, float drop) {
        this.f_19804_.m_135381_(MUZZLE_FORWARD, forward);
        this.f_19804_.m_135381_(MUZZLE_DROP, drop);
        return this;
    }

    /**
     * Sets the muzzle offset from a world point: its distance forward along
     * the current yaw and its drop below the owner's chest point. Any
     * sideways component of the point is ignored.
     */
    public BeamEntity muzzleAt(Entity owner, Vec3 worldPoint) {
        if (owner == null || worldPoint == null) return this;
        // Chest point at 82% of eye height, the same point muzzle() measures the drop from.
        Vec3 eye = owner.m_20182_().m_82520_(0, owner.m_20192_() * 0.82, 0);
        // Reads the current YAW, so call heading() first or the offset is measured along the wrong
        // axis.
        double yr = Math.toRadians(this.f_19804_.m_135370_(YAW));
        Vec3 d = worldPoint.m_82546_(eye);
        // Projects the offset onto the horizontal facing (-sin yaw, cos yaw). At yaw 0 this is
        // just the z offset, and at yaw 90 it is minus the x offset.
        double forward = d.f_82479_ * -Math.sin(yr) + d.f_82481_ * Math.cos(yr);
        return muzzleOffset((float) forward, (float) -d.f_82480_);
    }

    /** Server-side hit loop: damage everything along the shaft every {@code everyTicks}. */
    public BeamEntity hits(LivingEntity source, float amount, int everyTicks) {
        this.caster = source;
        this.damage = amount;
        // Clamped to at least 1 so the modulo in fireTick never divides by zero.
        this.hitEvery = Math.max(1, everyTicks);
        // The impact is captured once, when hits() is called, not on each hit.
        this.impact = Impact.current(source);
        return this;
    }

    /**
     * Stays NONE if hits() is never called.
     */
    private Impact impact = Impact.NONE;

    /** Hook run each firing tick on the server with the shaft's end point. */
    public BeamEntity onTick(Consumer<Vec3> action) {
        this.onTick = action;
        return this;
    }

    public BeamEntity spawn() {
        this.m_9236_().m_7967_(this);
        return this;
    }

    // --- accessors ---

    public BeamStyle getStyle() {
        return BeamStyle.byId(this.f_19804_.m_135370_(STYLE));
    }

    public SurgePalette palette() {
        return SurgePalette.byOrdinal(this.f_19804_.m_135370_(PALETTE));
    }

    public float getWidth() {
        return this.f_19804_.m_135370_(WIDTH);
    }

    public float getReach() {
        return this.f_19804_.m_135370_(REACH);
    }

    public int getCharge() {
        return this.f_19804_.m_135370_(CHARGE);
    }

    public int getLifetime() {
        return Math.max(1, this.f_19804_.m_135370_(LIFETIME));
    }

    /** Fraction of the firing phase elapsed; negative while still charging. */
    public float fireProgress() {
        // Charge 10, lifetime 30: age 17 gives 7/20 = 0.35 and age 5 gives -0.25. The divisor is
        // at least 1 even when charge meets or exceeds the lifetime.
        return (age - getCharge()) / (float) Math.max(1, getLifetime() - getCharge());
    }

    public boolean isFiring() {
        return age >= getCharge();
    }

    private boolean ownerGone() {
        int id = this.f_19804_.m_135370_(OWNER);
        // An ownerless beam never counts as having lost its owner.
        if (id < 0) return false;
        Entity owner = this.m_9236_().m_6815_(id);
        return owner == null || !owner.m_6084_();
    }

    /**
     * World-space emitter: the muzzle offset applied to the living owner,
     * falling back to the entity's own position. Recomputed each call so the
     * shaft follows a moving caster.
     */
    public Vec3 muzzle() {
        int id = this.f_19804_.m_135370_(OWNER);
        if (id >= 0) {
            Entity owner = this.m_9236_().m_6815_(id);
            if (owner != null && owner.m_6084_()) {
                Vec3 at = owner.m_20182_();
                double yr = Math.toRadians(this.f_19804_.m_135370_(YAW));
                double f = this.f_19804_.m_135370_(MUZZLE_FORWARD);
                // Offsets along the yaw only, ignoring pitch and sweep, so forward matches the
                // shaft direction only at zero pitch before any sweep.
                return new Vec3(at.f_82479_ - Math.sin(yr) * f,
                        at.f_82480_ + owner.m_20192_() * 0.82 - this.f_19804_.m_135370_(MUZZLE_DROP),
                        at.f_82481_ + Math.cos(yr) * f);
            }
        }
        return this.m_20182_();
    }

    /** Unit-ish forward ray the shaft and collision trace along (after sweep). */
    public Vec3 direction() {
        // Sweep starts once firing begins. At 3 degrees per tick, five ticks into firing the yaw
        // has turned 15 degrees.
        float sweep = this.f_19804_.m_135370_(SWEEP) * Math.max(0, age - getCharge());
        // Converts degrees to radians (pi/180).
        float yaw = (this.f_19804_.m_135370_(YAW) + sweep) * 0.017453292F;
        float pitch = this.f_19804_.m_135370_(PITCH) * 0.017453292F;
        float cos = Mth.m_14089_(pitch);
        // Positive pitch points the shaft downward. The vector is unit length up to float error.
        return new Vec3(-Mth.m_14031_(yaw) * cos, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * cos);
    }

    /** Blocks of shaft until the first wall or the reach limit. */
    public double length() {
        Vec3 from = muzzle();
        Vec3 to = from.m_82549_(direction().m_82490_(getReach()));
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // A miss gives the full reach; otherwise the distance from the muzzle to the first
        // collider hit. Fluids never stop the shaft.
        double blocked = hit.m_6662_() == HitResult.Type.MISS
                ? getReach() : hit.m_82450_().m_82554_(from);
        float travel = this.f_19804_.m_135370_(TRAVEL);
        if (travel <= 0) return blocked;
        // The shaft marches out at `travel` blocks/tick once firing; wall-clip
        // still caps the tip short.
        return Math.min(blocked, travel * Math.max(0, age - getCharge() + 1));
    }

    // --- tick ---

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server discards for a lost owner, and it does so before this tick's age count.
        if (!this.m_9236_().f_46443_ && ownerGone()) {
            this.m_146870_();
            return;
        }
        // Until the beam fires, its yaw follows the owner's aim.
        if (!this.m_9236_().f_46443_ && !isFiring()
                && this.f_19804_.m_135370_(OWNER) >= 0) {
            Entity owner = this.m_9236_().m_6815_(this.f_19804_.m_135370_(OWNER));
            if (owner instanceof LivingEntity living) {
                this.f_19804_.m_135381_(YAW, AimLock.yawOr(living));
            }
        }
        // Drawing and firing run before the age increment, so the first firing tick has age equal
        // to charge. That tick's offset is 0, which always lands a hit.
        if (this.m_9236_().f_46443_) {
            if (isFiring()) drawShaft(); else drawCharge();
        } else if (isFiring()) {
            fireTick();
        }
        if (++age > getLifetime()) this.m_146870_();
    }

    /** Bead clusters at the muzzle and at the shaft's tip, widening to full size early in the firing phase. */
    private void drawShaft() {
        Vec3 from = muzzle();
        Vec3 dir = direction();
        double len = length();
        float p = fireProgress();
        // Radius grows from 45% to the full width over the first seventh of the firing phase.
        double radius = getWidth() * (0.45 + 0.55 * Math.min(1.0, p * 7.0));
        boolean wide = getStyle() == BeamStyle.TORRENT;
        cluster(from, radius * (wide ? 1.4 : 1.0), wide ? 8 : 4);
        // A larger bloom at the tip.
        cluster(from.m_82549_(dir.m_82490_(len)), radius * (wide ? 2.2 : 1.5), wide ? 14 : 8);
    }

    /**
     * Charge gather: beads spawn on a shell around the muzzle that shrinks as
     * the charge builds and drift inward, around a core cluster that grows.
     */
    private void drawCharge() {
        Vec3 at = muzzle();
        // c goes from 0 to 1 over the charge. With no charge it is fixed at 1 to avoid dividing by
        // zero.
        float c = getCharge() <= 0 ? 1f : age / (float) getCharge();
        // The shell shrinks from 7 to 3 widths, which is 4.2 down to 1.8 blocks at width 0.6.
        double shell = getWidth() * (7.0 - 4.0 * c);
        ParticleOptions bead = palette().particle();
        for (int i = 0; i < 14; i++) {
            double th = this.f_19796_.m_188500_() * Math.PI * 2;
            // A uniform height in [-1, 1] with s = sqrt(1 - h^2) spreads directions evenly over
            // the sphere instead of bunching them at the poles.
            double ph = this.f_19796_.m_188500_() * 2 - 1;
            double s = Math.sqrt(1 - ph * ph);
            Vec3 dir = new Vec3(Math.cos(th) * s, ph, Math.sin(th) * s);
            Vec3 p = at.m_82549_(dir.m_82490_(shell));
            // Velocity is a quarter of the vector back to the muzzle, so farther beads move
            // faster.
            Vec3 in = at.m_82546_(p).m_82490_(0.25); // drift inward
            this.m_9236_().m_7106_(bead, p.f_82479_, p.f_82480_, p.f_82481_, in.f_82479_, in.f_82480_, in.f_82481_);
        }
        // The core grows from 0.6 to 2.8 widths as the charge completes.
        cluster(at, getWidth() * (0.6 + 2.2 * c), 10);
    }

    private void cluster(Vec3 at, double radius, int count) {
        ParticleOptions bead = palette().particle();
        for (int i = 0; i < count; i++) {
            double th = this.f_19796_.m_188500_() * Math.PI * 2;
            double ph = this.f_19796_.m_188500_() * 2 - 1;
            double s = Math.sqrt(1 - ph * ph);
            // The cube root of a uniform value fills the ball evenly by volume rather than
            // crowding its center.
            double r = radius * Math.cbrt(this.f_19796_.m_188500_());
            Vec3 p = at.m_82549_(new Vec3(Math.cos(th) * s, ph, Math.sin(th) * s).m_82490_(r));
            this.m_9236_().m_7106_(bead, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
        }
    }

    private void fireTick() {
        Vec3 from = muzzle();
        Vec3 dir = direction();
        double len = length();
        Vec3 to = from.m_82549_(dir.m_82490_(len));
        // Runs every firing tick, independent of hitEvery and of whether damage is set. A thrown
        // exception is logged so that damage still applies.
        if (onTick != null) {
            try {
                onTick.accept(to);
            } catch (RuntimeException e) {
                SpellCraftMod.LOGGER.error("beam tick failed", e);
            }
        }
        // Without hits(), or with zero damage, the beam is only a visual plus its onTick hook.
        if (caster == null || damage <= 0) return;
        // Hits land on firing offsets 0, 4, 8 and so on when hitEvery is 4.
        if ((age - getCharge()) % hitEvery != 0) return;
        // Half-width is never below 0.9. Width 0.6 gives 0.9 and width 1 gives 1.3.
        double half = Math.max(0.9, getWidth() * 1.3);
        // The inflated box is only a coarse filter. The segment-distance check below rejects
        // targets near the box corners.
        AABB corridor = new AABB(from, to).m_82400_(half);
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, corridor,
                e -> e != caster && e.m_6084_() && !e.m_7307_(caster));
        DamageSource source = caster.m_269291_().m_269104_(caster, caster);
        for (LivingEntity target : targets) {
            // Measured from the target's bounding-box center, so large targets need their center
            // within half of the shaft.
            if (distanceToSegment(target.m_20191_().m_82399_(), from, to) > half) continue;
            target.f_19802_ = 0;
            // The impact follow-up runs only when the hurt call returns true.
            if (target.m_6469_(source, damage * SpellPower.factor(caster))) {
                PoiseStanceIntegration.impactHit(target, caster, impact, from);
            }
        }
    }

    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double lenSq = ab.m_82556_();
        // A shaft shorter than about 0.001 blocks, such as a muzzle pressed against a wall, is
        // treated as a single point.
        if (lenSq < 1.0e-6) return point.m_82554_(a);
        // Clamping t to 0..1 makes points past either end measure to the nearest endpoint.
        double t = Mth.m_14008_(point.m_82546_(a).m_82526_(ab) / lenSq, 0.0, 1.0);
        return point.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    // --- data ---

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STYLE, (byte) 0);
        this.f_19804_.m_135372_(PALETTE, (byte) 0);
        this.f_19804_.m_135372_(YAW, 0f);
        this.f_19804_.m_135372_(PITCH, 0f);
        this.f_19804_.m_135372_(SWEEP, 0f);
        this.f_19804_.m_135372_(WIDTH, 0.6f);
        // Defaults: a 32-block reach and a 20-tick lifetime with no charge, owner or sweep.
        this.f_19804_.m_135372_(REACH, 32f);
        this.f_19804_.m_135372_(CHARGE, 0);
        this.f_19804_.m_135372_(LIFETIME, 20);
        this.f_19804_.m_135372_(OWNER, -1);
        this.f_19804_.m_135372_(TRAVEL, 0f);
        this.f_19804_.m_135372_(MUZZLE_FORWARD, 0f);
        this.f_19804_.m_135372_(MUZZLE_DROP, 0f);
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

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // Compares the squared distance, so the cutoff is 256 blocks.
        return distanceSqr < 256 * 256;
    }
}
