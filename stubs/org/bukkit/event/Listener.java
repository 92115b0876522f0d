// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit.event;

public interface Listener {
}
