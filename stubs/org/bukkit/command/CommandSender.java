// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean isOp();
}
