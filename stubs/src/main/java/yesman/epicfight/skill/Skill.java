// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.Skill (a skill of a category, executed on the server).
package yesman.epicfight.skill;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class Skill {
    protected final SkillCategory category;
    protected final Resource resource;
    protected final ActivateType activateType;
    protected final String registryName;

    public Skill(SkillBuilder<? extends Skill> builder) {
        this.category = builder.category;
        this.resource = builder.resource;
        this.activateType = builder.activateType;
        this.registryName = builder.registryName;
    }

    public SkillCategory getCategory() {
        return category;
    }

    public ActivateType getActivateType() {
        return activateType;
    }

    /** Whether the patch's state lets it use the skill now. */
    public boolean canExecute(PlayerPatch<?> executor) {
        return executor.getEntityState().canUseSkill();
    }

    public void executeOnServer(ServerPlayerPatch executor) {
    }

    /** The key of a HELD skill went up. */
    public void onRelease(ServerPlayerPatch executor) {
    }

    @Override
    public String toString() {
        return registryName;
    }

    /** What a use costs; no resource system runs here, so only the free kind exists. */
    public enum Resource {
        NONE
    }

    public enum ActivateType {
        ONE_SHOT, HELD
    }
}
