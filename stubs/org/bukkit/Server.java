// Stand-in for a Minecraft server: no registry serves one. It loads the plugin named by plugin.yml
// the way a server does and reads what players and the console type from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    /** The log prints to standard output, beside the players' messages. */
    private static final Logger log = Logger.getLogger("Minecraft");

    static {
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    private final PluginManager pluginManager = new PluginManager();
    /** Everyone who has joined; nobody leaves, so they are all online. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            log.info(message);
        }

        public boolean isOp() {
            return true;
        }
    };
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;

    /** Loads and enables the plugin, with plugins/<name> as its data folder. */
    public Server() throws ReflectiveOperationException {
        description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File("plugins", description.getName()));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                server.type(line.trim());
            }
        }
        server.plugin.onDisable();
    }

    /** One typed line: join NAME, op NAME, as NAME COMMAND..., inventory NAME, or a console command. */
    public void type(String line) {
        String[] words = line.split("\\s+", 3);
        String name = words.length > 1 ? words[1] : "";
        Player player = players.get(name);
        if (words[0].equals("join")) {
            players.putIfAbsent(name, new Player(name));
            pluginManager.callEvent(new PlayerJoinEvent(players.get(name)));
        } else if (player == null && List.of("op", "as", "inventory").contains(words[0])) {
            System.out.println(name + " is not online.");
        } else if (words[0].equals("op")) {
            player.setOp(true);
        } else if (words[0].equals("as")) {
            dispatchCommand(player, words.length > 2 ? words[2] : "");
        } else if (words[0].equals("inventory")) {
            System.out.println(name + "'s inventory: " + Arrays.stream(player.getInventory().getContents())
                    .filter(Objects::nonNull).map(item -> item.getType() + " x" + item.getAmount()).toList());
        } else {
            dispatchCommand(console, line);
        }
    }

    /** Runs the plugin's command when the first word is its name or an alias; prints what it throws. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object aliases = command.getValue().getOrDefault("aliases", List.of());
            if (command.getKey().equalsIgnoreCase(words[0]) || ((List<?>) aliases).contains(words[0].toLowerCase())) {
                try {
                    return plugin.onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        System.out.println("Unknown command: " + line);
        return false;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Online players only. */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Everyone who has joined. */
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public CommandSender getConsoleSender() {
        return console;
    }
}
