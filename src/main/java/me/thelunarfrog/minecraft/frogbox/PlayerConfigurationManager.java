/*
 * Keeps each player's data in its own YAML file at plugins/FrogBox/Players/<name>.yml, resolved
 * against the server's working directory. Every static method rebuilds that path and reloads the
 * file on each call, so nothing is cached between calls, and FrogBox uses the "tickets" key for
 * all of them.
 */
package main.java.me.thelunarfrog.minecraft.frogbox;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * All members are static; extending FrogBox lets them call the inherited static severe without
 * qualification.
 */
public class PlayerConfigurationManager extends FrogBox {

    /**
     * Returns whether the file existed before the call; when create is true, a missing file is
     * created holding tickets: 0, yet false is still returned, and an IOException is logged.
     */
    public static boolean checkExists(String name,boolean create) {
        boolean exists = false;
        File file = new File("plugins" + File.separator + "FrogBox" + File.separator + "Players" + File.separator + name + ".yml");
        if (!file.exists()) {
            exists = false;
            if (create) {
                try {

                    file.createNewFile();

                    FileConfiguration config = YamlConfiguration.loadConfiguration(file);

                    config.set("tickets",0);

                    config.save(file);

                } catch (IOException e) {
                    e.printStackTrace();
                    severe("Failed to create configuration for player " + name + "!");
                }
            }
        } else {
            exists = true;
        }
        return exists;
    }

    /**
     * Returns whatever is stored under path, or null when the key is absent; a path given as ""
     * falls back to "tickets". The loaded configuration is written back to the file after reading.
     */
    public static Object getPlayerConfig(String name,String path) {
        Object value = null;
        try {
            File file = new File("plugins" + File.separator + "FrogBox" + File.separator + "Players" + File.separator + name + ".yml");
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);
            if (path == "") {
                path = "tickets";
            }
            value = config.get(path);
            config.save(file);
        } catch (IOException e) {
            severe("Unable to load data for " + name + "!");
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Loads the whole file, changes one key and saves it again; returns true only when the save
     * succeeds, and an IOException is logged and reported as false.
     */
    public static boolean setPlayerConfig(String name, String path, Object value) {
        boolean success = false;
        try {
            File file = new File("plugins" + File.separator + "FrogBox" + File.separator + "Players" + File.separator + name + ".yml");
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);
            if (path == "") {
                path = "tickets";
            }
            config.set(path, value);
            config.save(file);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            severe("Unable to save data for " + name + "!");
            success = false;
        }
        return success;
    }

}
