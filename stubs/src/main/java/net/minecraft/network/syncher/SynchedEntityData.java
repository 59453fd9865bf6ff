// Stand-in for Minecraft 1.20.1: net.minecraft.network.syncher.SynchedEntityData (an entity's typed synced values).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new TreeMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next id after the last one any superclass of {@code owner} took. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) {
                id = last + 1;
                break;
            }
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: registers the accessor with its starting value. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.putIfAbsent(key.id(), value) != null) {
            throw new IllegalArgumentException("Duplicate id " + key.id() + " for " + entity.getClass().getName());
        }
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Unknown data id " + key.id() + " for " + entity.getClass().getName());
        }
        return (T) values.get(key.id());
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key.id(), value);
    }

    /** Copies every value into another entity's data (the client copy), as the sync packet would. */
    public void copyTo(SynchedEntityData other) {
        other.values.putAll(values);
    }
}
