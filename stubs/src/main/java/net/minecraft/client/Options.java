// Stand-in for Minecraft 1.20.1: net.minecraft.client.Options, the client settings and vanilla key mappings the mod reads.
package net.minecraft.client;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** keyUse: the right mouse button */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
    /** keyAttack: the left mouse button */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
}
