/*
 * Turns each received flight packet into a visible effect on the client. One-shot kinds call a
 * Flight method once. Long-running kinds are queued in FlightFx, and the held ones (jets and
 * beams) are stored under the packet id so later aim and end packets can find them. Particle
 * registration hands each family's sprite set to Flight, and its provider returns null for every
 * spawn request, so these particle types only supply sprites.
 */
package com.bk.spellcraft.vfx.flight;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The client half of the flight system. Registers the particle families' sprite sets and plays received
 * packets.
 */
@OnlyIn(Dist.CLIENT)
public final class FlightClient {

    private FlightClient() {
    }

    public static void registerParticles(RegisterParticleProvidersEvent event) {
        for (var e : FlightParticles.FAMILIES.entrySet()) {
            String family = e.getKey();
            RegistryObject<SimpleParticleType> type = e.getValue();
            // The sprite set is stored under the family key from FlightParticles.FAMILIES, so each
            // family registered here gets exactly one call to Flight.sprites.
            event.registerSpriteSet(type.get(), sprites -> {
                Flight.sprites(family, sprites);
                return (options, level, x, y, z, vx, vy, vz) -> null;
            });
        }
    }

    /** Apply one received flight packet. */
    public static void play(FlightPacket msg) {
        FlightSpec sp = msg.spec;
        // Flight.SIZE is shared static state, set before dispatch so every handler below reads
        // this packet's size; the next packet overwrites it, even for kinds whose handler ignores
        // the spec.
        Flight.SIZE = sp.size();
        switch (msg.kind) {
            case LANDING -> Flight.landing(sp, msg.at, msg.dir, false);
            case LANDING_SMALL -> Flight.landing(sp, msg.at, msg.dir, true);
            case LAUNCH -> Flight.launchFlash(sp, msg.at, msg.dir);
            // A HAND packet from the builder without a mode carries no floats, so the mode falls
            // back to 0.
            case HAND -> Flight.handBurst(sp, msg.at, msg.dir, msg.f.length > 0 ? Math.round(msg.f[0]) : 0);
            // Float layout: len, height, radius, speed, density, turn, then an optional storm
            // flag; a missing seventh float or 0 means no storm.
            case VORTEX -> FlightFx.add(new Flight.Vortex(sp, msg.at, msg.dir,
                    Math.round(msg.f[0]), msg.f[1], msg.f[2], msg.f[3], Math.round(msg.f[4]), msg.f[5],
                    msg.f.length > 6 && msg.f[6] > 0f));
            // Scale defaults to 1 when only rise, hold and sink were sent.
            case SURGE -> FlightFx.add(new Flight.Surge(sp, msg.at,
                    Math.round(msg.f[0]), Math.round(msg.f[1]), Math.round(msg.f[2]),
                    msg.f.length > 3 ? msg.f[3] : 1f, msg.dir));
            case CHIPS -> {
                // f[0] is the half width and f[1] the per-shard count, and the rest are ranks; for
                // example, a 5-float packet yields 3 ranks starting at f[2].
                float[] ranks = new float[msg.f.length - 2];
                System.arraycopy(msg.f, 2, ranks, 0, ranks.length);
                Flight.chips(msg.at, msg.dir, msg.f[0], ranks, Math.round(msg.f[1]));
            }
            case PILLAR -> Flight.pillar(msg.at, msg.f[0]);
            case EMBERS -> Flight.embers(msg.at, Math.round(msg.f[0]), msg.f[1]);
            case JET -> FlightFx.add(msg.id, new Flight.Jet(sp, msg.at, msg.dir,
                    Math.round(msg.f[0]), msg.f[1], msg.f[2], Math.round(msg.f[3]), msg.f[4], Math.round(msg.f[5])));
            // An aim for an id with no live jet, such as one already ended or removed, is silently
            // ignored.
            case JET_AIM -> { if (FlightFx.byId(msg.id) instanceof Flight.Jet j) j.aim(msg.at, msg.dir); }
            case JET_END -> FlightFx.remove(msg.id);
            case BEAM -> {
                // A live beam that has not ended is re-aimed in place; otherwise (no entry,
                // another script type, or an ended beam) a new Beam is stored under the id, and
                // add(id, …) drops the old script.
                if (FlightFx.byId(msg.id) instanceof Flight.Beam b && b.ended < 0) {
                    b.aim(msg.at, msg.dir);
                } else {
                    FlightFx.add(msg.id, new Flight.Beam(sp, msg.at, msg.dir, msg.f[0]));
                }
            }
            case BEAM_END -> { if (FlightFx.byId(msg.id) instanceof Flight.Beam b) b.end(); }
            case FIELD -> FlightFx.add(new Flight.Field(sp, msg.at, Math.round(msg.f[0]), Math.round(msg.f[1]),
                    msg.f[2], msg.f[3], msg.f[4], msg.f[5], msg.f.length > 6 && msg.f[6] > 0f));
            case TIDE -> FlightFx.add(new Flight.Tide(sp, msg.at, msg.dir,
                    Math.round(msg.f[0]), msg.f[1], msg.f[2]));
            case SLASH -> FlightFx.add(new Flight.Slash(sp, msg.at, msg.dir, msg.f[0], msg.f[1],
                    Math.round(msg.f[2]), Math.round(msg.f[3]), msg.f[4], msg.f[5] > 0f));
            case DISSOLVE -> Flight.dissolve(sp, msg.at, msg.dir);
        }
    }
}
