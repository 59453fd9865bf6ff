// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.Attribute (a named number with a default).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double m_22082_() {
        return defaultValue;
    }

    /** sanitizeValue: any value goes. */
    public double m_6740_(double value) {
        return value;
    }

    /** setSyncable: sent to the owner's client. */
    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
