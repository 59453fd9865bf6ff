// Stand-in for Minecraft 1.20.1: net.minecraft.commands.CommandSourceStack (who runs a command: a player, or the console when null).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack implements SharedSuggestionProvider {
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(@Nullable ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayer, or null */
    @Nullable
    public ServerPlayer m_230896_() { return player; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess: the message to the source's chat */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get()); }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println(message.getString());
    }
}
