// Stand-in for Epic Fight 20.x: yesman.epicfight.world.entity.eventlistener.SkillCastEvent (a cast request listeners may cancel).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent {
    private final PlayerPatch<?> playerpatch;
    private final SkillContainer container;
    private final boolean executable;
    private boolean canceled;

    public SkillCastEvent(PlayerPatch<?> playerpatch, SkillContainer container, boolean executable) {
        this.playerpatch = playerpatch;
        this.container = container;
        this.executable = executable;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerpatch;
    }

    public SkillContainer getSkillContainer() {
        return container;
    }

    /** Whether the skill could run (state and resource allow it). */
    public boolean isExecutable() {
        return executable;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
