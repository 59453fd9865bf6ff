package com.bk.spellcraft.item;

import com.bk.spellcraft.spell.PhantomGrip;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Placeholder item that only exists while {@link PhantomGrip} is active for the
 * player holding it in the offhand. Anywhere else, or once the grip ends, it
 * destroys itself on the next server tick.
 */
public final class PhantomGripItem extends Item {

    public PhantomGripItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only the server decides whether the item survives; the item does nothing on the client.
        if (level.f_46443_) return;
        // The stack must be this exact object in the offhand (identity, not equality) while the
        // grip is active. Anything else is removed.
        boolean sanctioned = entity instanceof ServerPlayer player
                && player.m_21206_() == stack
                && PhantomGrip.active(player);
        if (!sanctioned) {
            stack.m_41764_(0);
        }
    }
}
