package com.bk.spellcraft.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.vfx.effect.Art;
import com.bk.spellcraft.vfx.entity.BeamEntity;
import com.bk.spellcraft.vfx.entity.HeaveEntity;
import com.bk.spellcraft.vfx.entity.SpikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Job 18: `render` draws each of the five entity types while a spell's entities are alive. */
class RenderersTest {
    /**
     * A render line reads "<type>#<id> at <pos>: <n> vertices". Group 1 is the entity type name.
     */
    private static final Pattern DRAWN = Pattern.compile("(?m)^(\\w+)#\\d+ at [^:]*: \\d+ vertices");
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        server.run("mode epicfight");
        server.run("hold bks_spellcraft:meteorite_staff");
        server.run("tick 2");
    }

    /** Ticks and renders {@code renders} times; the entity types drawn with vertices go into {@code drawn}. */
    private static void render(int renders, Set<String> drawn) {
        for (int i = 0; i < renders; i++) {
            server.run("tick 5");
            String out = server.run("render");
            // Any "! " in the render output fails the test, with the whole output as the message.
            assertFalse(out.contains("! "), out);
            for (Matcher m = DRAWN.matcher(out); m.find(); ) drawn.add(m.group(1));
        }
    }

    @Test
    void everyEntityTypeIsDrawnByItsRenderer() {
        Set<String> drawn = new TreeSet<>();
        // a thrown body (surge), a spike wall, a lifted ground (heave)
        for (String spell : new String[] {"glintstone_pebble", "blades_of_stone", "all_mighty_push"}) {
            server.run("/spellcraft cast " + spell);
            render(12, drawn);
        }
        // no spell of this mod spawns the effect and beam bodies: the mod's own art scripts do
        Art.SUNDERING.cast(server.level(), server.player(), server.player().m_20182_(), 0F);
        Art.LASER.cast(server.level(), server.player(), server.player().m_20182_(), 0F);
        render(6, drawn);
        // Both sets compare by content, so drawing order doesn't matter. An extra type fails the
        // test as surely as a missing one.
        assertEquals(Set.of("beam", "heave", "spike", "surge", "vfx"), drawn);
    }

    /** The triple lance art fires three ice lances side by side. */
    @Test
    void tripleLanceFiresThreeLances() {
        server.run("tick 80"); // earlier beams run out
        Art.TRIPLE_LANCE.cast(server.level(), server.player(), server.player().m_20182_(), 0F);
        server.run("tick 1");
        // Counts every beam in the level one tick after the cast, hence the wait for earlier beams
        // above.
        assertEquals(3, server.level().allEntities().stream().filter(e -> e instanceof BeamEntity).count());
    }

    /** A heave lump's client copy fades out over the last ten ticks of the fuse the server gave it. */
    @Test
    void heaveFadesOutAtTheEndOfItsOwnFuse() {
        // The last argument is the fuse of 15 ticks. Eight ticks later the lump is inside its
        // final ten, so its alpha must already be below 1.
        HeaveEntity lump = new HeaveEntity(server.level(), 0.5, 70, 0.5, Vec3.f_82478_, "minecraft:dirt", 0.5F, 15);
        server.level().m_7967_(lump);
        server.run("tick 8");
        // Looked up by id in the client level, so the check shows that the server's fuse reached
        // the client copy.
        HeaveEntity copy = (HeaveEntity) Minecraft.m_91087_().f_91073_.m_6815_(lump.m_19879_());
        assertTrue(copy.getAlpha(0F) < 1F, "7 ticks of its 15 left");
    }

    /** Each quad of a needle spike's solid boxes is wound counter-clockwise seen from its normal's side. */
    @Test
    void needleSpikeQuadsFaceTheirNormals() {
        server.run("/spellcraft cast blades_of_stone");
        server.run("tick 28");
        List<Vector3f> quad = new ArrayList<>();
        Vector3f normal = new Vector3f();
        // A one-element array, because the anonymous recorder cannot reassign a captured local.
        int[] quads = {0};
        VertexConsumer recorder = new VertexConsumer() {
            @Override public VertexConsumer m_5483_(double x, double y, double z) {
                quad.add(new Vector3f((float) x, (float) y, (float) z));
                return this;
            }
            @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { return this; }
            @Override public VertexConsumer m_86008_(int overlay) { return this; }
            @Override public VertexConsumer m_85969_(int light) { return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) {
                normal.set(x, y, z);
                return this;
            }
            @Override public void m_5752_() {
                // Vertices gather until four form a quad. Only then is the winding checked and the
                // list cleared.
                if (quad.size() < 4) return;
                Vector3f a = new Vector3f(quad.get(1)).sub(quad.get(0));
                Vector3f b = new Vector3f(quad.get(2)).sub(quad.get(1));
                // Edge v0→v1 crossed with edge v1→v2 points out of a counter-clockwise face. Its
                // dot with the most recently set normal must be positive.
                assertTrue(a.cross(b).dot(normal) > 0F, "quad " + quad + " wound against its normal " + normal);
                quad.clear();
                quads[0]++;
            }
        };
        Minecraft mc = Minecraft.m_91087_();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof SpikeEntity spike && spike.isNeedle()) {
                // Every render type gets the recorder, so all of the needle's vertices reach the
                // check.
                mc.m_91290_().m_114384_(e, 0, 0, 0, 0F, 1F, new PoseStack(), type -> recorder, 0xF000F0);
            }
        }
        // Fails if no needle spike was present to draw, which would otherwise pass with nothing
        // checked.
        assertTrue(quads[0] > 0, "no needle spike drawn");
    }
}
