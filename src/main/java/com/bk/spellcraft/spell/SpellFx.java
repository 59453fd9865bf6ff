package com.bk.spellcraft.spell;

import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.entity.SurgePalette;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Shared, visual-agnostic logic every spell model builds on. */
public final class SpellFx {
    private SpellFx() {}

    /** The casting hand's world anchor: one block ahead of the caster's eyes, slightly lowered. */
    public static Vec3 handOrigin(LivingEntity caster, Spell.CastHand hand) {
        // The hand argument is not read, so both hands share one anchor: one block along the look
        // vector from the eyes, then 0.25 down.
        Vec3 look = caster.m_20154_();
        return caster.m_146892_().m_82549_(look.m_82490_(1.0)).m_82520_(0, -0.25, 0);
    }

    /** An expanding ring of the palette's particles around a point, lying across the given direction. */
    public static void emersion(ServerLevel level, LivingEntity caster, Vec3 at, Vec3 fwd, double size, SurgePalette pal) {
        // Builds two unit axes at right angles to fwd for the ring. Crossing with straight up
        // yields almost nothing when fwd is vertical (squared length under 1.0e-4), so world X
        // stands in then.
        Vec3 n = fwd.m_82541_();
        Vec3 u = n.m_82537_(new Vec3(0, 1, 0));
        u = u.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : u.m_82541_();
        Vec3 v = n.m_82537_(u).m_82541_();
        // effectively-final copy for the lambda
        Vec3 across = u;
        Spectacle.at(level, caster, at, 0).repeat(0, 4, 1, (c, t) -> {
            // Radius grows with each step t. With size 2 it is 0.6 at t = 0 and about 2.0 at t =
            // 3.
            double r = size * (0.3 + 0.2333 * t);
            // About 26 points per block of radius. The floor of 10 takes over below r ≈ 0.385, so
            // small rings stay visible.
            int pts = Math.max(10, (int) (r * 26));
            for (int i = 0; i < pts; i++) {
                double a = i * Math.PI * 2.0 / pts;
                Vec3 p = at.m_82549_(across.m_82490_(Math.cos(a) * r)).m_82549_(v.m_82490_(Math.sin(a) * r));
                level.m_8767_(pal.particle(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            }
        }).play();
    }

    /** Where the caster's gaze meets the ground, kept on the ground so a circle lies flat. */
    public static Vec3 groundPoint(ServerLevel level, LivingEntity caster, double range) {
        Vec3 eye = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        BlockHitResult aim = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        Vec3 point = aim.m_82450_();

        // The downward trace starts 0.5 above the hit so a point lying on a surface still hits it.
        // It reaches 12 blocks below.
        BlockHitResult down = level.m_45547_(new ClipContext(point.m_82520_(0, 0.5, 0), point.m_82520_(0, -12, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // If nothing solid lies within that span, the raw aim point is returned, which may be in
        // mid-air.
        return down.m_6662_() == HitResult.Type.MISS ? point : down.m_82450_();
    }

    /** The nearest living thing roughly ahead of the caster, or null. */
    public static LivingEntity forwardTarget(ServerLevel level, LivingEntity caster, double range, double minDot) {
        Vec3 eye = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        LivingEntity best = null;
        // Squared distances avoid a square root. Starting at range² keeps only targets strictly
        // closer than range, measured eye to eye.
        double bestDist = range * range;

        for (LivingEntity e : level.m_45976_(LivingEntity.class,
                new AABB(caster.m_20182_(), caster.m_20182_()).m_82400_(range))) {
            if (e == caster || !e.m_6084_() || e.m_7307_(caster)) continue;
            Vec3 to = e.m_146892_().m_82546_(eye);
            double d = to.m_82556_();
            // minDot is a cosine against the look direction. For example, 0.9 accepts targets
            // within about 25°.
            if (d < bestDist && to.m_82541_().m_82526_(look) > minDot) {
                bestDist = d; best = e;
            }
        }
        return best;
    }

    /** Apply an effect to every living thing within {@code radius} of a point. */
    public static void affect(ServerLevel level, LivingEntity caster, Vec3 at, double radius,
                              Consumer<LivingEntity> func) {
        // The box is a cube. The squared-distance test below trims it to a sphere, with the
        // boundary included.
        AABB box = new AABB(at, at).m_82400_(radius);
        for (LivingEntity e : level.m_45976_(LivingEntity.class, box)) {
            if (e == caster || !e.m_6084_()) continue;
            if (e.m_20182_().m_82557_(at) <= radius * radius) func.accept(e);
        }
    }
}
