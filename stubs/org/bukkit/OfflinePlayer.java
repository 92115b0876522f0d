// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit;

public class OfflinePlayer {
    private final String name;

    public OfflinePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
