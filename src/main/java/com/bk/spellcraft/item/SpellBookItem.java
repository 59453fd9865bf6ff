/*
 * Spell books store a spell id string under one tag key: of writes it, spellOf resolves it through
 * Spells.byId, and every other method starts from spellOf, so a blank book and an unknown id are
 * handled the same way everywhere. The use handler runs its checks in a fixed order: the level
 * flag, then a ServerPlayer, then a readable spell, then SpellControl.learn. Only when all of them
 * pass does it play two sounds and shrink the stack. The display name, rarity and tooltip all come
 * from the resolved spell's tier, school, cost, catalyst and charge profile.
 */
package com.bk.spellcraft.item;

import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.spell.Spells;
import com.bk.spellcraft.vfx.Sfx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A book carrying one spell. Right-click to learn it; the book is used up
 * unless the player is in creative mode.
 */
public class SpellBookItem extends Item {

    /**
     * Tag key that holds the spell id; of and spellOf must use the same key, and renaming it
     * leaves books already made unreadable.
     */
    public static final String SPELL_TAG = "Spell";

    public SpellBookItem(Properties properties) {
        super(properties.m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    /**
     * Stores only the spell id on a fresh stack of the given book item, so the spell is looked up
     * again on every read.
     */
    public static ItemStack of(Spell spell, Item book) {
        ItemStack stack = new ItemStack(book);
        stack.m_41784_().m_128359_(SPELL_TAG, spell.id());
        return stack;
    }

    /** The spell this book inscribes, or null if it's blank or broken. */
    public static Spell spellOf(ItemStack stack) {
        // Returns null when the stack has no tag or the tag lacks the key; otherwise the result is
        // whatever Spells.byId gives for the stored id.
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(SPELL_TAG)) return null;
        return Spells.byId(stack.m_41783_().m_128461_(SPELL_TAG));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Returns early with the stack unchanged when the level flag is set, so learning and
        // consuming the book only happen further down.
        if (level.f_46443_) return InteractionResultHolder.m_19092_(stack, true);

        // SpellControl.learn needs a ServerPlayer, so any other player gets back the unchanged
        // stack.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        Spell spell = spellOf(stack);
        // Blank or unresolvable books show a message and fail without consuming the book.
        if (spell == null) {
            player.m_5661_(Component.m_237113_("This book's pages are blank."), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // A false result from learn is reported as the spell already being known, and the book is
        // kept.
        if (!SpellControl.learn(serverPlayer, spell)) {
            player.m_5661_(Component.m_237113_(spell.displayName() + " is already inscribed in your memory."), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // The sounds play only after learning succeeded.
        Sfx.play(level, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 0.9f);
        Sfx.play(level, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8f, 1.2f);
        // Removes one item only when the abilities flag is clear, which is the creative-mode
        // exemption the class doc describes.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // An unresolvable book keeps the item's default name; otherwise the name is the tier
        // label, then " Spell Book: ", then the spell's display name.
        Spell spell = spellOf(stack);
        return spell == null ? super.m_7626_(stack)
                : Component.m_237113_(spell.tier().label() + " Spell Book: " + spell.displayName());
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        // Rarity follows the tier, and APPRENTICE and ADEPT share UNCOMMON; the switch has no
        // default, so a new tier needs its own case here before the code compiles.
        Spell spell = spellOf(stack);
        if (spell == null) return Rarity.COMMON;
        return switch (spell.tier()) {
            case NOVICE -> Rarity.COMMON;
            case APPRENTICE, ADEPT -> Rarity.UNCOMMON;
            case EXPERT -> Rarity.RARE;
            case MASTER -> Rarity.EPIC;
        };
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        Spell spell = spellOf(stack);
        if (spell == null) {
            tooltip.add(Component.m_237113_("Blank.").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(Component.m_237113_(spell.school().label() + " · " + spell.tier().label())
                .m_130938_(s -> s.m_178520_(spell.school().color())));
        tooltip.add(Component.m_237113_("Right-click to commit to memory.").m_130940_(ChatFormatting.GRAY));
        // Shows the base cost cut to a whole number, so 12.75 shows as 12; the staff halving in
        // SpellMana is not applied here.
        tooltip.add(Component.m_237113_("Mana: " + (int) spell.manaCost()).m_130940_(ChatFormatting.BLUE));
        // Only the STAFF and SEAL catalysts add a line; any other catalyst adds nothing.
        if (spell.catalyst() == Spell.Catalyst.STAFF) {
            tooltip.add(Component.m_237113_("Cast with a staff.").m_130940_(ChatFormatting.DARK_AQUA));
        } else if (spell.catalyst() == Spell.Catalyst.SEAL) {
            tooltip.add(Component.m_237113_("Cast with a sacred seal.").m_130940_(ChatFormatting.GOLD));
        }
        // Single-stage spells get no charge line; two or more stages print the count.
        if (spell.chargeProfile().stages() > 1) {
            tooltip.add(Component.m_237113_(spell.chargeProfile().stages() + " charge versions - hold V.")
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }
    }
}
