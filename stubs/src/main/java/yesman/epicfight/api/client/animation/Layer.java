// Stand-in for Epic Fight 20.x: yesman.epicfight.api.client.animation.Layer (the client animator's layer kinds and priorities).
package yesman.epicfight.api.client.animation;

public class Layer {
    public enum LayerType {
        COMPOSITE_LAYER
    }

    public enum Priority {
        HIGHEST
    }
}
