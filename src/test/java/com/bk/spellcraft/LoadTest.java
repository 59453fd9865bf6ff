/*
 * Boots a server and checks what loading the mod leaves behind. It looks at two boot-log lines,
 * the item, creative tab, entity, particle and animation entries under the mod id, the player's
 * base mana, and the learned list already sent to the client. Each count is limited to this mod's
 * own entries by ours.
 */
package com.bk.spellcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.client.ClientSpellState;
import com.bk.spellcraft.registry.SpellAttributes;
import com.bk.spellcraft.registry.SpellItems;
import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.vfx.flight.FlightParticles;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.StandInServer;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Job 1: starting the server loads the mod and fills its registries. */
class LoadTest {

    /**
     * Counts the registry keys whose m_135827_() equals the mod id, so entries from the game or
     * other mods never enter the totals; a registry with none of ours gives 0.
     */
    private static long ours(ForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(SpellCraftMod.MOD_ID)).count();
    }

    @Test
    void loadFillsTheRegistries() {
        // Each test boots its own server, so the log checked below is this boot's log.
        StandInServer server = StandInServer.boot();
        // The second argument is the failure message, so a miss prints the whole boot log for
        // inspection.
        assertTrue(server.bootLog().contains("SpellCraft runs its own mana pool"), server.bootLog());
        assertTrue(server.bootLog().contains("BK's SpellCraft loaded."));

        // spell book, 19 staves (each with the staff weapon preset), conjured blade, phantom grip
        assertEquals(19, SpellItems.BKS_STAFFS.size());
        // Each staff's default stack from m_7968_() must resolve to an Epic Fight
        // WeaponCapability; any other capability type fails assertInstanceOf.
        for (RegistryObject<Item> staff : SpellItems.BKS_STAFFS) {
            assertInstanceOf(WeaponCapability.class, EpicFightCapabilities.getItemStackCapability(staff.get().m_7968_()));
        }
        for (String id : List.of("spell_book", "conjured_blade", "phantom_grip")) {
            assertTrue(ForgeRegistries.ITEMS.getKeys().contains(new ResourceLocation(SpellCraftMod.MOD_ID, id)), id);
        }
        // 22 is 19 staves plus spell book, conjured blade and phantom grip, so any extra item
        // under the mod id breaks this count.
        assertEquals(22, ours(ForgeRegistries.ITEMS));
        // The creative tab registry is fetched by its name, and exactly one tab must carry the mod
        // id.
        assertEquals(1, ours(ForgeRegistry.of(new ResourceLocation("creative_mode_tab"))));
        assertEquals(5, ours(ForgeRegistries.ENTITY_TYPES));
        // assertSame demands the very object held in FAMILIES, not just an equal one, for each
        // family name.
        FlightParticles.FAMILIES.forEach((name, type) -> assertSame(type.get(),
                ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation(SpellCraftMod.MOD_ID, name))));
        // Combined with the loop above, equal counts mean no particle type is registered beyond
        // the families.
        assertEquals(FlightParticles.FAMILIES.size(), ours(ForgeRegistries.PARTICLE_TYPES));
        // Compared as an exact double with no tolerance, so the base must be precisely 100.0.
        assertEquals(100.0, server.player().m_21051_(SpellAttributes.MAX_MANA.get()).m_22135_());
        // AnimationManager.keys() is an Iterable, so it is wrapped in a sequential stream to count
        // keys prefixed "modid:".
        assertEquals(21, StreamSupport.stream(AnimationManager.keys().spliterator(), false)
                .filter(k -> k.startsWith(SpellCraftMod.MOD_ID + ":")).count());
        // the network channel carried the starters' memory to the client at login
        assertEquals(SpellControl.STARTERS, ClientSpellState.learned());
    }
}
