/*
 * Defines the holy spells as small subclasses of shared spell bases (thrown, stream, spew, ground
 * strike and buff), each giving a display name, mana cost, damage and a cast routine. The static
 * FlightSpec constants hold the visual shape for casts that build effects directly and are passed
 * into the FlightPacket and FlightCast helpers. Page-driven shots hand everything to PageCast with
 * a row looked up by key. Where a cast reads the stage itself, stage above 1 counts as charged,
 * which picks a charged spec or larger numbers and scales damage by 1.3, or 1.35 for Rejection.
 * Ground spells snap the caster's feet to ground height first and centre visuals, damage and
 * knockback there.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.BuffSpell;
import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpewSpell;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightPacket;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;
import com.bk.spellcraft.vfx.flight.School;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class HolyFlightSpells {
    private HolyFlightSpells() {
    }

    /**
     * Scaled by -1 it becomes the straight-down direction passed to every landing and burst below.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Visual specs shared with the casts below; REPULSE and REPULSE_CHARGED are the two Rejection
     * spews, WRATH_SURGE shapes the small shots ringed out by WrathOfGold, and RING is only a base
     * whose rawL and rw each ring of light scales.
     */
    static final FlightSpec BOLT = FlightSpec.of(School.HOLY, FlightSpec.Tier.SMALL, 0.55f, 0.15f, 10, 1f, 8, 4);
    static final FlightSpec BREATH = FlightSpec.of(School.HOLY, FlightSpec.Tier.LARGE, 1.4f, 0.2f, 0, 0f, 16, 4);
    static final FlightSpec REPULSE = FlightSpec.of(School.HOLY, FlightSpec.Tier.MID, 1.05f, 0.2f, 0, 0f, 16, 4);
    static final FlightSpec REPULSE_CHARGED = FlightSpec.of(School.HOLY, FlightSpec.Tier.LARGE, 1.3f, 0.24f, 0, 0f, 20, 5);
    static final FlightSpec GOLDEN_ARC = FlightSpec.arc(School.HOLY, FlightSpec.Tier.MID, 0.9f, 1.6f, 0.14f, 10, 1f, 10, 5, 0f);
    static final FlightSpec MIQUELLA = FlightSpec.of(School.HOLY, FlightSpec.Tier.HUGE, 1.9f, 0.4f, 24, 4f, 26, 9);
    static final FlightSpec WRATH = FlightSpec.of(School.HOLY, FlightSpec.Tier.HUGE, 1.6f, 0.2f, 0, 0f, 22, 8);
    static final FlightSpec WRATH_SURGE = FlightSpec.of(School.HOLY, FlightSpec.Tier.SMALL, 0.5f, 0.12f, 8, 1f, 6, 3);
    static final FlightSpec RING = FlightSpec.of(School.HOLY, FlightSpec.Tier.LARGE, 1.0f, 0.2f, 0, 0f, 12, 6);
    static final FlightSpec HEAL = FlightSpec.of(School.HOLY, FlightSpec.Tier.MID, 0.9f, 0.2f, 0, 0f, 10, 4);

    /** Shared shape of the page-driven thrown shots: one mana cost, one damage, one page row. */
    abstract static class Thrown extends ThrownSpell {
        /**
         * page is the PageSpells row key that decides what the shot looks like and does.
         */
        final String name, page;
        final float mana, dmg;
        /**
         * Both go straight to PageCast, where blast comes before range in the argument order.
         */
        final double range, blast;

        Thrown(String id, String name, String page, float mana, float dmg, double range, double blast) {
            super(id);
            this.name = name;
            this.page = page;
            this.mana = mana;
            this.dmg = dmg;
            this.range = range;
            this.blast = blast;
        }

        @Override
        public String displayName() {
            return name;
        }

        @Override
        public float manaCost() {
            return mana;
        }

        @Override
        public float damage() {
            return dmg;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // The stage is passed through untouched, so any charged behaviour is decided inside
            // PageCast; the last argument is null here, while RiteOfSpears passes a foe found by
            // FlightCast.foe.
            PageCast.cast(level, caster, PageSpells.row(page), stage, dmg, blast, range, null);
            // Sound plays at the caster's feet, not at the hand or the target.
            FlightCast.holySounds(level, caster.m_20182_(), false);
        }
    }

    public static final class OrdersBolt extends Thrown {
        public OrdersBolt() {
            // Costs 6 mana, deals 6 damage, reaches 24 with a blast of 1.4, and looks up the
            // "ordersblade" page row.
            super("orders_bolt", "Holy Bolt", "ordersblade", 6f, 6f, 24.0, 1.4);
        }
    }

    public static final class EldenStars extends Thrown {
        public EldenStars() {
            super("elden_stars", "Golden Stars", "eldenstars", 34f, 26f, 32.0, 3.8);
        }
    }

    /**
     * Opens a jet on streamStart, re-aims it on streamTick, damages on streamPulse and closes it
     * on streamEnd; the jet is keyed by the caster's id, so all three packet calls must use that
     * same id.
     */
    public static final class CrucibleBreath extends StreamSpell {
        public CrucibleBreath() {
            super("crucible_breath");
        }

        @Override
        public String displayName() {
            return "Crucible Breath";
        }

        @Override
        public float manaCost() {
            return 15f;
        }

        @Override
        public float pulseCost() {
            return 4.5f;
        }

        @Override
        public int pulseTicks() {
            return 5;
        }

        @Override
        public double range() {
            return 14.0;
        }

        @Override
        public float damage() {
            return 4.5f;
        }

        @Override
        public double beamRadius() {
            return 1.6;
        }

        @Override
        public void streamStart(ServerLevel level, ServerPlayer caster) {
            Vec3 from = FlightCast.hand(caster, 0.5);
            // The end point is the hand point plus the aim vector scaled by range(), so the
            // starting jet reaches along the caster's aim.
            Vec3 to = from.m_82549_(FlightCast.aim(caster).m_82490_(range()));
            // The hand offset of 0.5 matches the one used in streamTick, so the jet does not jump
            // when the first re-aim arrives.
            FlightPacket.jet(level, caster.m_19879_(), BREATH, from, to, 1200, 0.15f, 1.05f, 22, 0.7f, 0);
            Sfx.moment(level, from, Sfx.Family.HOLY, Sfx.Moment.BREATH, 1f);
        }

        @Override
        public void streamTick(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, int tick) {
            // keep the jet following the hand toward the current hit point
            FlightPacket.jetAim(level, caster.m_19879_(), FlightCast.hand(caster, 0.5), hit);
            // Plays a half-volume breath sound at the hit point only when tick is a multiple of 8,
            // so most ticks only re-aim.
            if (tick % 8 == 0) {
                Sfx.moment(level, hit, Sfx.Family.HOLY, Sfx.Moment.BREATH, 0.5f);
            }
        }

        @Override
        public void streamPulse(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir,
                List<LivingEntity> targets) {
            // Each target takes the full damage() of 4.5; an empty list hurts no one.
            for (LivingEntity target : targets) {
                Bursts.hurtOne(caster, target, damage());
            }
        }

        @Override
        public void streamEnd(ServerLevel level, ServerPlayer caster) {
            FlightPacket.jetEnd(level, caster.m_19879_(), caster.m_20182_());
        }
    }

    public static final class Rejection extends SpewSpell {
        public Rejection() {
            super("rejection");
        }

        @Override
        public String displayName() {
            return "Rejection";
        }

        @Override
        public float manaCost() {
            return 9f;
        }

        @Override
        public float damage() {
            return 3f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Everything below branches on this flag: charged uses REPULSE_CHARGED, a value of 5.5
            // against 4.5, and damage 3 × 1.35 = 4.05 against 3.
            boolean charged = stage > 1;
            FlightCast.handSpew(level, caster, charged ? REPULSE_CHARGED : REPULSE,
                    charged ? 5.5 : 4.5, damage() * (charged ? 1.35f : 1f), true);
            Vec3 at = FlightCast.hand(caster, 0.5);
            // The push starts at the same hand point as the spew, with larger values (3.4 and 2.0)
            // when charged than when not (2.8 and 1.6).
            Bursts.knockOut(level, caster, at, charged ? 3.4 : 2.8, charged ? 2.0 : 1.6, 0.35);
        }
    }

    public static final class GoldenArcs extends ThrownSpell {
        public GoldenArcs() {
            super("golden_arcs");
        }

        @Override
        public String displayName() {
            return "Golden Arcs";
        }

        @Override
        public float manaCost() {
            return 16f;
        }

        @Override
        public float damage() {
            return 7f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Same route as Thrown.cast, but with the "holyarc" row, a blast of 1.6 and a range of
            // 26 written in place.
            PageCast.cast(level, caster, PageSpells.row("holyarc"), stage, damage(), 1.6, 26.0, null);
            FlightCast.holySounds(level, caster.m_20182_(), false);
        }
    }

    public static final class LightOfMiquella extends ThrownSpell {
        public LightOfMiquella() {
            super("light_of_miquella");
        }

        @Override
        public String displayName() {
            return "Light of Miquella";
        }

        @Override
        public float manaCost() {
            return 40f;
        }

        @Override
        public float damage() {
            return 26f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Fired from a hand offset of 0.8 along the aim; when charged the spec switches to
            // MIQUELLA's charged form, damage rises from 26 to 33.8 and the value after damage
            // grows from 4.0 to 4.6.
            FlightCast.lob(level, caster, MIQUELLA.charged(stage > 1), FlightCast.hand(caster, 0.8),
                    FlightCast.aim(caster), 0.8f, 0.1, 50, damage() * (stage > 1 ? 1.3f : 1f), stage > 1 ? 4.6 : 4.0,
                    1.0);
            FlightCast.holySounds(level, caster.m_20182_(), false);
            // A second call sound plays 1.2 above the caster's feet on top of the usual holy
            // sounds.
            Sfx.moment(level, caster.m_20182_().m_82520_(0.0, 1.2, 0.0), Sfx.Family.HOLY, Sfx.Moment.CALL, 0.9f);
        }
    }

    public static final class WrathOfGold extends GroundStrikeSpell {
        public WrathOfGold() {
            super("wrath_of_gold");
        }

        @Override
        public String displayName() {
            return "Golden Wrath";
        }

        @Override
        public float manaCost() {
            return 26f;
        }

        @Override
        public float damage() {
            return 14f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            FlightSpec sp = WRATH.charged(stage > 1);
            // L() of the chosen spec scales the reach, so a charged spec with a larger L widens
            // the hit area.
            float s = sp.L();
            Vec3 foot = caster.m_20182_();
            // the slam lands on the ground under the caster's feet
            Vec3 g = new Vec3(foot.f_82479_, Bursts.groundNear(level, foot), foot.f_82481_);
            // The landing effect sits 0.4 above the ground point and points straight down.
            FlightPacket.landing(level, sp, g.m_82520_(0.0, 0.4, 0.0), UP.m_82490_(-1.0), false);
            double reach = 2.6 * s;
            // Damage is 14, or 18.2 when charged, and feeds both the central hit and the surge
            // ring.
            float dmg = damage() * (stage > 1 ? 1.3f : 1f);
            Bursts.hit(level, caster, g.m_82520_(0.0, 0.5, 0.0), reach, dmg);
            // Knockback uses the same reach as the hit, so anything struck is also pushed.
            Bursts.knockOut(level, caster, g, reach, 1.4, 0.6);
            // A ring of WRATH_SURGE shots, 12 when charged and 8 otherwise, each carrying 40% of
            // dmg: 14 × 0.4 = 5.6, or 7.28 when charged.
            FlightCast.ring(level, caster, WRATH_SURGE, stage > 1 ? 12 : 8, 0.9f, 8.0, dmg * 0.4f, 1.4);
            Sfx.moment(level, g, Sfx.Family.HOLY, Sfx.Moment.SLAM, 1f);
        }
    }

    public static final class RadagonsRingsOfLight extends GroundStrikeSpell {
        public RadagonsRingsOfLight() {
            super("radagons_rings_of_light");
        }

        @Override
        public String displayName() {
            return "Rings of Light";
        }

        @Override
        public float manaCost() {
            return 22f;
        }

        @Override
        public float damage() {
            return 6f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            FlightSpec sp = RING.charged(stage > 1);
            float s = sp.L();
            // Worked out once before the rings are scheduled, so every ring deals the same damage,
            // 6 or 7.8 when charged.
            float dmg = damage() * (stage > 1 ? 1.3f : 1f);
            Vec3 foot = caster.m_20182_();
            Vec3 g = new Vec3(foot.f_82479_, Bursts.groundNear(level, foot), foot.f_82481_);
            // three rings, each wider and reaching further than the last
            Spectacle.at(level, caster, g, dmg).repeat(0, 3, 4, (c, k) -> {
                // Each ring gets a fresh spec whose length grows by 60% per step of k; at k = 2 it
                // is rawL × 2.2 with the value 10 + 4 × 2 = 18.
                FlightSpec ring = FlightSpec.of(School.HOLY, FlightSpec.Tier.LARGE, sp.rawL() * (1f + 0.6f * k),
                        sp.rw(), 0, 0f, 10 + 4 * k, 6);
                FlightPacket.landing(level, ring, g.m_82520_(0.0, 0.3, 0.0), UP.m_82490_(-1.0), false);
                // The hit radius grows with k as well; at k = 2 it is (1.2 + 1.8) × s = 3.0 × s.
                Bursts.hit(level, caster, g.m_82520_(0.0, 0.4, 0.0), (1.2 + k * 0.9) * s, dmg);
                // Pitch rises by 0.15 per step, so later rings sound higher.
                Sfx.moment(level, g, Sfx.Family.HOLY, Sfx.Moment.LAND, 0.7f + k * 0.15f);
            }).play();
            // The call sound plays once at the ground point, apart from the per-ring landing
            // sounds.
            Sfx.moment(level, g, Sfx.Family.HOLY, Sfx.Moment.CALL, 0.8f);
        }
    }

    public static final class Heal extends BuffSpell {
        public Heal() {
            super("heal");
        }

        @Override
        public String displayName() {
            return "Heal";
        }

        @Override
        public float manaCost() {
            return 14f;
        }

        @Override
        public float damage() {
            // Zero because the cast only heals and buffs the caster and hurts no one.
            return 0f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            Vec3 foot = caster.m_20182_();
            Vec3 g = new Vec3(foot.f_82479_, Bursts.groundNear(level, foot), foot.f_82481_);
            // The burst sits 0.4 above the ground under the caster and points down, like the
            // landings in the strike spells.
            FlightCast.burst(level, HEAL, g.m_82520_(0.0, 0.4, 0.0), UP.m_82490_(-1.0));
            // Heals the caster by 4, or 6 when charged.
            caster.m_5634_(stage > 1 ? 6f : 4f);
            // Adds a mob effect at amplifier 1 lasting 80 ticks, or 120 when charged.
            caster.m_7292_(new MobEffectInstance(MobEffects.f_19605_, stage > 1 ? 120 : 80, 1));
            Sfx.moment(level, g, Sfx.Family.HOLY, Sfx.Moment.CALL, 0.8f);
        }
    }

    public static final class RiteOfSpears extends GroundStrikeSpell {
        public RiteOfSpears() {
            super("rite_of_spears");
        }

        @Override
        public String displayName() {
            return "Spears of Light";
        }

        @Override
        public float manaCost() {
            return 34f;
        }

        @Override
        public float damage() {
            return 11f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // The target is found by FlightCast.foe within 24, the same reach as the shot's range,
            // and is passed where Thrown.cast passes null.
            PageCast.cast(level, caster, PageSpells.row("spears"), stage, damage(), 1.8, 24.0,
                    FlightCast.foe(level, caster, patch, 24.0));
            FlightCast.holySounds(level, caster.m_20182_(), false);
        }
    }
}
