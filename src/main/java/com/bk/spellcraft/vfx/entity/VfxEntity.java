package com.bk.spellcraft.vfx.entity;

import com.bk.spellcraft.vfx.registry.SpellEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A single short-lived cosmetic. {@link VfxStyle} decides the geometry; the synced entity data carries
 * everything else (both colours, radius endpoints, extent, spin, yaw/roll, animation frames,
 * lifetime, intensity), so all effects share one entity type. Server-side it
 * just waits out its lifetime — the server never has to move it.
 */
public class VfxEntity extends Entity {

    /**
     * Accessors are numbered in the order they are defined, and client and server share that
     * order. Each serializer must match its getter's type: int for style, colours, frames and
     * lifetime, float for the rest.
     */
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COLOR_TO = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> FROM = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TO = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> EXTENT = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    // Orientation, fixed for the effect's life.
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    // Sprite cell count + total lifetime (ticks). Carried for every style; defaults are 1 frame and 20 ticks.
    private static final EntityDataAccessor<Integer> FRAMES = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> INTENSITY = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);

    /**
     * A plain field, not synced data, so each side counts its own ticks. It is saved to NBT as
     * "Age".
     */
    private int age;

    /** Per-angular-cell surface heights (radius multipliers), or null when unset. */
    public float[] fitHeights;
    /** Per-cell validity flags accompanying {@link #fitHeights}. */
    public boolean[] fitValid;
    /**
     * None of the fit fields are synced or written to NBT. They stay on the instance that sets
     * them.
     */
    public float fitRadius = -1f;

    public VfxEntity(EntityType<? extends VfxEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Factory: a not-yet-spawned VFX at {@code at}; configure then call {@link #spawn()}. */
    public static VfxEntity of(Level level, Vec3 at, VfxStyle style) {
        VfxEntity vfx = new VfxEntity(SpellEntities.VFX.get(), level);
        vfx.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Stored as the ordinal, and getStyle maps it back through VfxStyle.byId.
        vfx.f_19804_.m_135381_(STYLE, style.ordinal());
        return vfx;
    }

    /** Single-stop shortcut ({@code colorTo} defaults to {@code color}). */
    public VfxEntity color(int rgb) {
        f_19804_.m_135381_(COLOR, rgb);
        // Both stops get the same value, so the colour does not change over the effect's life.
        f_19804_.m_135381_(COLOR_TO, rgb);
        return this;
    }

    /** Primary and secondary colour. */
    public VfxEntity color(int from, int to) {
        f_19804_.m_135381_(COLOR, from);
        f_19804_.m_135381_(COLOR_TO, to);
        return this;
    }

    /** Radius eased from {@code from} to {@code to} over the lifetime. */
    public VfxEntity radius(float from, float to) {
        f_19804_.m_135381_(FROM, from);
        f_19804_.m_135381_(TO, to);
        return this;
    }

    /** Fixed (non-expanding) radius. */
    public VfxEntity radius(float r) {
        return radius(r, r);
    }

    /** Arc coverage as a fraction of a full turn; 1 = full ring. */
    public VfxEntity extent(float e) {
        f_19804_.m_135381_(EXTENT, e);
        return this;
    }

    /** Spin rate in radians/tick. */
    public VfxEntity spin(float radPerTick) {
        f_19804_.m_135381_(SPIN, radPerTick);
        return this;
    }

    /** Static yaw in degrees. */
    public VfxEntity yaw(float deg) {
        f_19804_.m_135381_(YAW, deg);
        return this;
    }

    /** Static roll in degrees. */
    public VfxEntity roll(float deg) {
        f_19804_.m_135381_(ROLL, deg);
        return this;
    }

    /** Sprite cell count (clamped to ≥1; 1 = static). */
    public VfxEntity frames(int frames) {
        // Together with the clamp in getFrames, this keeps getFrameWindow from dividing by zero.
        f_19804_.m_135381_(FRAMES, Math.max(1, frames));
        return this;
    }

    /** Total lifetime in ticks (clamped to ≥1); the entity discards after this many ticks. */
    public VfxEntity lifetime(int ticks) {
        f_19804_.m_135381_(LIFETIME, Math.max(1, ticks));
        return this;
    }

    /** Per-effect intensity. */
    public VfxEntity intensity(float i) {
        f_19804_.m_135381_(INTENSITY, i);
        return this;
    }

    /** Add to the world. Returns {@code this} for chaining. */
    public VfxEntity spawn() {
        m_9236_().m_7967_(this);
        return this;
    }

    public VfxStyle getStyle() {
        return VfxStyle.byId(f_19804_.m_135370_(STYLE));
    }

    public int getColor() {
        return f_19804_.m_135370_(COLOR);
    }

    public int getColorTo() {
        return f_19804_.m_135370_(COLOR_TO);
    }

    public float getFrom() {
        return f_19804_.m_135370_(FROM);
    }

    public float getTo() {
        return f_19804_.m_135370_(TO);
    }

    public float getExtent() {
        return f_19804_.m_135370_(EXTENT);
    }

    public float getSpin() {
        return f_19804_.m_135370_(SPIN);
    }

    public float getYaw() {
        return f_19804_.m_135370_(YAW);
    }

    public float getRoll() {
        return f_19804_.m_135370_(ROLL);
    }

    /** Sprite cell count (always ≥ 1; 1 = a static frame). */
    public int getFrames() {
        // Clamped again on read, because data set from NBT or sync bypasses the frames() setter.
        return Math.max(1, f_19804_.m_135370_(FRAMES));
    }

    /** The {@code [start, end]} UV window of the sprite cell the effect has reached, derived from
        age. Single-frame effects return the shared full-texture window. */
    public float[] getFrameWindow(float partialTick) {
        int n = getFrames();
        if (n <= 1) return FULL_FRAME;
        // The min keeps progress 1 inside the last cell. With 4 frames, progress 0.6 gives cell 2
        // and window [0.5, 0.75], and progress 1 gives cell 3 and [0.75, 1].
        int f = Math.min(n - 1, (int) (getProgress(partialTick) * n));
        float inv = 1f / n;
        return new float[] {f * inv, (f + 1) * inv};
    }

    /**
     * Every single-frame effect gets this same instance, so callers must not write into the
     * returned array.
     */
    private static final float[] FULL_FRAME = {0f, 1f};

    public int getLifetime() {
        return Math.max(1, f_19804_.m_135370_(LIFETIME));
    }

    public float getIntensity() {
        return f_19804_.m_135370_(INTENSITY);
    }

    /** Progress through the lifetime in [0,1], partial-tick smoothed. */
    public float getProgress(float partialTick) {
        // Clamped because age reaches the lifetime before removal, and a partial tick would push
        // it past 1. With lifetime 20, age 19 and partial 0.5, progress is 0.975.
        return Math.min(1f, (age + partialTick) / (float) getLifetime());
    }

    /** Smoothed age in ticks. */
    public float getAge(float partialTick) {
        return age + partialTick;
    }

    /**
     * The current radius, eased (decelerating for expansion, accelerating for collapse) from
     * {@code from} to {@code to} along {@link #getProgress(float)}.
     */
    public float getRadius(float partialTick) {
        float p = getProgress(partialTick);
        float eased = getTo() < getFrom() ? p * p * p           // collapse: slow start, fast end
                                          : 1f - (1f - p) * (1f - p) * (1f - p); // expand: fast start
        // Going from 0 to 4 at p = 0.5 eases to 0.875, so the radius is 3.5. Going from 4 to 0
        // eases to 0.125, which also gives 3.5. When from equals to, the radius stays constant.
        return getFrom() + (getTo() - getFrom()) * eased;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal happens on the tick where age first exceeds the lifetime. With lifetime 20, that
        // is the 21st tick.
        if (++age > getLifetime()) {
            this.m_146870_();
        }
    }

    // ------------------------------------------------------------------------ data + nbt

    @Override
    protected void m_8097_() {
        // Every accessor needs a default here before any setter or the NBT reader touches it. The
        // default radius expands from 0 to 4 over 20 ticks.
        f_19804_.m_135372_(STYLE, 0);
        f_19804_.m_135372_(COLOR, 0xFFFFFF);
        f_19804_.m_135372_(COLOR_TO, 0xFFFFFF);
        f_19804_.m_135372_(FROM, 0f);
        f_19804_.m_135372_(TO, 4f);
        f_19804_.m_135372_(EXTENT, 1f);
        f_19804_.m_135372_(SPIN, 0f);
        f_19804_.m_135372_(YAW, 0f);
        f_19804_.m_135372_(ROLL, 0f);
        f_19804_.m_135372_(FRAMES, 1);
        f_19804_.m_135372_(LIFETIME, 20);
        f_19804_.m_135372_(INTENSITY, 1f);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys read as zero. Frames and Lifetime are clamped back to 1, but Extent and
        // Intensity load as 0 rather than their defaults.
        age = tag.m_128451_("Age");
        f_19804_.m_135381_(STYLE, tag.m_128451_("Style"));
        f_19804_.m_135381_(COLOR, tag.m_128451_("Color"));
        f_19804_.m_135381_(COLOR_TO, tag.m_128451_("ColorTo"));
        f_19804_.m_135381_(FROM, tag.m_128457_("From"));
        f_19804_.m_135381_(TO, tag.m_128457_("To"));
        f_19804_.m_135381_(EXTENT, tag.m_128457_("Extent"));
        f_19804_.m_135381_(SPIN, tag.m_128457_("Spin"));
        f_19804_.m_135381_(YAW, tag.m_128457_("Yaw"));
        f_19804_.m_135381_(ROLL, tag.m_128457_("Roll"));
        f_19804_.m_135381_(FRAMES, Math.max(1, tag.m_128451_("Frames")));
        f_19804_.m_135381_(LIFETIME, Math.max(1, tag.m_128451_("Lifetime")));
        f_19804_.m_135381_(INTENSITY, tag.m_128457_("Intensity"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        // Writes the raw stored id, not getStyle(), so an out-of-range id round-trips unchanged.
        tag.m_128405_("Style", f_19804_.m_135370_(STYLE));
        tag.m_128405_("Color", getColor());
        tag.m_128405_("ColorTo", getColorTo());
        tag.m_128350_("From", getFrom());
        tag.m_128350_("To", getTo());
        tag.m_128350_("Extent", getExtent());
        tag.m_128350_("Spin", getSpin());
        tag.m_128350_("Yaw", getYaw());
        tag.m_128350_("Roll", getRoll());
        tag.m_128405_("Frames", getFrames());
        tag.m_128405_("Lifetime", getLifetime());
        tag.m_128350_("Intensity", getIntensity());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawning packet so the client can build this mod-registered entity type.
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
    public boolean m_6783_(double distance) {
        // The argument is compared as a squared distance, so the limit is 16384.
        return distance < 128 * 128; // render only within 128 blocks
    }
}
