// Stand-in for Minecraft 1.20.1 (with Forge's hooks): net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** The player's bag: 36 slots besides the hands. */
    public final List<ItemStack> inventory = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    private final String name;
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    @Override
    protected void defaultAttributes(Map<Attribute, Double> into) {
        super.defaultAttributes(into);
        into.put(Attributes.f_22281_, 1.0);
        into.put(Attributes.f_22283_, Attributes.f_22283_.m_22082_());
    }

    /** getScoreboardName: the player's name. */
    public String m_6302_() {
        return name;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** setGameMode, with the abilities it brings. */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.m_46398_(abilities);
        return true;
    }

    /** isCreative */
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public float m_20192_() {
        // Eye height here is fixed at 1.62 whatever the pose, unlike Minecraft, where crouching
        // and other poses lower it.
        return 1.62F;
    }

    @Override
    public boolean m_6087_() {
        return !m_5833_() && super.m_6087_();
    }

    /** hurt: nothing hurts an invulnerable (creative) player, and a hit of zero is no hit. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // An invulnerable player shrugs off every hit in this stub, whereas Minecraft still lets
        // damage that bypasses invulnerability, such as the void or /kill, through.
        return !abilities.f_35934_ && amount > 0 && super.m_6469_(source, amount);
    }

    /** displayClientMessage: printed as the chat line or the action bar would show it. */
    public void m_5661_(Component message, boolean actionBar) {
        // The message goes to standard output here; in Minecraft the base Player does nothing, and
        // the server and client subclasses send or show it.
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** sendSystemMessage: printed as the chat line. */
    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** tick, between Forge's PlayerTickEvent START and END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Death drops everything held and carried, tossed about the body. */
    @Override
    protected void dropEquipment(List<ItemEntity> drops) {
        List<ItemStack> all = new ArrayList<>(inventory);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            all.add(m_6844_(slot));
            m_8061_(slot, ItemStack.f_41583_);
        }
        Collections.fill(inventory, ItemStack.f_41583_);
        for (ItemStack stack : all) {
            if (stack.m_41619_()) continue;
            ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
            double angle = f_19796_.m_188501_() * Math.PI * 2, speed = f_19796_.m_188501_() * 0.5;
            drop.m_20334_(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
            drops.add(drop);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("playerGameType", gameMode.name());
        ListTag items = new ListTag();
        for (ItemStack stack : inventory) items.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("Inventory", items);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) m_143403_(GameType.valueOf(tag.m_128461_("playerGameType")));
        ListTag items = tag.m_128437_("Inventory", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < inventory.size() && i < items.size(); i++) inventory.set(i, ItemStack.m_41712_((CompoundTag) items.get(i)));
    }
}
