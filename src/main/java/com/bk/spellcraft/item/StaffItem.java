/*
 * Staff items hold a seal flag and an optional school whitelist, both fixed when the item is
 * built; allows checks a spell against that whitelist, treats null as no restriction and rejects a
 * null spell. Socket contents live on the ItemStack, not on the item, and the tooltip reads them
 * through StaffSockets for indexes 1 to StaffSockets.SOCKETS, pairing each index with a key label.
 */
package com.bk.spellcraft.item;

import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellLore;
import com.bk.spellcraft.staff.StaffSockets;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A staff or sacred seal with four spell sockets, optionally limited to
 * certain schools of magic.
 */
public class StaffItem extends Item {

    /**
     * Picks the "Sacred seal" wording in the tooltip instead of "Staff".
     */
    private final boolean seal;
    /** Null = any school; otherwise the set the staff draws on. */
    @Nullable
    private final java.util.Set<SpellLore.School> allowedSchools;

    public StaffItem(Properties properties, boolean seal,
                     @Nullable java.util.Set<SpellLore.School> allowedSchools) {
        super(properties.m_41487_(1));
        this.seal = seal;
        // Copies the set into an EnumSet so later changes to the caller's set don't reach the
        // staff; EnumSet.copyOf throws IllegalArgumentException on an empty collection that is not
        // an EnumSet, so an empty restriction must be passed as an EnumSet.
        this.allowedSchools = allowedSchools == null
                ? null : java.util.EnumSet.copyOf(allowedSchools);
    }

    public boolean isSeal() {
        return seal;
    }

    /** Null = any school; otherwise the set the staff draws on. */
    @Nullable
    public java.util.Set<SpellLore.School> allowedSchools() {
        return allowedSchools;
    }

    /**
     * A null spell is rejected even by a staff that allows any school.
     */
    public boolean allows(Spell spell) {
        return spell != null
                && (allowedSchools == null || allowedSchools.contains(spell.school()));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // School labels are sorted and joined with commas, so labels "B" and "A" read " - A, B";
        // orElse only matters for an empty set.
        tooltip.add(Component.m_237113_(seal ? "Sacred seal" : "Staff")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(allowedSchools == null
                                ? " - any school"
                                : " - " + allowedSchools.stream().map(SpellLore.School::label)
                                .sorted().reduce((a, b) -> a + ", " + b).orElse(""))
                        .m_130940_(ChatFormatting.DARK_GRAY)));
        // Key hints are read at socket number minus one, so this array needs at least
        // StaffSockets.SOCKETS entries or the loop throws ArrayIndexOutOfBoundsException.
        String[] keys = {"LMB", "RMB", "C+LMB", "C+RMB"};
        // Sockets are numbered from 1, not 0, when passed to StaffSockets.
        for (int index = 1; index <= StaffSockets.SOCKETS; index++) {
            Spell spell = StaffSockets.spell(stack, index);
            String id = StaffSockets.spellId(stack, index);
            boolean locked = StaffSockets.isLocked(stack, index);
            // Three cases: a resolved spell shows its name in gold if locked and aqua if not, an
            // id that doesn't resolve shows the raw id in red, and an empty id shows "empty".
            Component name = spell != null
                    ? Component.m_237113_(spell.displayName())
                              .m_130940_(locked ? ChatFormatting.GOLD : ChatFormatting.AQUA)
                    : !id.isEmpty()
                            ? Component.m_237113_(id).m_130940_(ChatFormatting.RED)
                            : Component.m_237113_("empty").m_130940_(ChatFormatting.DARK_GRAY);
            // Each line reads like " 2 RMB: name", followed by " (locked)" or an empty component.
            tooltip.add(Component.m_237113_(" " + index + " " + keys[index - 1] + ": ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(name)
                    .m_7220_(locked
                            ? Component.m_237113_(" (locked)").m_130940_(ChatFormatting.DARK_GRAY)
                            : Component.m_237119_()));
        }
        // This line is added for every staff; the actual halving is done by SpellMana.staffFactor
        // whenever the main-hand stack has sockets.
        tooltip.add(Component.m_237113_("Spells cast through it cost half the mana.")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
