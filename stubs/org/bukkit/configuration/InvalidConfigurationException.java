// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
