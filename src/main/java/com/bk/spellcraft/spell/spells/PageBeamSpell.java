/*
 * A stream beam spell built from constructor data, so one class serves both the golden_ray and
 * lance_of_light factories. Each instance holds mana, per-pulse cost, pulse interval, damage, slow
 * amplifier and an Sfx family, and reads its beam width and length from the page row named by
 * rowKey. StreamSpell calls streamStart for the gather sound, streamTick to send a beam frame or
 * force the end, streamPulse for damage plus a fire sound at the hit point, and streamEnd for the
 * beam-end packet.
 */
package com.bk.spellcraft.spell.spells;

import com.bk.spellcraft.spell.StreamChannel;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.flight.FlightPacket;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.PageSpells;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** 페이지 행 기반 빔 채널 ({@link StreamSpell}) — Golden Ray, Lance of Light.
 * 몸은 같고 행 key, 수치, SFX family 만 바꿔 끼운다. */
public class PageBeamSpell extends StreamSpell {

    private final String name, rowKey;
    private final float mana, pulse, dmg;
    private final int pulseTicks, slow;
    private final Sfx.Family family;

    public PageBeamSpell(String id, String name, String rowKey, float mana, float pulse, int pulseTicks,
                         float damage, int slow, Sfx.Family family) {
        super(id);
        this.name = name; this.rowKey = rowKey; this.mana = mana; this.pulse = pulse;
        this.pulseTicks = pulseTicks; this.dmg = damage; this.slow = slow; this.family = family;
    }

    /**
     * Golden Ray is the cheaper, faster-pulsing variant: 18 mana, 3 per pulse every 4 ticks, 5
     * damage, slow amplifier 1.
     */
    public static PageBeamSpell goldenRay() {
        return new PageBeamSpell("golden_ray", "Golden Ray", "holyray",
                18f, 3f, 4, 5f, 1, Sfx.Family.HOLY);
    }

    public static PageBeamSpell lanceOfLight() {
        return new PageBeamSpell("lance_of_light", "Lance of Light", "holylance",
                45f, 6f, 5, 12f, 2, Sfx.Family.HOLY);
    }

    /**
     * The row is looked up on every call rather than stored, so each getter and stream hook below
     * goes through PageSpells.row(rowKey) again.
     */
    private PageSpells.Row row() { return PageSpells.row(rowKey); }

    @Override public String displayName() { return name; }
    @Override public float manaCost() { return mana; }
    @Override public float pulseCost() { return pulse; }
    @Override public int pulseTicks() { return pulseTicks; }
    @Override public double range() { return 40d; }
    /**
     * Half the beam width plus 0.35; the fallback width 0.9 gives 0.45 + 0.35 = 0.8.
     */
    @Override public double beamRadius() { return row().sub("beam").f("width", 0.9f) * 0.5d + 0.35d; }
    @Override public int channelSlowAmp() { return slow; }
    @Override public float damage() { return dmg; }

    private FlightSpec spec() { return row().spec(); }

    @Override
    public void streamStart(ServerLevel level, ServerPlayer caster) {
        Sfx.moment(level, caster.m_20182_(), family, Sfx.Moment.BEAM_GATHER);
    }

    @Override
    public void streamEnd(ServerLevel level, ServerPlayer caster) {
        FlightPacket.beamEnd(level, caster.m_19879_(), caster.m_20182_());
    }

    @Override
    public void streamTick(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, int tick) {
        int len = row().sub("beam").i("len", 24);   // 안전캡 — 자연 만료는 여기서 닫는다
        // With the fallback len of 24, tick 24 ends the channel and returns before a beam frame is
        // sent; each earlier tick sends one.
        if (tick >= len) { StreamChannel.endNow(caster); return; }
        FlightPacket.beam(level, caster.m_19879_(), spec(), from, hit, row().sub("beam").f("width", 0.9f));
    }

    @Override
    public void streamPulse(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir,
                               List<LivingEntity> targets) {
        for (LivingEntity e : targets) e.m_6469_(Bursts.damage(caster), damage());
        Sfx.moment(level, hit, family, Sfx.Moment.BEAM_FIRE, 0.8f);
    }
}
