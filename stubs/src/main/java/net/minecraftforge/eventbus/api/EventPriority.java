// Stand-in for Forge 47: net.minecraftforge.eventbus.api.EventPriority (listeners run HIGHEST first).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, NORMAL, LOWEST
}
