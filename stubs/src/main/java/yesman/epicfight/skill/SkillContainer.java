// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillContainer (one slot of a player patch: its skill and data).
package yesman.epicfight.skill;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillDataManager dataManager = new SkillDataManager();
    private Skill skill;

    public SkillContainer(PlayerPatch<?> executor) {
        this.executor = executor;
    }

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Fires SKILL_CAST on the patch's listeners; a cast that stays executable and uncanceled runs
     * (on a server patch). Returns whether it went through.
     */
    public boolean requestExecute() {
        if (skill == null) return false;
        SkillCastEvent event = new SkillCastEvent(executor, this, skill.canExecute(executor));
        executor.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CAST_EVENT, event);
        if (!event.isExecutable() || event.isCanceled()) return false;
        if (executor instanceof ServerPlayerPatch sp) skill.executeOnServer(sp);
        return true;
    }

    /** The key of a HELD skill went up. */
    public void release() {
        if (skill != null && skill.getActivateType() == Skill.ActivateType.HELD && executor instanceof ServerPlayerPatch sp) {
            skill.onRelease(sp);
        }
    }
}
