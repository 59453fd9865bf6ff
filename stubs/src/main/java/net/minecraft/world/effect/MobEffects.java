// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffects (the vanilla effects the mod applies).
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

public final class MobEffects {
    private static final Map<String, MobEffect> BY_ID = new HashMap<>();

    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = marker("minecraft:slowness");
    /** JUMP: raises (or, below zero, lowers) the jump. */
    public static final MobEffect f_19603_ = marker("minecraft:jump_boost");
    /** CONFUSION */
    public static final MobEffect f_19604_ = marker("minecraft:nausea");
    /** REGENERATION */
    public static final MobEffect f_19605_ = register(new MobEffect("minecraft:regeneration", 50, (e, amp) -> {
        if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F);
    }));
    /** WEAKNESS */
    public static final MobEffect f_19613_ = marker("minecraft:weakness");
    /** POISON: never kills. */
    public static final MobEffect f_19614_ = register(new MobEffect("minecraft:poison", 25, (e, amp) -> {
        if (e.m_21223_() > 1.0F) e.m_6469_(e.m_269291_().m_269425_(), 1.0F);
    }));
    /** WITHER */
    public static final MobEffect f_19615_ = register(new MobEffect("minecraft:wither", 40, (e, amp) ->
            e.m_6469_(e.m_269291_().wither(), 1.0F)));
    /** DARKNESS */
    public static final MobEffect f_216964_ = marker("minecraft:darkness");

    private MobEffects() {
    }

    private static MobEffect marker(String id) {
        return register(new MobEffect(id, 0, (e, amp) -> { }));
    }

    private static MobEffect register(MobEffect effect) {
        BY_ID.put(effect.toString(), effect);
        return effect;
    }

    /** The effect with that id, or null. */
    public static MobEffect byId(String id) {
        return BY_ID.get(id);
    }
}
