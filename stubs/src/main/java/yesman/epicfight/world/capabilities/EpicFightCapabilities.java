// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.EpicFightCapabilities (entity patches and item capabilities).
package yesman.epicfight.world.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class EpicFightCapabilities {
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]+)\"");
    /** Patches per side: an entity and its client copy share an id. Removed entities drop out on the side's tick. */
    private static final Map<Entity, LivingEntityPatch<?>> SERVER = new HashMap<>();
    private static final Map<Entity, LivingEntityPatch<?>> CLIENT = new HashMap<>();
    private static final Map<Item, CapabilityItem> ITEMS = new HashMap<>();

    private static Map<Entity, LivingEntityPatch<?>> patches(boolean logicalClient) {
        return logicalClient ? CLIENT : SERVER;
    }

    /** The living entity's patch, made on first request (server player, other player, or plain living entity). */
    public static LivingEntityPatch<?> patchOf(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return null;
        return patches(living.m_9236_().f_46443_).computeIfAbsent(living, e -> living instanceof ServerPlayer sp
                ? new ServerPlayerPatch(sp) : living instanceof Player p ? new PlayerPatch<>(p) : new LivingEntityPatch<>(living));
    }

    /** The entity's patch if it is a {@code type}, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        LivingEntityPatch<?> patch = patchOf(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    public static Optional<PlayerPatch<?>> getPlayerPatchAsOptional(Player player) {
        return Optional.ofNullable(getEntityPatch(player, PlayerPatch.class));
    }

    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return getEntityPatch(player, ServerPlayerPatch.class);
    }

    /** Ticks every patch of one side, dropping those of removed entities (the host calls it after that side's entity ticks). */
    public static void tickAll(boolean logicalClient) {
        patches(logicalClient).values().removeIf(p -> p.getOriginal().m_213877_());
        for (LivingEntityPatch<?> patch : new ArrayList<>(patches(logicalClient).values())) patch.tick();
    }

    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return stack == null || stack.m_41619_() ? CapabilityItem.EMPTY : ITEMS.getOrDefault(stack.m_41720_(), CapabilityItem.EMPTY);
    }

    /**
     * Reads data/&lt;ns&gt;/capabilities/weapons/&lt;item&gt;.json ({"type": "&lt;preset id&gt;"}) from the classpath and gives
     * item ns:item the capability its preset builds. Returns how many items got one.
     */
    public static int loadWeaponCapabilities(Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets) {
        ITEMS.clear();
        ForgeRegistry.readData("capabilities/weapons").forEach((id, json) -> {
            Matcher m = TYPE.matcher(json);
            Item item = ForgeRegistries.ITEMS.getValue(id);
            Function<Item, CapabilityItem.Builder> preset = m.find() ? presets.get(new ResourceLocation(m.group(1))) : null;
            if (item != null && preset != null) ITEMS.put(item, preset.apply(item).build());
        });
        return ITEMS.size();
    }
}
