package com.bk.spellcraft.client;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.network.CastPacket;
import com.bk.spellcraft.network.CyclePacket;
import com.bk.spellcraft.network.ModifierPacket;
import com.bk.spellcraft.network.QuickCastPacket;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The spell key mappings, polled each client tick: V casts the selection (held, it charges; the
 * release fires), Z/X cycle it, numpad 1-5 quick-cast, C holds the socket modifier, Y opens the menu.
 */
@Mod.EventBusSubscriber(modid = SpellCraftMod.MOD_ID, value = Dist.CLIENT)
public final class SpellKeys {

    private static final String CATEGORY = "key.categories." + SpellCraftMod.MOD_ID;

    // default keys are GLFW key codes
    public static final KeyMapping CAST = key("cast", 86);
    public static final KeyMapping MENU = key("menu", 89);
    public static final KeyMapping MODIFIER = key("modifier", 67);
    public static final KeyMapping CYCLE_BACK = key("cycle_back", 90);
    public static final KeyMapping CYCLE_NEXT = key("cycle_next", 88);
    /** Quick-cast keys for quick slots 1-5 (numpad 1-5). */
    public static final KeyMapping[] QUICK = {
            key("quick_1", 321), key("quick_2", 322), key("quick_3", 323), key("quick_4", 324), key("quick_5", 325)};

    /** Whether each held key (V, then the quick keys) was down at the last poll. */
    private static final boolean[] WAS_DOWN = new boolean[1 + QUICK.length];
    private static boolean modifierSent;

    private SpellKeys() {
    }

    private static KeyMapping key(String name, int defaultKey) {
        return new KeyMapping("key." + SpellCraftMod.MOD_ID + "." + name, defaultKey, CATEGORY);
    }

    /** Registers the cast, menu, modifier, cycle and quick-cast key mappings. */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CAST);
        event.register(MENU);
        event.register(MODIFIER);
        event.register(CYCLE_BACK);
        event.register(CYCLE_NEXT);
        for (KeyMapping quick : QUICK) event.register(quick);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.f_91080_ != null) return;
        boolean modifier = MODIFIER.m_90857_();
        if (modifier != modifierSent) ModifierPacket.send(modifierSent = modifier);
        held(0, CAST, CastPacket::send);
        for (int i = 0; i < QUICK.length; i++) {
            int slot = i;
            held(i + 1, QUICK[i], pressed -> QuickCastPacket.send(slot, pressed));
        }
        while (CYCLE_BACK.m_90859_()) CyclePacket.send(-1);
        while (CYCLE_NEXT.m_90859_()) CyclePacket.send(1);
        if (MENU.m_90859_()) mc.m_91152_(new SpellMenuScreen());
    }

    /** Sends a press when the key goes down and a release when it comes up; a tap within one tick sends both. */
    private static void held(int index, KeyMapping key, Consumer<Boolean> send) {
        boolean tapped = false;
        while (key.m_90859_()) tapped = true;
        boolean down = key.m_90857_();
        if (!WAS_DOWN[index] && (down || tapped)) send.accept(true);
        if (!down && (WAS_DOWN[index] || tapped)) send.accept(false);
        WAS_DOWN[index] = down;
    }
}
