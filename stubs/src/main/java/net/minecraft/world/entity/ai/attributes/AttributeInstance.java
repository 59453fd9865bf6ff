// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.AttributeInstance (one entity's base value plus modifiers).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        baseValue = value;
    }

    /** addTransientModifier: one modifier per id. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier */
    public void m_22130_(AttributeModifier modifier) {
        modifiers.remove(modifier.m_22209_());
    }

    /** getValue: (base + additions) scaled by 1 + the base multipliers, then by each total multiplier; sanitized. */
    public double m_22135_() {
        double added = baseValue, baseScale = 0, total = 1;
        for (AttributeModifier m : modifiers.values()) {
            switch (m.m_22217_()) {
                case ADDITION -> added += m.m_22218_();
                case MULTIPLY_BASE -> baseScale += m.m_22218_();
                case MULTIPLY_TOTAL -> total *= 1 + m.m_22218_();
            }
        }
        return attribute.m_6740_(added * (1 + baseScale) * total);
    }
}
