// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.Level (a flat world, stone below y 64 and air above, holding and ticking entities).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level implements BlockGetter {
    /** The height of the flat ground's surface: blocks below it are stone, blocks at or above it air. */
    public static final int GROUND = 64;
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** The particles and sounds sent to this level, counted by id. */
    public final Map<String, Integer> particles = new TreeMap<>(), sounds = new TreeMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }

    /** getGameTime: ticks this level has run. */
    public long m_46467_() {
        return gameTime;
    }

    /** dimension: the one world is the overworld. */
    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    // ------------------------------------------------------------------ entities

    /** addFreshEntity: joins the level unless Forge's EntityJoinLevelEvent is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes an entity out at once (the client copy of a removed server entity, a player logging out). */
    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity == null) return;
        entity.m_142687_(reason);
        if (f_46443_) entity.m_142036_();
    }

    /** One level tick: the clock advances, every entity ticks, and the removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (entity.m_213877_()) removeEntity(entity.m_19879_(), entity.m_146911_());
        }
    }

    /** Every entity in the level, in joining order. */
    public Collection<Entity> allEntities() {
        return entities.values();
    }

    /** getEntity by id, or null. */
    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return getEntitiesOfClass(Player.class, null, p -> true);
    }

    /** getEntities: those overlapping the box, but {@code except}, that pass the test. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && test.test(e));
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        return getEntitiesOfClass(type, box, test);
    }

    private <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.m_213877_() && type.isInstance(e) && (box == null || intersects(e.m_20191_(), box)) && test.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    // ------------------------------------------------------------------ blocks

    /** getBlockState: stone below the ground's surface, air above. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return (pos.m_123342_() < GROUND ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    /**
     * clip: where the ray first meets the ground. A ray starting inside the ground hits at once (inside, facing
     * back along the ray); one that never reaches it misses at its end.
     */
    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_(), ray = to.m_82546_(from);
        if (from.f_82480_ < GROUND) {
            return new BlockHitResult(from.m_82549_(ray.m_82490_(0.001)), facing(ray.m_82490_(-1)),
                    BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_), true);
        }
        if (to.f_82480_ < GROUND) {
            Vec3 at = from.m_82549_(ray.m_82490_((from.f_82480_ - GROUND) / (from.f_82480_ - to.f_82480_)));
            return new BlockHitResult(at, Direction.UP, BlockPos.m_274561_(at.f_82479_, GROUND - 1, at.f_82481_), false);
        }
        return BlockHitResult.m_82426_(to, facing(ray), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** The axis direction nearest to {@code v}. */
    private static Direction facing(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ay >= ax && ay >= az) return v.f_82480_ > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return v.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        return v.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ------------------------------------------------------------------ particles and sounds

    /** addParticle: counted here (the client level also draws it). */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        countParticles(type, 1);
    }

    /** Counts {@code n} particles as sent to this level, under their type's registry id. */
    protected void countParticles(ParticleOptions options, int n) {
        Object id = ForgeRegistries.PARTICLE_TYPES.getKey(options.m_6012_());
        particles.merge(String.valueOf(id == null ? options.m_6012_() : id), n, Integer::sum);
    }

    /** playSound: counted by the sound's id. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.merge(String.valueOf(sound.m_11660_()), 1, Integer::sum);
    }
}
