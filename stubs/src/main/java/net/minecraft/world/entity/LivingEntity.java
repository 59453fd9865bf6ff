// Stand-in for Minecraft 1.20.1 (with Forge's hooks): net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.NetworkHooks;

public class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] lastHands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float lastHurt;
    private boolean dead;
    /** hurtTime: ticks left of the red flash. */
    public int f_20916_;
    /** deathTime: ticks since dying; the body goes at 20. */
    public int f_20919_;

    /** A living entity with the living defaults plus its type's attributes, at full health. */
    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        Map<Attribute, Double> base = new LinkedHashMap<>();
        defaultAttributes(base);
        base.putAll(type.attributes);
        base.forEach((attribute, value) -> {
            AttributeInstance instance = new AttributeInstance(attribute);
            instance.m_22100_(value);
            attributes.put(attribute, instance);
        });
        m_21153_(m_21233_());
    }

    /** The attributes (with base values) this kind of entity starts with. */
    protected void defaultAttributes(Map<Attribute, Double> into) {
        into.put(Attributes.f_22276_, Attributes.f_22276_.m_22082_());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ------------------------------------------------------------------ attributes and health

    /** getAttribute: null when this entity lacks it. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }

    /** getHealth */
    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    /** setHealth, kept within 0 and the maximum. */
    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(m_21233_(), health)));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal: the living only. */
    public void m_5634_(float amount) {
        // No LivingHealEvent is posted, unlike Forge, which may change or cancel the amount first.
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** isInvertedHealAndHarm: true for undead kinds, which override this. */
    public boolean m_21222_() {
        return false;
    }

    /**
     * hurt: within the grace window ({@link #f_19802_} above 10) only the part above the last hit lands; otherwise
     * the hit lands whole, opens the window and knocks the entity away from whoever caused it. Forge's
     * LivingHurtEvent may change or cancel the damage; at zero health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No LivingAttackEvent is posted and no invulnerability to the source is checked, unlike
        // Forge's LivingEntity, which does both first.
        if (m_9236_().f_46443_ || m_213877_() || m_21224_()) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
            f_19864_ = true;
            Entity cause = source.m_7639_();
            if (cause != null) {
                double dx = cause.m_20185_() - m_20185_(), dz = cause.m_20189_() - m_20189_();
                if (dx * dx + dz * dz < 1.0E-4) {
                    dx = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                    dz = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: after Forge's LivingHurtEvent, takes the damage from health. */
    protected void m_6475_(DamageSource source, float amount) {
        // Armor, Resistance and absorption never lessen the amount, and no LivingDamageEvent
        // follows, unlike Forge's LivingEntity.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        m_21153_(m_21223_() - event.getAmount());
    }

    /** knockback: pushed away from the point (x, z) relative to this entity; lifted when on the ground. */
    public void m_147240_(double strength, double x, double z) {
        // Knockback resistance and Forge's LivingKnockBackEvent are not applied here, unlike
        // Forge's LivingEntity.
        if (strength <= 0) return;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(old.f_82479_ / 2 - push.f_82479_, onGround ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_,
                old.f_82481_ / 2 - push.f_82481_);
    }

    /** die: Forge's LivingDeathEvent may cancel it; the drops pass Forge's LivingDropsEvent. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this)) || dead || m_213877_()) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropEquipment(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) drops.forEach(m_9236_()::m_7967_);
    }

    /** What this entity leaves behind on death; a plain creature leaves nothing. */
    protected void dropEquipment(List<ItemEntity> drops) {
    }

    // ------------------------------------------------------------------ effects

    /** addEffect: a new effect, or a stronger/longer one over the same kind; true if anything changed. */
    public boolean m_7292_(MobEffectInstance effect) {
        // Any effect is accepted and no Forge MobEffectEvent is posted, unlike Minecraft, which
        // first asks canBeAffected.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.m_19558_(effect);
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect, or null. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    // ------------------------------------------------------------------ hands

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return hands[slot.ordinal()];
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        hands[slot.ordinal()] = stack;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // ------------------------------------------------------------------ ticking

    /** jumpFromGround: 0.42 up, plus (or minus) a tenth per Jump Boost level. */
    public void m_6135_() {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        double boost = jump == null ? 0 : 0.1 * (jump.m_19564_() + 1);
        m_20334_(m_20184_().f_82479_, 0.42 + boost, m_20184_().f_82481_);
    }

    /**
     * tick: the grace window and hurt flash count down, the dead body goes after 20 ticks, effects act and run
     * out, frost thaws (and hurts when full), the entity moves by its motion under gravity and drag, and a hand
     * whose stack was swapped posts Forge's LivingEquipmentChangeEvent.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        boolean server = !m_9236_().f_46443_;
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        if (m_21224_() && ++f_20919_ >= 20 && server) m_142687_(RemovalReason.KILLED);
        // Run-out effects go on both sides with no event; in Forge only the server removes them,
        // unless MobEffectEvent.Expired is cancelled.
        activeEffects.values().removeIf(effect -> !effect.m_19552_(this));
        if (server && m_146888_() >= m_146891_() && f_19797_ % 40 == 0) m_6469_(m_269291_().freeze(), 1.0F);
        m_146917_(Math.max(0, m_146888_() - 2));
        move(m_20184_());
        Vec3 v = m_20184_();
        double friction = onGround ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * friction, (m_20068_() ? v.f_82480_ : v.f_82480_ - 0.08) * 0.98, v.f_82481_ * friction);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            // Compared by reference, so a stack edited in place posts nothing; Minecraft compares
            // the stacks' contents instead.
            if (server && now != lastHands[slot.ordinal()]) {
                lastHands[slot.ordinal()] = now;
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, now));
            }
        }
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    // ------------------------------------------------------------------ saving

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("DeathTime", f_20919_);
        ListTag effects = new ListTag();
        for (MobEffectInstance effect : activeEffects.values()) effects.add(effect.m_19555_(new CompoundTag()));
        tag.m_128365_("active_effects", effects);
        ListTag handItems = new ListTag();
        for (ItemStack stack : hands) handItems.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", handItems);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_21153_(tag.m_128457_("Health"));
        f_20919_ = tag.m_128451_("DeathTime");
        activeEffects.clear();
        for (Object e : tag.m_128437_("active_effects", CompoundTag.TAG_COMPOUND)) {
            MobEffectInstance effect = MobEffectInstance.m_19560_((CompoundTag) e);
            if (effect != null) activeEffects.put(effect.m_19544_(), effect);
        }
        ListTag handItems = tag.m_128437_("HandItems", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < hands.length && i < handItems.size(); i++) hands[i] = ItemStack.m_41712_((CompoundTag) handItems.get(i));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
