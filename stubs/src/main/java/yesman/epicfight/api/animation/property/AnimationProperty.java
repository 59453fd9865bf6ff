// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.property.AnimationProperty (typed keys of clip properties).
package yesman.epicfight.api.animation.property;

public class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A property any static clip may carry. */
    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public StaticAnimationProperty(String name) {
            super(name);
        }
    }

    public static class ActionAnimationProperty<T> extends AnimationProperty<T> {
        /** The entity stands still while the action plays. */
        public static final ActionAnimationProperty<Boolean> STOP_MOVEMENT = new ActionAnimationProperty<>("stop_movement");

        private ActionAnimationProperty(String name) {
            super(name);
        }
    }
}
