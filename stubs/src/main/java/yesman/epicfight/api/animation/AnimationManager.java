// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.AnimationManager (clip registry by "ns:path" key).
package yesman.epicfight.api.animation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class AnimationManager {
    /** Length of a clip that has no clip file on the classpath, in seconds. */
    public static final float DEFAULT_LENGTH = 1.0f;
    private static final Pattern LENGTH = Pattern.compile("\"length\"\\s*:\\s*([0-9.eE+-]+)");
    private static final Map<String, AnimationAccessor<?>> BY_KEY = new LinkedHashMap<>();

    /** A registered clip: its key and the animation built for it. */
    public static final class AnimationAccessor<A extends DynamicAnimation> {
        private final String key;
        private A animation;

        private AnimationAccessor(String key) {
            this.key = key;
        }

        public A get() {
            return animation;
        }

        public String key() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    /** Builds the clip under {@code key} ("ns:path") with its factory and registers it. */
    public static <A extends StaticAnimation> AnimationAccessor<A> register(String key, Function<AnimationAccessor<A>, A> factory) {
        AnimationAccessor<A> accessor = new AnimationAccessor<>(key);
        accessor.animation = factory.apply(accessor);
        BY_KEY.put(key, accessor);
        return accessor;
    }

    /** The clip registered under "ns:path", or null. */
    @SuppressWarnings("unchecked")
    public static AnimationAccessor<? extends StaticAnimation> byKey(String key) {
        return (AnimationAccessor<? extends StaticAnimation>) BY_KEY.get(key);
    }

    /** Every registered key, in registration order. */
    public static Iterable<String> keys() {
        return BY_KEY.keySet();
    }

    /** Seconds of the clip file assets/ns/animmodels/animations/path.json ("length"), else {@link #DEFAULT_LENGTH}. */
    public static float clipLength(String key) {
        int colon = key.indexOf(':');
        String file = "assets/" + key.substring(0, colon) + "/animmodels/animations/" + key.substring(colon + 1) + ".json";
        try (InputStream in = AnimationManager.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return DEFAULT_LENGTH;
            Matcher m = LENGTH.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? Float.parseFloat(m.group(1)) : DEFAULT_LENGTH;
        } catch (IOException e) {
            return DEFAULT_LENGTH;
        }
    }

    /** Posted on each mod bus once: Epic Fight's own clips are registered first, then each mod's builders run. */
    public static class AnimationRegistryEvent extends Event {
        public AnimationRegistryEvent() {
            try {
                Class.forName("yesman.epicfight.gameasset.Animations");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            task.accept(new AnimationBuilder(namespace));
        }
    }

    /** Registers clips under one namespace. */
    public static class AnimationBuilder {
        private final String namespace;

        AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        public <A extends StaticAnimation> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            return register(namespace + ":" + path, factory);
        }
    }
}
