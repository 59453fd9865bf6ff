// Stand-in for Epic Fight 20.x: yesman.epicfight.api.client.animation.property.ClientAnimationProperties (client-only clip properties).
package yesman.epicfight.api.client.animation.property;

import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.client.animation.Layer;

public class ClientAnimationProperties {
    /** Base layer or composite layer. */
    public static final StaticAnimationProperty<Layer.LayerType> LAYER_TYPE = new StaticAnimationProperty<>("layer_type");
    /** Priority of the composite layer. */
    public static final StaticAnimationProperty<Layer.Priority> PRIORITY = new StaticAnimationProperty<>("priority");
    /** The joints a composite layer drives. */
    public static final StaticAnimationProperty<JointMaskEntry> JOINT_MASK = new StaticAnimationProperty<>("joint_mask");
}
