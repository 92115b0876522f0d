// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** An online player; messages to them are printed with their name in front. */
public class Player extends OfflinePlayer implements CommandSender {
    private final Inventory inventory = new Inventory();
    private boolean op;

    public Player(String name) {
        super(name);
    }

    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
