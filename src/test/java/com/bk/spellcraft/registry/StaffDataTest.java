/*
 * Checks the 19 staves in BKS_STAFFS. Each must carry the staves tag and not the seals tag. A
 * staff-only spell must be refused with no staff in hand and must play a ground strike clip with
 * one. In epicfight mode, each staff's item capability must give the STAFF style and the
 * one-handed spear auto attack. Boot switches to epicfight mode and runs 5 ticks before any test.
 */
package com.bk.spellcraft.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.staff.StaffStyles;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The staves tag and the staves' Epic Fight weapon capability data. */
class StaffDataTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        server.run("mode epicfight");
        server.run("tick 5");
    }

    @Test
    void everyStaffIsAStaffForStaffSpells() {
        assertEquals(19, SpellItems.BKS_STAFFS.size());
        for (RegistryObject<Item> staff : SpellItems.BKS_STAFFS) {
            ItemStack stack = new ItemStack(staff.get());
            // The staff's registry id is the failure message, so a failing item names itself.
            assertTrue(stack.m_204117_(SpellTags.STAVES) && !stack.m_204117_(SpellTags.SEALS), staff.getId().toString());
        }
        // a ground strike needs a staff in hand
        assertTrue(server.run("/spellcraft cast zamor_ice_storm").contains("This spell needs a staff in hand."));
        server.run("hold bks_spellcraft:staff_of_loss");
        // The cast output and the status output are joined, so one string shows both that there
        // was no refusal and which animation is now playing.
        String out = server.run("/spellcraft cast zamor_ice_storm") + server.run("status");
        assertFalse(out.contains("needs a staff"), out);
        assertTrue(out.contains("playing bks_spellcraft:biped/ground_strike/"), out);
    }

    @Test
    void everyStaffFightsWithTheStaffPresetInEpicFightMode() {
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(server.player());
        for (RegistryObject<Item> staff : SpellItems.BKS_STAFFS) {
            CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(new ItemStack(staff.get()));
            // The style and the auto-attack list are resolved against this player's patch. Only
            // the first auto-attack motion is compared.
            assertSame(StaffStyles.STAFF, cap.getStyle(patch), staff.getId().toString());
            assertSame(Animations.SPEAR_ONEHAND_AUTO, cap.getAutoAttackMotion(patch).get(0), staff.getId().toString());
        }
        server.run("hold bks_spellcraft:albinauric_staff");
        server.run("tick 20");
        // The attack has to play the spear one-hand auto clip for the albinauric staff as well,
        // not just report it through the capability.
        String out = server.run("attack");
        assertTrue(out.contains("playing epicfight:biped/combat/spear_onehand_auto"), out);
    }
}
