// Stand-in for Epic Fight 20.x: yesman.epicfight.api.forgeevent.SkillBuildEvent (mod bus: mods build their skills).
package yesman.epicfight.api.forgeevent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

public class SkillBuildEvent extends Event {
    private final Map<String, Skill> skills = new LinkedHashMap<>();

    public ModRegistryWorker createRegistryWorker(String modid) {
        return new ModRegistryWorker(modid);
    }

    /** The skills built through this event, by registry name. */
    public Map<String, Skill> getSkills() {
        return skills;
    }

    public class ModRegistryWorker {
        private final String modid;

        ModRegistryWorker(String modid) {
            this.modid = modid;
        }

        /** Names the builder modid:name, makes the skill from it and records it. */
        public <T extends Skill, B extends SkillBuilder<?>> T build(String name, Function<B, T> constructor, B builder) {
            builder.setRegistryName(modid + ":" + name);
            T skill = constructor.apply(builder);
            skills.put(modid + ":" + name, skill);
            return skill;
        }
    }
}
