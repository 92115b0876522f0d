// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
