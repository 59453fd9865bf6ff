// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.Attributes (the vanilla attributes this world uses).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).m_22084_(true);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0).m_22084_(true);

    private Attributes() {
    }
}
