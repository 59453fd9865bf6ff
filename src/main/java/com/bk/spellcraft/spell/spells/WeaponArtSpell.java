/*
 * A placeholder spell with id weapon_art: it names itself, uses the NIMBLE_SWING animation group,
 * costs zero mana, and its cast body is empty.
 */
package com.bk.spellcraft.spell.spells;

import com.bk.spellcraft.spell.AnimationGroup;
import com.bk.spellcraft.spell.Spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Weapon Art 자리 — 마나 0, cast 는 아무것도 하지 않는다. */
public final class WeaponArtSpell extends Spell {
    public WeaponArtSpell() {
        super("weapon_art");
    }

    @Override public String displayName() { return "Weapon Art"; }
    @Override public AnimationGroup group() { return AnimationGroup.NIMBLE_SWING; }
    @Override public float manaCost() { return 0f; }

    @Override
    public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                     CastHand hand, int stage) {
    }
}
