// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), BLUE('9'), BOLD('l'), DARK_PURPLE('5'), DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), ITALIC('o'), RED('c'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
