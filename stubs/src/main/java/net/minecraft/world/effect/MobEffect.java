// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffect (a kind of effect and what it does while it lasts).
package net.minecraft.world.effect;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final String id;
    private final int interval;
    private final BiConsumer<LivingEntity, Integer> action;

    /** An effect acting every {@code interval} ticks (halved per amplifier level); 0 for one that only marks. */
    public MobEffect(String id, int interval, BiConsumer<LivingEntity, Integer> action) {
        this.id = id;
        this.interval = interval;
        this.action = action;
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        if (interval == 0) return false;
        int every = interval >> amplifier;
        return every <= 0 || duration % every == 0;
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
        action.accept(entity, amplifier);
    }

    @Override
    public String toString() {
        return id;
    }
}
