// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.EntityType (a kind of entity: its factory, size and flags).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC)
            .m_20716_().m_20699_(0.0F, 0.0F).m_20702_(16).m_20717_(Integer.MAX_VALUE).m_20712_("lightning_bolt");
    /** PLAYER: players are made by the server's login, never by their type. */
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC)
            .m_20698_().m_20716_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("player");
    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20).m_20712_("item");

    /**
     * Attributes (with base values) every new living entity of this type gets on top of the living defaults:
     * Forge's EntityAttributeModificationEvent adds to it.
     */
    public final Map<Attribute, Double> attributes = new LinkedHashMap<>();
    private final EntityFactory<T> factory;
    private final MobCategory category;
    final float width, height;
    final boolean fireImmune;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.name = name;
    }

    /** create: a fresh entity of this type in the level (null for types made otherwise, like players). */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    @Override
    public String toString() {
        return name;
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    /** Collects a type's settings; {@link #m_20712_} makes the type. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** noSummon: the summon command cannot make it (there is no summon command here). */
        public Builder<T> m_20698_() {
            return this;
        }

        /** noSave: not written with the world (the stand-in world is never written). */
        public Builder<T> m_20716_() {
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** clientTrackingRange, in chunks: every copy is tracked here. */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** updateInterval: the copies are updated every tick here. */
        public Builder<T> m_20717_(int ticks) {
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, width, height, fireImmune, name);
        }
    }
}
