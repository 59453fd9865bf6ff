/*
 * Keeps a cast glow per entity on the client, keyed by entity id, fed by show() and counted down
 * once per client tick. While an entry has ticks left, onClientTick draws a glow at the hand or
 * staff tip through Flight.handGlow. castingOf and blendOf turn the same entry into item property
 * values for the staff model. The position comes from the Tool_L or Tool_R joint of the animated
 * pose when that resolves, otherwise from an estimate off the eye position. All entries are
 * dropped on logout.
 */
package com.bk.spellcraft.client;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.registry.SpellTags;
import com.bk.spellcraft.spell.SpellLore;
import com.bk.spellcraft.vfx.flight.Flight;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.School;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client-side cast glow per entity, driven by the server.
 *
 * Each entry counts down its ticks; while alive it draws a hand glow at the
 * casting hand (or staff tip) and feeds the staff's casting and blend item
 * properties. An ended hold shrinks to at most {@link #BLEND_TICKS} for the fade-out.
 */
@Mod.EventBusSubscriber(modid = SpellCraftMod.MOD_ID, value = Dist.CLIENT)
public final class CastGlowClient {

    /** Fade-in/fade-out length in ticks. */
    private static final int BLEND_TICKS = 3;

    /**
     * total is the full length of the current glow, so total - ticksLeft counts ticks since it
     * began, which blendOf uses for the fade-in; heat stays within 1..3.
     */
    private static final class Entry {
        int school;
        int ticksLeft;
        int total;
        int heat = 1;
    }

    /**
     * Entries leave the map only when their countdown reaches 0 or on logout.
     */
    private static final Map<Integer, Entry> LIT = new HashMap<>();
    /** School index -> draw school for the flight effects. */
    private static final School[] DRAWN = {
            School.FIRE, School.WIND, School.FROST, School.BLOOD, School.ROT,
            School.HOLY, School.LIGHTNING, School.FRENZY, School.GLINT, School.DARK,
            School.POISON};

    /**
     * Distances along the tool joint's local z axis, passed to jointPoint as alongZ: a short
     * offset for a hand, a longer one to reach a staff tip.
     */
    private static final double HAND_POINT = -0.12;
    private static final double STAFF_TIP = -0.85;

    private CastGlowClient() {
    }

    /**
     * Extends a glow without restarting its fade-in: with total 20 and ticksLeft 15 (5 elapsed),
     * show(…, 30, …) gives ticksLeft 30 and total 35, so 5 ticks still count as elapsed. A new
     * entry starts at 0/0, so total becomes ticks.
     */
    public static void show(int entityId, int school, int ticks, int heat) {
        if (ticks <= 0) {
            // server's hold ended: keep only the fade-out
            Entry e = LIT.get(entityId);
            // A hold with 10 ticks left drops to 3, so the glow fades over its last 3 ticks; a
            // remainder already below 3 is kept.
            if (e != null) e.ticksLeft = Math.min(e.ticksLeft, BLEND_TICKS);
            return;
        }
        Entry e = LIT.computeIfAbsent(entityId, id -> new Entry());
        e.school = school;
        int elapsed = e.total - e.ticksLeft;
        e.ticksLeft = Math.max(e.ticksLeft, ticks);
        e.total = elapsed + e.ticksLeft;
        e.heat = Math.max(1, Math.min(3, heat));
    }

    /**
     * Value of the staff's casting item property: 0 = not casting,
     * otherwise the casting school + 1.
     */
    public static int castingOf(Entity entity) {
        Entry e = entity == null ? null : LIT.get(entity.m_19879_());
        // Adding 1 keeps 0 free to mean not casting, so school 0 reports 1.
        return e == null || e.ticksLeft <= 0 ? 0 : e.school + 1;
    }

    /**
     * Cast blend, 0..BLEND_TICKS+1: 0 idle, 1..BLEND_TICKS while fading in or
     * out, BLEND_TICKS+1 while the cast is held.
     */
    public static int blendOf(Entity entity) {
        Entry e = entity == null ? null : LIT.get(entity.m_19879_());
        if (e == null || e.ticksLeft <= 0) return 0;
        // With BLEND_TICKS 3: ticks since start 0, 1 and 2 return 1, 2 and 3; then 4 while held;
        // the last three ticks return 3, 2 and 1.
        int since = e.total - e.ticksLeft;
        if (since < BLEND_TICKS) return since + 1;
        if (e.ticksLeft <= BLEND_TICKS) return e.ticksLeft;
        return BLEND_TICKS + 1;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || LIT.isEmpty()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            for (Map.Entry<Integer, Entry> en : LIT.entrySet()) {
                if (en.getValue().ticksLeft <= 0) continue;
                // Entities that are not loaded or not living are not drawn, but their entries
                // still count down below.
                if (level.m_6815_(en.getKey()) instanceof LivingEntity le) {
                    glow(le, en.getValue());
                }
            }
        }

        // Counting down after drawing means a glow shown for 1 tick draws once and is then
        // removed.
        LIT.values().removeIf(e -> --e.ticksLeft <= 0);
    }

    private static void glow(LivingEntity le, Entry e) {
        // A school outside DRAWN draws nothing, though castingOf still reports it.
        if (e.school < 0 || e.school >= DRAWN.length) return;
        ItemStack main = le.m_21205_();
        ItemStack off = le.m_21206_();
        boolean mainStaff = main.m_204117_(SpellTags.STAVES);
        boolean mainSeal = mainStaff || main.m_204117_(SpellTags.SEALS);
        // The off hand glows only when the main hand holds a non-empty item that is neither staff
        // nor seal and the off hand is empty, a staff or a seal; an empty main hand uses the main
        // hand.
        boolean left = !main.m_41619_() && !mainSeal
                && (off.m_41619_() || off.m_204117_(SpellTags.STAVES) || off.m_204117_(SpellTags.SEALS));
        boolean staffHand = left ? off.m_204117_(SpellTags.STAVES) : mainStaff;
        double z = staffHand ? STAFF_TIP : HAND_POINT;
        Vec3 origin = null;
        Vec3 forward = le.m_20154_();
        Vec3[] joint = jointPoint(le, left, z);
        // A resolved joint supplies both the position and the direction, replacing the look
        // vector.
        if (joint != null) { origin = joint[0]; forward = joint[1]; }
        if (origin == null) {
            // no joint available: estimate the hand from the eye position
            Vec3 view = le.m_20154_();
            // A horizontal vector perpendicular to the view, unit length, flipped for the off
            // hand.
            Vec3 right = new Vec3(-view.f_82481_, 0, view.f_82479_).m_82541_().m_82490_(left ? -1 : 1);
            Vec3 eye = le.m_146892_();
            // Staff tip: 1.05 forward, 0.22 sideways, 0.05 down; hand: 0.45 forward, 0.3 sideways,
            // 0.25 down.
            origin = staffHand
                    ? eye.m_82549_(view.m_82490_(1.05)).m_82549_(right.m_82490_(0.22)).m_82520_(0, -0.05, 0)
                    : eye.m_82549_(view.m_82490_(0.45)).m_82549_(right.m_82490_(0.3)).m_82520_(0, -0.25, 0);
        }
        FlightSpec handSpec = FlightSpec.of(DRAWN[e.school], FlightSpec.Tier.MID,
                1f, 0.2f, 0, 0f, 0, 0);
        Flight.handGlow(handSpec, origin, forward, e.heat, staffHand);
    }

    /**
     * World position along the hand's tool joint and its direction, from the
     * client animator pose; null when unavailable.
     */
    private static Vec3[] jointPoint(LivingEntity le, boolean left, double alongZ) {
        // Any runtime failure while reading the pose returns null, so the caller falls back to the
        // eye estimate.
        try {
            LivingEntityPatch<?> patch =
                    EpicFightCapabilities.getEntityPatch(le, LivingEntityPatch.class);
            if (patch == null || patch.getArmature() == null || patch.getClientAnimator() == null)
                return null;
            Joint joint = patch.getArmature().searchJointByName(left ? "Tool_L" : "Tool_R");
            if (joint == null) return null;
            Pose pose = patch.getClientAnimator().getPose(1.0f);
            Vec3 p = le.m_20318_(1.0f);
            // World transform of the model: translate to the entity's position, turn 180° about Y,
            // then apply the patch's model matrix.
            OpenMatrix4f model = OpenMatrix4f.createTranslation((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                    .rotateDeg(180f, Vec3f.Y_AXIS)
                    .mulBack(patch.getModelMatrix(1.0f));
            OpenMatrix4f jointTf = patch.getArmature()
                    .getBindedTransformFor(pose, joint).mulFront(model);
            Vec3 at = OpenMatrix4f.transform(jointTf, new Vec3(0, 0, alongZ));
            Vec3 base = OpenMatrix4f.transform(jointTf, Vec3.f_82478_);
            Vec3 dir = at.m_82546_(base);
            // If the tip and base points coincide, the look vector is used instead of normalising
            // a zero vector.
            return new Vec3[]{at, dir.m_82556_() < 1e-6
                    ? le.m_20154_() : dir.m_82541_()};
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids belong to one world, so entries are not carried into the next session.
        LIT.clear();
    }

    static SpellLore.School lore(int ordinal) {
        SpellLore.School[] all = SpellLore.School.values();
        // Out-of-range ordinals fall back to GLINTSTONE.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : SpellLore.School.GLINTSTONE;
    }
}
