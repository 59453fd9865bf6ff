/*
 * Carries one flight event from the server to nearby clients. The static builders each fix a Kind
 * and pack that kind's parameters into the float array f in the order FlightClient reads them.
 * Each builder calls send, which targets clients within 64 blocks of the packet's position. encode
 * and decode write and read the fields in one shared order. handle queues FlightClient.play on the
 * client's main thread.
 */
package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.network.SpellNetwork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One cast moment, server → clients. Carries a {@link FlightSpec} (so every observer renders the identical
 * recipe) plus the kind of flight and a few parameters. Compact: kind + spec + position/direction +
 * a short float array whose meaning is fixed per {@link Kind} (see each builder and {@link FlightClient}).
 */
public final class FlightPacket {

    /**
     * The ordinal is the wire value, so sender and receiver must share this exact constant order.
     */
    public enum Kind {
        LANDING, LANDING_SMALL, LAUNCH, HAND, PILLAR, EMBERS, JET, JET_AIM, VORTEX, SURGE, CHIPS, JET_END, FIELD, TIDE, DISSOLVE,
        BEAM, BEAM_END, SLASH
    }

    public final Kind kind;
    public final FlightSpec spec;
    public final Vec3 at;
    /**
     * Sent as three floats, so it arrives with float precision, while at keeps its doubles.
     */
    public final Vec3 dir;
    /** Server-assigned id for the held kinds (JET, JET_AIM, JET_END, BEAM, BEAM_END); 0 for one-shots. */
    public final int id;
    /**
     * The meaning of each slot depends on kind; its length is written as a single byte.
     */
    public final float[] f;

    public FlightPacket(Kind kind, FlightSpec spec, Vec3 at, Vec3 dir, int id, float... f) {
        this.kind = kind;
        this.spec = spec;
        this.at = at;
        this.dir = dir;
        this.id = id;
        this.f = f;
    }

    /** Fan a packet out to all clients within 64 blocks. */
    public static void send(ServerLevel level, FlightPacket msg) {
        // The target point is at msg.at with radius 64, in the level given by level.m_46472_().
        SpellNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                msg.at.f_82479_, msg.at.f_82480_, msg.at.f_82481_, 64, level.m_46472_())), msg);
    }

    // ---- one builder per cast phase ----

    public static void landing(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir, boolean small) {
        send(l, new FlightPacket(small ? Kind.LANDING_SMALL : Kind.LANDING, spec, at, dir, 0));
    }

    public static void launch(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir) {
        send(l, new FlightPacket(Kind.LAUNCH, spec, at, dir, 0));
    }

    public static void hand(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir) {
        send(l, new FlightPacket(Kind.HAND, spec, at, dir, 0));
    }

    /** Hand burst with a gesture mode. */
    public static void hand(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir, int mode) {
        // The int mode travels as a float and is rounded back with Math.round on the client.
        send(l, new FlightPacket(Kind.HAND, spec, at, dir, 0, mode));
    }

    public static void pillar(ServerLevel l, Vec3 groundAt, float height) {
        // PILLAR, EMBERS, CHIPS, JET_AIM, JET_END and BEAM_END carry a fixed spec because encode
        // always writes one; their client handlers take no spec, though play still sets
        // Flight.SIZE from it.
        send(l, new FlightPacket(Kind.PILLAR, FlightSpec.fire(FlightSpec.Tier.MID, 1f, .2f, 0, 0f, 0, 0), groundAt, UP, 0, height));
    }

    public static void embers(ServerLevel l, Vec3 at, int n, float s) {
        send(l, new FlightPacket(Kind.EMBERS, FlightSpec.fire(FlightSpec.Tier.MID, 1f, .2f, 0, 0f, 0, 0), at, UP, 0, n, s));
    }

    public static void jet(ServerLevel l, int id, FlightSpec spec, Vec3 from, Vec3 to, int len, float cone, float speed, int density, float size, int scorch) {
        // to is sent in the dir slot; the float order len, cone, speed, density, size, scorch
        // matches FlightClient's indices 0 to 5, where len, density and scorch are rounded back to
        // ints.
        send(l, new FlightPacket(Kind.JET, spec, from, to, id, len, cone, speed, density, size, scorch));
    }

    public static void jetAim(ServerLevel l, int id, Vec3 from, Vec3 to) {
        send(l, new FlightPacket(Kind.JET_AIM, FlightSpec.fire(FlightSpec.Tier.MID, 1f, .2f, 0, 0f, 0, 0), from, to, id));
    }

    /** Starts the beam with this id, or re-aims it if it is still running. */
    public static void beam(ServerLevel l, int id, FlightSpec spec, Vec3 from, Vec3 to, float width) {
        send(l, new FlightPacket(Kind.BEAM, spec, from, to, id, width));
    }

    public static void beamEnd(ServerLevel l, int id, Vec3 near) {
        send(l, new FlightPacket(Kind.BEAM_END, FlightSpec.glint(FlightSpec.Tier.MID, 1f, .2f, 0, 0f, 0, 0), near, UP, id));
    }

    public static void jetEnd(ServerLevel l, int id, Vec3 near) {
        send(l, new FlightPacket(Kind.JET_END, FlightSpec.fire(FlightSpec.Tier.MID, 1f, .2f, 0, 0f, 0, 0), near, UP, id));
    }

    public static void vortex(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir, int len, float height, float radius, float speed, int density, float turn) {
        // The trailing 0f is the storm flag at index 6; storm sends the same layout with 1f.
        send(l, new FlightPacket(Kind.VORTEX, spec, at, dir, 0, len, height, radius, speed, density, turn, 0f));
    }

    /** The storm variant of {@link #vortex}: same parameters with the storm flag set. */
    public static void storm(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir, int len, float height, float radius, float speed, int density, float turn) {
        send(l, new FlightPacket(Kind.VORTEX, spec, at, dir, 0, len, height, radius, speed, density, turn, 1f));
    }

    public static void surge(ServerLevel l, FlightSpec spec, Vec3 site, int rise, int hold, int sink) {
        // Delegates with scale 1, which matches the client default when the scale float is absent.
        surge(l, spec, site, rise, hold, sink, 1f);
    }

    public static void surge(ServerLevel l, FlightSpec spec, Vec3 site, int rise, int hold, int sink, float scale) {
        // UP fills the direction slot, so the client gets straight up as the surge's facing.
        send(l, new FlightPacket(Kind.SURGE, spec, site, UP, 0, rise, hold, sink, scale));
    }

    /** @param forward the surge's facing, sent in place of straight up. */
    public static void surge(ServerLevel l, FlightSpec spec, Vec3 site, Vec3 forward, int rise, int hold, int sink, float scale) {
        send(l, new FlightPacket(Kind.SURGE, spec, site, forward, 0, rise, hold, sink, scale));
    }

    /** Packs halfWidth and perShard ahead of the ranks into the float array. */
    public static void chips(ServerLevel l, Vec3 at, Vec3 forward, float halfWidth, float[] ranks, int perShard) {
        // Two header floats precede the ranks; for example, three ranks give a 5-float array,
        // which the client splits back at index 2.
        float[] f = new float[2 + ranks.length];
        f[0] = halfWidth; f[1] = perShard;
        System.arraycopy(ranks, 0, f, 2, ranks.length);
        send(l, new FlightPacket(Kind.CHIPS, FlightSpec.fire(FlightSpec.Tier.MID, 1f, .2f, 0, 0f, 0, 0), at, forward, 0, f));
    }

    /**
     * Used as the direction for kinds whose builders take no direction of their own.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    public static void field(ServerLevel l, FlightSpec spec, Vec3 at, int type, int len, float radius, float scale, float p1, float p2, boolean shatter) {
        // shatter is sent as 1f or 0f, and the client treats any value above 0 as true.
        send(l, new FlightPacket(Kind.FIELD, spec, at, UP, 0, type, len, radius, scale, p1, p2, shatter ? 1f : 0f));
    }

    public static void tide(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir, int len, float width, float speed) {
        send(l, new FlightPacket(Kind.TIDE, spec, at, dir, 0, len, width, speed));
    }

    public static void slash(ServerLevel l, FlightSpec spec, Vec3 pivot, Vec3 fwd, float sweep, float reach, int ticks, int rate, float scale, boolean single) {
        // single becomes f[5], and the client reads any value above 0 there as true.
        send(l, new FlightPacket(Kind.SLASH, spec, pivot, fwd, 0, sweep, reach, ticks, rate, scale, single ? 1f : 0f));
    }

    public static void dissolve(ServerLevel l, FlightSpec spec, Vec3 at, Vec3 dir) {
        send(l, new FlightPacket(Kind.DISSOLVE, spec, at, dir, 0));
    }

    // ---- network plumbing ----

    public static void encode(FlightPacket msg, FriendlyByteBuf buf) {
        // The write order here must mirror decode exactly; any change has to be made on both
        // sides.
        buf.writeByte(msg.kind.ordinal());
        msg.spec.write(buf);
        buf.writeDouble(msg.at.f_82479_);
        buf.writeDouble(msg.at.f_82480_);
        buf.writeDouble(msg.at.f_82481_);
        buf.writeFloat((float) msg.dir.f_82479_);
        buf.writeFloat((float) msg.dir.f_82480_);
        buf.writeFloat((float) msg.dir.f_82481_);
        // Written with m_130130_ and read back in decode with m_130242_.
        buf.m_130130_(msg.id);
        buf.writeByte(msg.f.length);
        for (float v : msg.f) buf.writeFloat(v);
    }

    public static FlightPacket decode(FriendlyByteBuf buf) {
        // An ordinal above the last constant is clamped to the final Kind instead of indexing past
        // the array.
        Kind kind = Kind.values()[Math.min(Kind.values().length - 1, buf.readByte())];
        FlightSpec spec = FlightSpec.read(buf);
        Vec3 at = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        // The direction floats are widened back to doubles, so at most float precision survives
        // the trip.
        Vec3 dir = new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat());
        int id = buf.m_130242_();
        int n = buf.readByte();
        float[] f = new float[n];
        for (int i = 0; i < n; i++) f[i] = buf.readFloat();
        return new FlightPacket(kind, spec, at, dir, id, f);
    }

    public static void handle(FlightPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork runs play on the main thread, and DistExecutor runs it only on the client
        // dist, so a server never touches FlightClient.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FlightClient.play(msg)));
        // The packet is marked handled right away, before the queued work has run.
        c.setPacketHandled(true);
    }
}
