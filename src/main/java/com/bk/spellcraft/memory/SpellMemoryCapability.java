package com.bk.spellcraft.memory;

import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.staff.SocketModifier;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The player's {@link SpellMemory} as a Forge capability: attached to every player, saved and loaded
 * with the player's data, carried to the new player on respawn, and synced to the client on login.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class SpellMemoryCapability implements ICapabilitySerializable<CompoundTag> {

    public static final Capability<SpellMemory> MEMORY = CapabilityManager.get(new CapabilityToken<>() {});
    private static final ResourceLocation KEY = new ResourceLocation("bks_spellcraft", "spell_memory");

    private final SpellMemory memory = new SpellMemory();
    private final LazyOptional<SpellMemory> holder = LazyOptional.of(() -> memory);

    /** The player's memory; a blank one where the player carries none. Never null. */
    public static SpellMemory of(Player player) {
        return player.getCapability(MEMORY).orElseGet(SpellMemory::new);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return MEMORY.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        return memory.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        memory.deserializeNBT(tag);
    }

    /** Gives every player a memory. */
    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(KEY, new SpellMemoryCapability());
        }
    }

    /** The memory survives death: the respawned player takes the old one's. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        event.getOriginal().reviveCaps();
        of(event.getEntity()).copyFrom(of(event.getOriginal()));
        event.getOriginal().invalidateCaps();
    }

    /** New players get the starters once; every login tells the client the memory. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpellControl.grantStarters(player);
            SpellControl.sync(player);
        }
    }

    /** A modifier held at logout does not stay down. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SocketModifier.forget(event.getEntity());
    }

    /** Registers the capability on the mod bus. */
    @Mod.EventBusSubscriber(modid = "bks_spellcraft", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {
        }

        /** Registers {@link SpellMemory} as a capability type. */
        @SubscribeEvent
        public static void onRegister(RegisterCapabilitiesEvent event) {
            event.register(SpellMemory.class);
        }
    }
}
