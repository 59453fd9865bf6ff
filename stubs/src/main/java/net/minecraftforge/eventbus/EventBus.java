// Stand-in for Forge 47's event bus (net.minecraftforge.eventbus.EventBus): dispatch by type, priority, cancel.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type null: a plain consumer whose parameter type is learnt per event class in fits. */
    private record Listener(EventPriority priority, Class<?> type, Class<?> generic, boolean receiveCanceled,
                            Consumer<Event> call, Map<Class<?>, Boolean> fits) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = new HashSet<>();

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return; // registering twice changes nothing
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?> type = m.getParameterCount() == 1 ? m.getParameterTypes()[0] : Void.class;
            if (!Event.class.isAssignableFrom(type))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            m.setAccessible(true);
            Object self = statics ? null : target;
            // The annotation's receiveCanceled is never read here: every method listener gets
            // false and so skips canceled events, while Forge honours that attribute.
            add(new Listener(sub.priority(), type, genericOf(m.getGenericParameterTypes()[0]), false, e -> {
                try {
                    m.invoke(self, e);
                } catch (InvocationTargetException x) {
                    throw EventBus.<RuntimeException>sneaky(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            }, null));
        }
    }

    private static Class<?> genericOf(Type t) {
        if (!(t instanceof ParameterizedType p)) return null;
        Type a = p.getActualTypeArguments()[0];
        return a instanceof Class<?> c ? c : a instanceof ParameterizedType q ? (Class<?>) q.getRawType() : null;
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X {
        throw (X) t;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, null, null, false, (Consumer<Event>) consumer, new HashMap<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type,
                                              Consumer<T> consumer) {
        add(new Listener(priority, type, null, receiveCanceled, (Consumer<Event>) consumer, null));
    }

    private void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners.toArray(new Listener[0])) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.generic != null && (!(event instanceof GenericEvent<?> g) || g.getGenericType() != l.generic)) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
            } else if (l.fits.get(event.getClass()) == Boolean.TRUE) {
                l.call.accept(event);
            } else if (l.fits.get(event.getClass()) == null) {
                // Forge reads a plain consumer's event type from its lambda once, when it is
                // added; this stub learns it per event class by calling the consumer and treating
                // a ClassCastException raised at the call itself as a mismatch.
                probe(l, event);
            }
        }
        return event.isCanceled();
    }

    /** Calls a consumer of unknown type: the cast its lambda makes fails right at this call when the type is wrong. */
    private static void probe(Listener l, Event event) {
        try {
            l.call.accept(event);
        } catch (ClassCastException x) {
            StackTraceElement[] st = x.getStackTrace();
            if (st.length == 0 || !(st[0].getClassName().equals(EventBus.class.getName())
                    || st[0].getClassName().contains("$$Lambda"))) throw x;
            l.fits.put(event.getClass(), false);
            return;
        }
        l.fits.put(event.getClass(), true);
    }
}
