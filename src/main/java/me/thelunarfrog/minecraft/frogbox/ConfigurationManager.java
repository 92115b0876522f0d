package main.java.me.thelunarfrog.minecraft.frogbox;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads config.yml from the plugin's data folder into the plugin's items list.
 */
public class ConfigurationManager {

    static FrogBox plugin;

    public ConfigurationManager(FrogBox plugin) {
        ConfigurationManager.plugin = plugin;
    }

    /**
     * Writes the default config.yml when none is there and makes sure the Players folder exists,
     * since PlayerConfigurationManager cannot create player files without it. YAML that does not
     * parse is thrown to the caller; on any failure the items loaded before stay.
     */
    public static void loadConfig() throws InvalidConfigurationException {
        plugin.saveDefaultConfig();
        new File(plugin.getDataFolder(), "Players").mkdirs();

        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(new File(plugin.getDataFolder(), "config.yml"));
            plugin.items = config.getStringList("items");
        } catch (IOException e) {
            e.printStackTrace();
            FrogBox.severe("Unable to read config.yml!");
        }
    }

}
