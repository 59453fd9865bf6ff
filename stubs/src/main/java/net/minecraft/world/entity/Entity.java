// Stand-in for Minecraft 1.20.1 (with Forge's additions): net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** noPhysics: moves through the ground. */
    public boolean f_19794_;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime: the hurt grace window, in ticks. */
    public int f_19802_;
    /** xo, yo, zo: the position at the start of this tick. */
    public double f_19854_, f_19855_, f_19856_;
    /** hurtMarked: the motion changed by a hit and must be sent to the client. */
    public boolean f_19864_;

    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot, xRot;
    protected boolean onGround;
    private boolean sprinting;
    private int remainingFireTicks, ticksFrozen;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    /** A new entity at the origin; Forge's AttachCapabilitiesEvent gives it its capabilities. */
    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
        gatherCapabilities();
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** getAddEntityPacket: the packet that makes this entity's copy on the client. */
    public abstract Packet<ClientGamePacketListener> m_5654_();

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId (the host: the client's own player and a respawned player keep the player's id). */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** tick */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: remembers the old position, counts the tick, burns. */
    public void m_6075_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19797_++;
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) m_6469_(m_269291_().m_269387_(), 1.0F);
                remainingFireTicks--;
            }
        }
    }

    /** move: moves by {@code motion}, landing on the flat ground from above unless {@link #f_19794_}. */
    public void move(Vec3 motion) {
        double y = m_20186_() + motion.f_82480_;
        onGround = !f_19794_ && m_20186_() >= Level.GROUND && y <= Level.GROUND;
        if (onGround) {
            y = Level.GROUND;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
        m_6034_(m_20185_() + motion.f_82479_, y, m_20189_() + motion.f_82481_);
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    /** getX */
    public double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public double m_20189_() {
        return position.f_82481_;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    /** setPos: moves the entity and its box. */
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.width / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    /** setPos */
    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo: a jump with no in-between (the old position moves too). */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    /** getPosition: the position between last tick's and this one's. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partialTick, f_19855_ + (m_20186_() - f_19855_) * partialTick,
                f_19856_ + (m_20189_() - f_19856_) * partialTick);
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return bb;
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.height;
    }

    /** getEyeHeight */
    public float m_20192_() {
        return type.height * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20186_() + m_20192_(), m_20189_());
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** getYHeadRot: the head turns with the body here. */
    public float m_6080_() {
        return yRot;
    }

    /** getLookAngle: the unit vector of the view from pitch (xRot) and yaw (yRot), in degrees. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isInWater: the flat world holds no water. */
    public boolean m_20069_() {
        return false;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return false;
    }

    /** fireImmune */
    public boolean m_5825_() {
        return type.fireImmune;
    }

    /** setSecondsOnFire: burns at least that long. */
    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** getTicksFrozen */
    public int m_146888_() {
        return ticksFrozen;
    }

    /** setTicksFrozen */
    public void m_146917_(int ticks) {
        ticksFrozen = ticks;
    }

    /** getTicksRequiredToFreeze */
    public int m_146891_() {
        return 140;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** getRemovalReason */
    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** remove: the level drops it at the end of its tick. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** onClientRemoval: called when the client level lets the copy go. */
    public void m_142036_() {
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** shouldRenderAtSqrDistance: within 64 box sizes. */
    public boolean m_6783_(double distanceSqr) {
        double size = (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3.0;
        size = (size > 0 ? size : 1.0) * 64.0;
        return distanceSqr < size * size;
    }

    /** isAlliedTo: no scoreboard teams exist here, so nobody is allied. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** sendSystemMessage: only players read messages. */
    public void m_213846_(Component message) {
    }

    /** Forge: data kept with the entity across saves, for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** saveWithoutId: the entity's state (Forge's persistent data and capabilities included), then its subclass's. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("X", m_20185_());
        tag.m_128347_("Y", m_20186_());
        tag.m_128347_("Z", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128359_("UUID", uuid.toString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        tag.m_128365_("ForgeCaps", serializeCaps());
        m_7380_(tag);
        return tag;
    }

    /** load: the reverse of {@link #m_20240_}. */
    public void m_20258_(CompoundTag tag) {
        m_6027_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        remainingFireTicks = tag.m_128451_("Fire");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    /**
     * The client copy of this server entity, as its spawn packet makes it: a fresh entity of the same type in
     * {@code clientLevel} with the same id and UUID, then {@link #syncTo}. Null for a type that makes nothing.
     */
    public Entity makeClientCopy(Level clientLevel) {
        Entity copy = type.m_20615_(clientLevel);
        if (copy == null) return null;
        copy.id = id;
        copy.uuid = uuid;
        syncTo(copy);
        copy.m_6027_(m_20185_(), m_20186_(), m_20189_());
        return copy;
    }

    /** One tick's update of the client copy: synced data, position, rotation and motion. */
    public void syncTo(Entity copy) {
        f_19804_.copyTo(copy.f_19804_);
        copy.m_6034_(m_20185_(), m_20186_(), m_20189_());
        copy.yRot = yRot;
        copy.xRot = xRot;
        copy.deltaMovement = deltaMovement;
        copy.onGround = onGround;
        copy.remainingFireTicks = remainingFireTicks;
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}
