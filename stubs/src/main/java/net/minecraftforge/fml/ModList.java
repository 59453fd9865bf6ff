// Stand-in for Forge 47: net.minecraftforge.fml.ModList (which mod ids are loaded; the host sets them from --mods).
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new HashSet<>();

    private ModList() {
        setLoaded(List.of());
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** The host's --mods: these plus forge, minecraft, epicfight and bks_spellcraft count as loaded. */
    public void setLoaded(Collection<String> others) {
        ids.clear();
        ids.addAll(List.of("forge", "minecraft", "epicfight", "bks_spellcraft"));
        ids.addAll(others);
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
