// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.EquipmentSlot (only the hands are modelled).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
