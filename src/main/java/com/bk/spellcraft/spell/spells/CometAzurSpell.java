/*
 * Comet Azur as a stream spell: StreamSpell drives the channel through streamStart, repeated
 * streamTick and streamPulse calls, then streamEnd. This class supplies fixed costs, pulse timing,
 * range and damage, and reads beam width and length from the page row "azur". streamTick draws the
 * beam each tick and closes the channel once the row's length is reached. streamPulse damages the
 * targets it is handed and plays a hit sound at the beam's end point.
 */
package com.bk.spellcraft.spell.spells;

import com.bk.spellcraft.spell.StreamChannel;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.flight.FlightPacket;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.PageSpells;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Comet Azur — 페이지의 azur 행을 쓰는 FlightPacket.beam 채널 ({@link StreamSpell}). */
public class CometAzurSpell extends StreamSpell {

    private static final PageSpells.Row ROW = PageSpells.row("azur");

    public CometAzurSpell() {
        super("comet_azur");
    }

    @Override public String displayName() { return "Comet Azur"; }
    @Override public float manaCost() { return 55f; }
    @Override public float pulseCost() { return 7f; }
    @Override public int pulseTicks() { return 5; }
    @Override public double range() { return 42d; }
    /**
     * Hit radius is half the drawn beam width plus 0.35; with the fallback width 1.3 that gives
     * 0.65 + 0.35 = 1.0.
     */
    @Override public double beamRadius() { return ROW.sub("beam").f("width", 1.3f) * 0.5d + 0.35d; }
    @Override public int channelSlowAmp() { return 2; }
    @Override public float damage() { return 14f; }

    private static FlightSpec spec() { return ROW.spec(); }

    @Override
    public void streamStart(ServerLevel level, ServerPlayer caster) {
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS,
                1.1f, 0.75f);
    }

    @Override
    public void streamEnd(ServerLevel level, ServerPlayer caster) {
        // streamEnd is where the beam packet stream is closed; streamTick only ever sends beam
        // frames or ends the channel.
        FlightPacket.beamEnd(level, caster.m_19879_(), caster.m_20182_());
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS,
                0.7f, 1.3f);
    }

    @Override
    public void streamTick(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, int tick) {
        // 빔 길이(틱)를 넘기면 채널을 여기서 닫는다.
        int len = ROW.sub("beam").i("len", 44);
        // The check runs before drawing, so the tick equal to len (44 with the fallback) ends the
        // channel without sending a beam frame.
        if (tick >= len) { StreamChannel.endNow(caster); return; }
        FlightPacket.beam(level, caster.m_19879_(), spec(), from, hit, ROW.sub("beam").f("width", 1.3f));
    }

    @Override
    public void streamPulse(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir,
                               List<LivingEntity> targets) {
        for (LivingEntity e : targets) e.m_6469_(Bursts.damage(caster), damage());
        level.m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                SoundEvents.f_11823_, SoundSource.PLAYERS, 1.0f, 1.1f);
    }
}
