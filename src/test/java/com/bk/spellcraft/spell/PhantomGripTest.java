/*
 * Checks the grip end to end on one shared server: a glintstone_pebble cast with a spell book held
 * must put a phantom in the off hand. Swapping and tossing it must both be refused, and the
 * phantom must be gone within 30 ticks. A second cast followed by death must drop the book and no
 * phantom. The steps run in order and each relies on the state the one before left.
 */
package com.bk.spellcraft.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The phantom grip (job 16): a left-hand cast holds a phantom in the off hand that can't leave it and goes with the grip. */
class PhantomGripTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    @Test
    void aLeftHandCastHoldsAPhantomThatStaysUntilTheGripEnds() {
        server.run("mode epicfight");
        server.run("hold bks_spellcraft:spell_book");
        server.run("/spellcraft cast glintstone_pebble");
        server.run("tick 3");
        var p = server.player();
        assertTrue(PhantomGrip.isPhantom(p.m_21206_()), "a phantom in the off hand");
        assertTrue(server.run("swap").contains("swap refused"));
        // Forge's post returns true when a listener cancels the event, so this passes only if the
        // toss of the off-hand stack is cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new ItemTossEvent(new ItemEntity(p.m_9236_(), 0, 64, 0, p.m_21206_()), p)), "toss cancelled");
        server.run("tick 30");
        assertTrue(p.m_21206_().m_41619_(), "the phantom goes with the grip");

        server.run("/spellcraft cast glintstone_pebble");
        server.run("tick 3");
        assertTrue(PhantomGrip.isPhantom(p.m_21206_()));
        server.run("die");
        // Counts item drops in an 18-block-wide box from y 55 to 75; a dropped phantom beside the
        // book would make the size 2.
        List<ItemEntity> drops = server.level().m_45976_(ItemEntity.class, new AABB(-9, 55, -9, 9, 75, 9));
        assertEquals(1, drops.size(), "the book is dropped");
        assertFalse(PhantomGrip.isPhantom(drops.get(0).m_32055_()), "the phantom is not");
    }
}
