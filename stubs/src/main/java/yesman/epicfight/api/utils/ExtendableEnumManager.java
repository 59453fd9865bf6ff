// Stand-in for Epic Fight 20.x: yesman.epicfight.api.utils.ExtendableEnumManager (universal ordinals for enums mods extend).
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;

public class ExtendableEnumManager<T> {
    private final List<T> values = new ArrayList<>();

    /** Gives {@code value} the next universal ordinal. */
    public synchronized int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }
}
