package main.java.me.thelunarfrog.minecraft.frogbox;

import org.bukkit.ChatColor;

/**
 * Chat colours and the in-game tag, shared by every class that talks to players.
 */
public interface ChatColourManager {

    /**
     * The in-game tag put in front of every message to a player.
     */
    String    igt        = ChatColor.GREEN + "[FrogBox] ";

    ChatColor aqua       = ChatColor.AQUA;
    ChatColor blue       = ChatColor.BLUE;
    ChatColor bold       = ChatColor.BOLD;
    ChatColor darkpurple = ChatColor.DARK_PURPLE;
    ChatColor darkred    = ChatColor.DARK_RED;
    ChatColor gold       = ChatColor.GOLD;
    ChatColor gray       = ChatColor.GRAY;
    ChatColor green      = ChatColor.GREEN;
    ChatColor italic     = ChatColor.ITALIC;
    ChatColor red        = ChatColor.RED;
    ChatColor reset      = ChatColor.RESET;

}
