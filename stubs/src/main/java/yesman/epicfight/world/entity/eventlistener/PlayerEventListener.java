// Stand-in for Epic Fight 20.x: yesman.epicfight.world.entity.eventlistener.PlayerEventListener (a player patch's listeners by event type and id).
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public <T> void addEventListener(EventType<T> type, UUID id, Consumer<T> listener) {
        listeners.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id, listener);
    }

    public void removeListener(EventType<?> type, UUID id) {
        Map<UUID, Consumer<?>> m = listeners.get(type);
        if (m != null) m.remove(id);
    }

    /** Calls every listener of the type, in the order they were added. */
    @SuppressWarnings("unchecked")
    public <T> void triggerEvents(EventType<T> type, T event) {
        for (Consumer<?> c : new ArrayList<>(listeners.getOrDefault(type, Map.of()).values())) ((Consumer<T>) c).accept(event);
    }

    public static final class EventType<T> {
        public static final EventType<SkillCastEvent> SKILL_CAST_EVENT = new EventType<>();

        private EventType() {
        }
    }
}
