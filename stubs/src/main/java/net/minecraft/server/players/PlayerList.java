// Stand-in for Minecraft 1.20.1: net.minecraft.server.players.PlayerList (the logged-in players).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers: the live list; login adds to it, logout removes. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
