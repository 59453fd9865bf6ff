// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch (a player's body: mode, skills, listeners).
package yesman.epicfight.world.capabilities.entitypatch.player;

import com.mojang.datafixers.util.Pair;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    /** The mode each player chose (like Epic Fight's client option): both sides' patches and later logins read it. */
    public static final Map<UUID, PlayerMode> MODES = new ConcurrentHashMap<>();

    private final PlayerEventListener eventListener = new PlayerEventListener();
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);
    private List<Pair<Attribute, AttributeModifier>> styleModifiers = List.of();

    public PlayerPatch(T original) {
        super(original);
        for (SkillSlots slot : SkillSlots.values()) skills.put(slot, new SkillContainer(this));
        skills.get(SkillSlots.BASIC_ATTACK).setSkill(EpicFightSkills.BASIC_ATTACK);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public SkillContainer getSkill(SkillSlots slot) {
        return skills.get(slot);
    }

    public PlayerMode getPlayerMode() {
        return MODES.getOrDefault(original.m_20148_(), PlayerMode.VANILLA);
    }

    /** Epic Fight's mode switch (the host's {@code mode} verb). */
    public void setMode(PlayerMode mode) {
        MODES.put(original.m_20148_(), mode);
    }

    /** The held weapon's style modifiers follow what is held, then the animator advances. */
    @Override
    public void tick() {
        List<Pair<Attribute, AttributeModifier>> now = getHoldingItemCapability().getAttributeModifiers(this);
        if (now != styleModifiers) {
            for (Pair<Attribute, AttributeModifier> p : styleModifiers) {
                AttributeInstance a = original.m_21051_(p.getFirst());
                if (a != null) a.m_22130_(p.getSecond());
            }
            for (Pair<Attribute, AttributeModifier> p : now) {
                AttributeInstance a = original.m_21051_(p.getFirst());
                if (a != null) a.m_22118_(p.getSecond());
            }
            styleModifiers = now;
        }
        super.tick();
    }

    /** A left click in Epic Fight mode: the basic attack skill, through the SKILL_CAST listeners. */
    public boolean attack() {
        return getPlayerMode() == PlayerMode.EPICFIGHT && skills.get(SkillSlots.BASIC_ATTACK).requestExecute();
    }

    /** The weapon innate key going down or up: the held weapon's innate skill, through the SKILL_CAST listeners. */
    public boolean innate(boolean press) {
        SkillContainer c = skills.get(SkillSlots.WEAPON_INNATE);
        c.setSkill(getHoldingItemCapability().getInnateSkill(this, original.m_21205_()));
        if (getPlayerMode() != PlayerMode.EPICFIGHT) return false;
        if (press) return c.requestExecute();
        c.release();
        return true;
    }

    /** One line for the host's status: mode, playing clip with its time, or the held style's idle pose. */
    public String describe() {
        AnimationPlayer p = animator.getPlayerFor(null);
        if (p.isEmpty()) {
            var idle = getHoldingItemCapability().getLivingMotion(this, LivingMotions.IDLE);
            return "mode " + getPlayerMode().name().toLowerCase() + ", playing nothing" + (idle == null ? "" : " (idle pose " + idle + ")");
        }
        return String.format("mode %s, playing %s at %.2f/%.2f s%s", getPlayerMode().name().toLowerCase(), p.getAnimation(),
                p.getElapsedTime(), p.getAnimation().get().getTotalTime(), p.isEnd() ? " (ended)" : "");
    }

    /**
     * Epic Fight names its two modes MINING and BATTLE, and keeps the current one on each patch;
     * this stub uses VANILLA and EPICFIGHT, looked up by UUID in MODES.
     */
    public enum PlayerMode {
        VANILLA, EPICFIGHT
    }
}
