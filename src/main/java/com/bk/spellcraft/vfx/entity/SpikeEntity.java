/*
 * A short-lived, non-colliding entity that plays one timeline: it climbs for rise ticks, stays up
 * for hold ticks, sinks for sink ticks, then discards itself. Pose values (size, tilt, facing,
 * lean, skew), timing, and the column's look (block id, cap, slender, needle, buried fraction) are
 * kept in synched entity data. The tick counter is a plain field that each tick advances.
 * getEmergence turns that counter plus a partial tick into a 0..1 height factor. Save and load
 * write every synched value and the counter under named keys.
 */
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
import net.minecraftforge.network.NetworkHooks;

/**
 * A ground spike that rises, holds at full height, then sinks back and removes itself.
 * <p>The pose and timing live in synched entity data and are saved with the entity. The same
 * entity also serves as a block column (set {@linkplain #setBlockId block}, cap and
 * {@link #setSink sink}).</p>
 */
public class SpikeEntity extends Entity {
    // Pose and timing
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TILT = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FACING = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LEAN = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SKEW = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Rise and sink are clamped to at least 1 in both setter and getter, so the divisions in
     * getEmergence never divide by zero. Hold is clamped to at least 0.
     */
    private static final EntityDataAccessor<Integer> RISE = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HOLD = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135028_);

    // Block column
    private static final EntityDataAccessor<String> BLOCK = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> SLENDER = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> CAP = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135030_);

    /** Default ground material. */
    public static final String DEFAULT_BLOCK = "minecraft:deepslate";

    private static final EntityDataAccessor<Integer> SINK = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * With these defaults the full timeline is 3 + 4 + 6 = 13 ticks.
     */
    public static final int DEFAULT_RISE = 3;
    public static final int DEFAULT_HOLD = 4;
    /** Default sink duration. */
    public static final int DEFAULT_SINK = 6;

    /**
     * Ticks since spawn, restored from the Age key on load. It is a plain field, not synched data,
     * so each side counts its own ticks.
     */
    private int age;

    public SpikeEntity(EntityType<? extends SpikeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Block id and cap are not taken here, so they keep the defaults from the data definitions:
     * deepslate and no cap.
     */
    public SpikeEntity(Level level, double x, double y, double z, float size, float tilt, float facing, float lean, float skew, int rise, int hold, int sink) {
        this(SpellEntities.SPIKE.get(), level);
        m_6034_(x, y, z);
        setSize(size);
        setTilt(tilt);
        setSkew(skew);
        setFacing(facing);
        setLean(lean);
        setRise(rise);
        setHold(hold);
        setSink(sink);
    }

    public float getFacing() {
        return this.f_19804_.m_135370_(FACING);
    }

    public void setFacing(float facing) {
        this.f_19804_.m_135381_(FACING, facing);
    }

    public float getLean() {
        return this.f_19804_.m_135370_(LEAN);
    }

    public void setLean(float lean) {
        this.f_19804_.m_135381_(LEAN, lean);
    }

    public float getSkew() {
        return this.f_19804_.m_135370_(SKEW);
    }

    public void setSkew(float skew) {
        this.f_19804_.m_135381_(SKEW, skew);
    }

    public float getSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public void setSize(float size) {
        this.f_19804_.m_135381_(SIZE, size);
    }

    public float getTilt() {
        return this.f_19804_.m_135370_(TILT);
    }

    public void setTilt(float tilt) {
        this.f_19804_.m_135381_(TILT, tilt);
    }

    public int getRise() {
        // The value is clamped again on read, so the result is at least 1 even if the stored entry
        // holds less.
        return Math.max(1, this.f_19804_.m_135370_(RISE));
    }

    public void setRise(int rise) {
        this.f_19804_.m_135381_(RISE, Math.max(1, rise));
    }

    /** Ground material block id. */
    public String getBlockId() { return this.f_19804_.m_135370_(BLOCK); }

    /**
     * A null id throws at the contains call below. The test is a plain substring match, so any id
     * containing "ice", such as "minecraft:packed_ice", gets a snow cap when no cap is set yet. To
     * keep a different cap, set it before calling this method.
     */
    public void setBlockId(String blockId) {
        this.f_19804_.m_135381_(BLOCK, blockId);
        // Ice columns get a snow crown by default (an explicit cap overrides)
        if (blockId.contains("ice") && getCapBlock().isEmpty()) setCapBlock("minecraft:snow");
    }

    /** Crown block at the very top; empty = none. */
    public String getCapBlock() { return this.f_19804_.m_135370_(CAP); }

    /**
     * Null is stored as the empty string, which the getter treats as no cap.
     */
    public void setCapBlock(String capId) { this.f_19804_.m_135381_(CAP, capId == null ? "" : capId); }

    /** Slender column variant. */
    public boolean isSlender() { return this.f_19804_.m_135370_(SLENDER); }

    public void setSlender(boolean slender) { this.f_19804_.m_135381_(SLENDER, slender); }

    /** Needle column variant. */
    private static final EntityDataAccessor<Boolean> NEEDLE = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135035_);
    public boolean isNeedle() { return this.f_19804_.m_135370_(NEEDLE); }
    /** Buried height as a fraction of the full column. */
    private static final EntityDataAccessor<Float> BURIED = SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Defaults to 0.34 and is stored without any clamping.
     */
    public float getBuried() { return this.f_19804_.m_135370_(BURIED); }
    public void setBuried(float buried) { this.f_19804_.m_135381_(BURIED, buried); }
    public void setNeedle(boolean needle) { this.f_19804_.m_135381_(NEEDLE, needle); }

    /** Ticks held at full height. */
    public int getHold() {
        return Math.max(0, this.f_19804_.m_135370_(HOLD));
    }

    public void setHold(int hold) {
        this.f_19804_.m_135381_(HOLD, Math.max(0, hold));
    }

    /**
     * Ticks to sink back underground, after the hold. The entity removes itself once
     * rise + hold + sink ticks have passed.
     */
    public int getSink() {
        return Math.max(1, this.f_19804_.m_135370_(SINK));
    }

    public void setSink(int sink) {
        this.f_19804_.m_135381_(SINK, Math.max(1, sink));
    }

    /**
     * Shared timeline: rise 0→1, hold at 1, then linearly sink 1→0 over {@link #getSink()}
     * ticks (the entity discards itself when the sink completes).
     */
    public float getEmergence(float partialTick) {
        // Worked example with rise 3, hold 4 and sink 6. At t = 1.5 the result is 1.5 / 3 = 0.5.
        // At t = 5 the spike is holding, so the result is 1. At t = 10 the result is 1 - (10 - 7)
        // / 6 = 0.5. From t = 13 onward the max keeps it at 0.
        int rise = getRise();
        int hold = getHold();
        float t = age + partialTick;
        if (t < rise) return t / rise;
        if (t < rise + hold) return 1f;
        return Math.max(0f, 1f - (t - rise - hold) / getSink());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        age++;
        // The strict > lets the entity live through the tick where age equals the total, so
        // emergence reaches 0 before removal. With the defaults it is discarded when age reaches
        // 14.
        if (age > getRise() + getHold() + getSink()) m_146870_();
    }

    @Override
    protected void m_8097_() {
        // These are the values a freshly built entity holds before any setter runs. Both
        // constructors rely on them for every value they do not set.
        this.f_19804_.m_135372_(SIZE, 1f);
        this.f_19804_.m_135372_(TILT, 0f);
        this.f_19804_.m_135372_(FACING, 0f);
        this.f_19804_.m_135372_(LEAN, 0f);
        this.f_19804_.m_135372_(SKEW, 0f);
        this.f_19804_.m_135372_(RISE, DEFAULT_RISE);
        this.f_19804_.m_135372_(HOLD, DEFAULT_HOLD);
        this.f_19804_.m_135372_(BLOCK, DEFAULT_BLOCK);
        this.f_19804_.m_135372_(CAP, "");
        this.f_19804_.m_135372_(SINK, DEFAULT_SINK);
        this.f_19804_.m_135372_(SLENDER, false);
        this.f_19804_.m_135372_(NEEDLE, false);
        this.f_19804_.m_135372_(BURIED, 0.34f);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing int, float or boolean keys read as zero or false. Rise and sink are then clamped
        // to 1, while size becomes 0.
        this.age = tag.m_128451_("Age");
        setSize(tag.m_128457_("Size"));
        setTilt(tag.m_128457_("Tilt"));
        setFacing(tag.m_128457_("Facing"));
        setLean(tag.m_128457_("Lean"));
        setSkew(tag.m_128457_("Skew"));
        setRise(tag.m_128451_("Rise"));
        setHold(tag.m_128451_("Hold"));
        String block = tag.m_128461_("Block");
        // An empty stored block falls back to deepslate. Passing through setBlockId may add the
        // snow cap for ice ids.
        setBlockId(block.isEmpty() ? DEFAULT_BLOCK : block);
        setSink(tag.m_128451_("Sink"));
        setSlender(tag.m_128471_("Slender"));
        setNeedle(tag.m_128471_("Needle"));
        // Cap is restored after Block, so the stored cap replaces any snow cap setBlockId just
        // added, and an empty stored cap clears it.
        setCapBlock(tag.m_128461_("Cap"));
        // A tag without Buried keeps the 0.34 default instead of reading 0.
        if (tag.m_128441_("Buried")) setBuried(tag.m_128457_("Buried"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Age is saved so a reloaded spike resumes its timeline where it stopped rather than
        // restarting. The timing values written are the clamped getter results.
        tag.m_128405_("Age", age);
        tag.m_128350_("Size", getSize());
        tag.m_128350_("Tilt", getTilt());
        tag.m_128350_("Facing", getFacing());
        tag.m_128350_("Lean", getLean());
        tag.m_128350_("Skew", getSkew());
        tag.m_128405_("Rise", getRise());
        tag.m_128405_("Hold", getHold());
        tag.m_128359_("Block", getBlockId());
        tag.m_128405_("Sink", getSink());
        tag.m_128379_("Slender", isSlender());
        tag.m_128379_("Needle", isNeedle());
        tag.m_128359_("Cap", getCapBlock());
        tag.m_128350_("Buried", getBuried());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's NetworkHooks builds the spawn packet, so a client can create this modded entity
        // type.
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
        return distance < 4096.0;
    }
}
