// Stand-in for BK's Levels (mod id bk_levels), which the mod only reads through the registry: its stat attributes on players.
package standin;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Constructed by the stand-in server only when {@code --mods} names bk_levels. */
@Mod("bk_levels")
public final class BkLevels {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "bk_levels");
    /** The stats the mod looks up (mind sets the ring's capacity); every player starts each at 10. */
    private static final List<RegistryObject<Attribute>> STATS = Stream.of("mind", "intelligence", "faith", "dexterity")
            .map(id -> ATTRIBUTES.<Attribute>register(id, () -> new RangedAttribute("attribute.bk_levels." + id, 10.0, 1.0, 99.0)))
            .toList();

    public BkLevels(FMLJavaModLoadingContext context) {
        ATTRIBUTES.register(context.getModEventBus());
        context.getModEventBus().addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class,
                e -> STATS.forEach(stat -> e.add(EntityType.f_20532_, stat.get())));
    }
}
