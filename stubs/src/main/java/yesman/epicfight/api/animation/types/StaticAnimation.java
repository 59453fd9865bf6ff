// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.types.StaticAnimation (a registered clip with properties and state windows).
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.model.Armature;

public class StaticAnimation extends DynamicAnimation {
    protected final AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    private final List<TimePair> timePairs = new ArrayList<>();

    /** The clip's length comes from its clip file, see {@link AnimationManager#clipLength}. */
    public StaticAnimation(float transitionTime, boolean isRepeat,
                           AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, Armature armature) {
        super(transitionTime, isRepeat, AnimationManager.clipLength(accessor.key()));
        this.accessor = accessor;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAccessor() {
        return accessor;
    }

    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    /** A window [start, end) in seconds whose states override the clip's own. */
    public TimePair newTimePair(float start, float end) {
        TimePair pair = new TimePair(start, end);
        timePairs.add(pair);
        return pair;
    }

    /** The clip's own value of a state before the time windows apply; a plain clip locks nothing. */
    protected Object baseState(EntityState.StateFactor<?> factor, float elapsed) {
        return factor.defaultValue();
    }

    @Override
    public EntityState getState(float elapsed) {
        Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();
        for (EntityState.StateFactor<?> f : EntityState.ALL) states.put(f, baseState(f, elapsed));
        for (TimePair p : timePairs) {
            if (elapsed >= p.start && elapsed < p.end) states.putAll(p.states);
        }
        return new EntityState(states);
    }

    @Override
    public String toString() {
        return accessor.key();
    }

    public static final class TimePair {
        private final float start;
        private final float end;
        private final Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();

        TimePair(float start, float end) {
            this.start = start;
            this.end = end;
        }

        public <T> TimePair addState(EntityState.StateFactor<T> factor, T value) {
            states.put(factor, value);
            return this;
        }
    }
}
