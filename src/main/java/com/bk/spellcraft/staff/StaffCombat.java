package com.bk.spellcraft.staff;

import com.bk.spellcraft.compat.ArmamentsLink;
import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.memory.HandSockets;
import com.bk.spellcraft.power.SpellPower;
import com.bk.spellcraft.spell.Spell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Mana-costed melee for socketed conduits (staves and seals).
 *
 * <p>Native Epic Fight attacks are blocked when the relevant socket holds a
 * non-melee spell. While a form is driven, each swing costs mana and plays the
 * conjured model's swing; {@link #onLivingHurt} sets the hit damage from the
 * socketed melee spell.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class StaffCombat {

    private StaffCombat() {}

    /** Mana multiplier for a heavy swing. */
    private static final float HEAVY_MANA_MULT = 2f;

    /** Damage multiplier while a heavy attack is playing. */
    private static final float HEAVY_DAMAGE_MULT = 1.5f;

    /** Extra damage per growth stage. */
    private static final float GROWTH_DAMAGE_PER_STAGE = 0.2f;

    /** Ticks during which a paid heavy swing is not billed again. */
    private static final int HEAVY_PAY_WINDOW = 40;
    /**
     * Keyed by player UUID; holds the game time of the last billed heavy swing. Each billed heavy
     * swing overwrites the entry.
     */
    private static final Map<UUID, Long> HEAVY_PAID = new HashMap<>();

    // ==================== routing ====================

    /**
     * Whether the native Epic Fight attack should be blocked for this player.
     * A casting hand blocks when the chosen hand socket holds a non-melee spell;
     * a socketed conduit blocks when a shift socket is filled (while the modifier
     * is held) or when the LMB socket holds a non-melee spell.
     */
    public static boolean blocksEfAttack(PlayerPatch<?> patch) {
        // With no player behind the patch there is nothing to block, so the native attack
        // proceeds.
        if (patch == null || patch.getOriginal() == null) return false;
        Player player = patch.getOriginal();
        ItemStack main = player.m_21205_();
        if (HandSockets.castingHand(main)) {
            // With the modifier held, the casting hand reads the shift+LMB socket instead of LMB.
            int lmb = SocketModifier.down(player) ? StaffSockets.SHIFT_LMB : StaffSockets.LMB;
            Spell spell = HandSockets.spell(player, lmb);
            return spell != null && spell.kind() != Spell.Kind.MELEE;
        }
        if (!StaffSockets.hasSockets(main)) return false;
        // With the modifier held, any spell in shift+LMB blocks, melee included. Only the LMB
        // socket lets a melee spell through.
        if (SocketModifier.down(player)) {
            Spell shift = StaffSockets.spell(main, StaffSockets.SHIFT_LMB);
            if (shift != null) return true;
        }
        Spell lmb = StaffSockets.spell(main, StaffSockets.LMB);
        return lmb != null && lmb.kind() != Spell.Kind.MELEE;
    }

    // ==================== mana-costed swings ====================

    /**
     * Pays the swing's mana cost and plays the conjured form's swing.
     *
     * @return false to cancel the swing (mana short)
     */
    public static boolean onAttack(ServerPlayer player, boolean heavy) {
        int form = StaffForms.formIndex(player.m_21205_());
        // Stacks without a form swing for free and are never cancelled.
        if (form == 0) return true;
        Spell melee = StaffSockets.meleeSpell(player.m_21205_());
        // Without a socketed melee spell the base cost is 8. A heavy swing doubles it, e.g. 8 × 2
        // = 16, before the staff factor.
        float cost = (melee != null ? melee.manaCost() : 8f) * (heavy ? HEAVY_MANA_MULT : 1f);
        long now = player.m_284548_().m_46467_();
        if (heavy) {
            // A heavy swing already paid within the window is not billed again.
            Long paid = HEAVY_PAID.get(player.m_20148_());
            // Paid at tick 100, a heavy swing at tick 139 is free and one at tick 140 is billed
            // again.
            if (paid != null && now - paid < HEAVY_PAY_WINDOW) {
                Conjure.swing(player, form);
                return true;
            }
        }
        // A failed payment records nothing, so the next heavy swing is billed again.
        if (!SpellMana.tryConsume(player, SpellMana.staffFactor(player) * cost)) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return false;
        }
        // Only a billed heavy swing restarts the window. Free swings inside it do not extend it.
        if (heavy) HEAVY_PAID.put(player.m_20148_(), now);
        Conjure.swing(player, form);
        return true;
    }

    /** Staff hits take the melee spell's damage, scaled by spell power;
     *  heavy swings and growth stages add their bonuses. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only Epic Fight damage is repriced; other hits keep their amount.
        if (!(event.getSource() instanceof EpicFightDamageSource)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        ItemStack staff = player.m_21205_();
        // A conjured combo in progress supplies both the spell and the form, ahead of the held
        // stack.
        Spell held = ConjuredCombo.swingingSpell(player);
        int form = held != null ? ConjuredCombo.swingingForm(player) : StaffForms.formIndex(staff);
        if (form == 0) return;
        Spell melee = held != null ? held : StaffSockets.meleeSpell(staff);
        if (melee == null) return;

        ServerPlayerPatch ep = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        float dmg = melee.damage();
        // The heavy and growth bonuses need the Armaments compat.
        if (ep != null && ArmamentsLink.present()) {
            if (StaffForms.heavyPlaying(ep)) dmg *= HEAVY_DAMAGE_MULT;
            dmg *= 1f + GROWTH_DAMAGE_PER_STAGE * StaffForms.stage(ep);
        }
        // Damage 10 with a heavy attack playing at stage 2 gives 10 × 1.5 × 1.4 = 21, then spell
        // power scales it. At LOWEST priority this replaces any amount set by earlier listeners.
        event.setAmount(dmg * SpellPower.factor(player));
    }

}
