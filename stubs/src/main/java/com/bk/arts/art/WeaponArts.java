// Stand-in for BK's Weapon Arts (bks_weapon_arts): com.bk.arts.art.WeaponArts (a weapon's art is its Epic Fight innate skill, paid from the pool).
package com.bk.arts.art;

import com.bk.arts.mana.ManaPools;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class WeaponArts {
    /** Mana an art press costs. */
    public static final float ART_COST = 10f;

    private WeaponArts() {
    }

    /** The art of the entity's held weapon (its innate skill), or null. */
    public static Object artOf(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        return patch == null ? null : patch.getHoldingItemCapability().getInnateSkill(patch, entity.m_21205_());
    }

    /** A press pays the cost and starts the art; a release lets a held art go. */
    public static void input(ServerPlayer player, ArtInput input) {
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (patch == null || artOf(player) == null) return;
        if (input == ArtInput.ART_PRESS && !ManaPools.tryConsume(player, ART_COST)) return;
        patch.innate(input == ArtInput.ART_PRESS);
    }
}
