// Stand-in for Forge 47: net.minecraftforge.common.capabilities.CapabilityProvider (Forge's base of Entity: attached caps).
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    /** Posts AttachCapabilitiesEvent&lt;B&gt; on the Forge bus and keeps what listeners attach. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : caps.values()) {
            LazyOptional<T> found = p.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** The object is dead or replaced: its caps answer empty until revived. */
    public void invalidateCaps() {
        // This stub only sets the flag; Forge's invalidateCaps also invalidates every attached
        // capability's LazyOptional, so holders' invalidation listeners run.
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    /** The saved caps ("ForgeCaps" in an entity's NBT): key -> each serializable cap's tag. */
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        caps.forEach((key, cap) -> {
            if (cap instanceof INBTSerializable<?> s) tag.m_128365_(key.toString(), (Tag) s.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag tag) {
        caps.forEach((key, cap) -> {
            if (cap instanceof INBTSerializable<?> s && tag.m_128441_(key.toString()))
                ((INBTSerializable<CompoundTag>) s).deserializeNBT(tag.m_128469_(key.toString()));
        });
    }
}
