package com.bk.spellcraft.staff;

import com.bk.spellcraft.compat.ArmamentsLink;
import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The conjured combo: each melee cast plays the next strike of its Carian
 * form's combo through EpicFight's basic-attack counter, and conjures the
 * form's weapon for the swing.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class ConjuredCombo {

    /** How long after a swing it still counts as the current swing. */
    public static final int SWING_TICKS = 30;

    /**
     * Holds the spell id, which swingingSpell resolves through Spells.byId on each read.
     */
    private record Swing(String spellId, int formIndex, long at) {
    }

    private static final Map<UUID, Swing> SWINGS = new HashMap<>();

    private ConjuredCombo() {
    }

    /** Walks the player's conjured combo and swings. false when the cast
     *  doesn't belong to the combo or the swing couldn't happen. */
    public static boolean swing(ServerPlayer player, Spell spell) {
        // Er is only reached when Armaments is present, so its EpicFight references load only
        // then.
        if (!ArmamentsLink.present() || spell == null || spell.kind() != Spell.Kind.MELEE) {
            return false;
        }
        return Er.swing(player, spell);
    }

    /** The current swing's spell, or null if the player isn't mid-swing. */
    @Nullable
    public static Spell swingingSpell(ServerPlayer player) {
        Swing s = SWINGS.get(player.m_20148_());
        // Inclusive window: a swing at time 100 still counts at 130 and is gone at 131.
        if (s == null || player.m_284548_().m_46467_() - s.at > SWING_TICKS) {
            return null;
        }
        return Spells.byId(s.spellId);
    }

    /** The current swing's form model index, or 0 if there's no active swing. */
    public static int swingingForm(ServerPlayer player) {
        Swing s = SWINGS.get(player.m_20148_());
        // Same inclusive window as swingingSpell.
        return s == null || player.m_284548_().m_46467_() - s.at > SWING_TICKS ? 0 : s.formIndex;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SWINGS.remove(event.getEntity().m_20148_());
    }

    /** Touches EpicFight classes, so it only loads when Armaments is present. */
    private static final class Er {

        static boolean swing(ServerPlayer player, Spell spell) {
            CarianForm form = CarianForm.bySpellId(spell.id());
            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
            if (form == null || patch == null) {
                return false;
            }
            // Checked before spending mana, so mana is only spent on a swing that can play.
            if (!patch.getEntityState().canBasicAttack()) {
                return false;
            }
            SkillContainer basic = patch.getSkill(SkillSlots.BASIC_ATTACK);
            if (basic == null) {
                return false;
            }
            // Mana is spent only after every check above has passed, and before the clip plays.
            if (!SpellMana.tryConsume(player, SpellMana.staffFactor(player) * form.manaPerSwing())) {
                player.m_5661_(Component.m_237113_("Not enough mana."), true);
                return false;
            }

            // Layout: basic strikes first, then the dash, then the aerial last. Needs at least
            // three entries, since length - 2 is the basic strike count.
            AnimationManager.AnimationAccessor<? extends AttackAnimation>[] combo = CarianEr.combo(form);
            int length = combo.length;
            SkillDataKey<Integer> counterKey = SkillDataKeys.COMBO_COUNTER.get();
            // A negative stored counter is treated as 0.
            int counter = Math.max(0, basic.getDataManager().getDataValue(counterKey));
            boolean dashing = player.m_20142_();
            // Off the ground, not in water, and not falling faster than 0.05 per tick. Checked
            // before dashing, so a sprint jump plays the aerial.
            boolean jumping = !player.m_20096_() && !player.m_20069_() && player.m_20184_().f_82480_ > -0.05;

            int nextCounter = -1;
            AnimationManager.AnimationAccessor<? extends AttackAnimation> swingClip;
            if (jumping) {
                // The last two entries are the dash and the aerial; the rest
                // cycle as the basic combo.
                swingClip = combo[length - 1];
            } else if (dashing) {
                swingClip = combo[length - 2];
            } else {
                // With 5 entries there are 3 basic strikes: the counter cycles 0, 1, 2, 0. The
                // modulo also folds a counter left high by a longer combo.
                counter %= length - 2;
                swingClip = combo[counter];
                nextCounter = (counter + 1) % (length - 2);
            }

            patch.resetActionTick();
            patch.playAnimationSynchronized(swingClip, 0f);
            // The dash and the aerial leave the counter alone, so the basic combo resumes where it
            // stopped.
            if (nextCounter >= 0) {
                basic.getDataManager().setData(counterKey, nextCounter);
            }

            // Recorded only once the swing has actually played.
            SWINGS.put(player.m_20148_(),
                    new Swing(spell.id(), form.modelIndex(), player.m_284548_().m_46467_()));
            Conjure.swing(player, form.modelIndex());
            return true;
        }
    }
}
