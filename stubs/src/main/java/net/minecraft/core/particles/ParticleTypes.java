// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleTypes (the vanilla particle types the mod uses, registered under their ids).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType<BlockParticleOption> f_123794_ = reg("block", new ParticleType<>(false));
    public static final SimpleParticleType f_123744_ = reg("flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123745_ = reg("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123755_ = reg("large_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123756_ = reg("lava", new SimpleParticleType(false));
    public static final SimpleParticleType f_123760_ = reg("portal", new SimpleParticleType(false));
    public static final SimpleParticleType f_123765_ = reg("squid_ink", new SimpleParticleType(false));
    public static final SimpleParticleType f_123766_ = reg("sweep_attack", new SimpleParticleType(false));
    public static final SimpleParticleType f_123777_ = reg("campfire_cosy_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123784_ = reg("crimson_spore", new SimpleParticleType(false));
    public static final SimpleParticleType f_123789_ = reg("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType f_123790_ = reg("white_ash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123796_ = reg("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType f_123797_ = reg("crit", new SimpleParticleType(false));
    public static final SimpleParticleType f_123798_ = reg("damage_indicator", new SimpleParticleType(false));
    public static final SimpleParticleType f_123799_ = reg("dragon_breath", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = reg("end_rod", new SimpleParticleType(false));
    /**
     * Both explosion_emitter and sonic_boom pass false here; Minecraft registers both with
     * overrideLimiter true.
     */
    public static final SimpleParticleType f_123812_ = reg("explosion_emitter", new SimpleParticleType(false));
    public static final SimpleParticleType f_175821_ = reg("snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType f_175830_ = reg("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType f_175834_ = reg("small_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_235898_ = reg("sculk_soul", new SimpleParticleType(false));
    public static final SimpleParticleType f_235902_ = reg("sonic_boom", new SimpleParticleType(false));

    private static <T extends ParticleType<?>> T reg(String id, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation(id), type);
        return type;
    }
}
