/*
 * Runs a ticket-based prize box: players hold tickets stored per player by
 * PlayerConfigurationManager, and onCommand routes the mb, frogbox and box commands to subcommands
 * that check, open, give, gift, reload or hand out tickets to everyone. Opening a box first checks
 * inventory space. It then picks a random entry from items and either dispatches a console command
 * or adds an item stack, and deducts one ticket. Ticket changes read the player's stored count and
 * write back the new total. onEnable loads and verifies the items configuration and registers the
 * join listener, while sendMessage sends coloured chat to players and logs for any other sender.
 */
package main.java.me.thelunarfrog.minecraft.frogbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.me.thelunarfrog.minecraft.frogbox.exceptions.InvalidMaterialException;
import main.java.me.thelunarfrog.minecraft.frogbox.listeners.PlayerJoinListener;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit calls onEnable, onDisable and onCommand on this JavaPlugin; the colour values used in
 * messages, such as igt, green and red, come in through the ChatColourManager interface.
 */
public class FrogBox extends JavaPlugin implements ChatColourManager {

    /**
     * Static so that the static logging helpers, and PlayerConfigurationManager's static methods
     * through severe, can log without a plugin instance.
     */
    static Logger        logger               = Logger.getLogger("Minecraft");
    /**
     * Filled in by onEnable and read again by onDisable for the version in the shutdown message.
     */
    PluginDescriptionFile pdf;
    ConfigurationManager configManager;

    /**
     * Minimum number of empty inventory slots hasEnoughSpace demands before a box may be opened;
     * with 1, a single empty slot is enough.
     */
    int inventorySpacesNeeded = 1;

    /**
     * Prize entries read by onCommand and verifyConfiguration, each either "/command[;message]" or
     * "MATERIAL;amount[;message]".
     */
    List<String> items = new ArrayList<String>();
    List<Integer> amounts = new ArrayList<Integer>();
    List<String> messages = new ArrayList<String>();

    /**
     * The ConfigurationManager is built before loadConfiguration runs and is the same object
     * handed to the join listener. The result of loadConfiguration is ignored, so the plugin still
     * enables when the configuration has errors.
     */
    public void onEnable() {
        pdf = this.getDescription();

        configManager = new ConfigurationManager(this);
        this.loadConfiguration();

        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new PlayerJoinListener(configManager), this);

        info("Version " + pdf.getVersion() + " by " + pdf.getAuthors().get(0) + " enabled.");
    }

    public void onDisable() {
        info("Version " + pdf.getVersion() + " disabled.");
    }

    /**
     * Returns true for the three accepted command names whatever the subcommand does, and false
     * for any other command, which Bukkit answers with the usage text. Subcommands are matched
     * case-insensitively on args[0]; add, give and gift need at least three arguments and giveall
     * at least two, otherwise they fall through to the invalid-subcommand branch.
     */
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        boolean success = false;
        if (command.getName().equalsIgnoreCase("mb") || command.getName().equalsIgnoreCase("frogbox") || command.getName().equalsIgnoreCase("box")) {
            success = true;

            // A bare command with no arguments only shows the help.
            if (args.length == 0) {
                sendHelp(sender);
            } else if (args[0].equalsIgnoreCase("check")) {
                // With create set to false this only tests for the player's file, so a player
                // without one is told 0 without a file being made.
                if (!PlayerConfigurationManager.checkExists(sender.getName(), false)) {
                    this.sendMessage(sender, 0, "You currently have 0 tickets.");
                } else {
                    this.sendMessage(sender, 0, "You currently have " + PlayerConfigurationManager.getPlayerConfig(sender.getName(), "tickets") + " tickets.");
                }

            } else if (args[0].equalsIgnoreCase("use") || args[0].equalsIgnoreCase("open")) {

                // A sender with no file is treated the same as one holding zero tickets.
                if (PlayerConfigurationManager.checkExists(sender.getName(), false)) {

                    // The stored value comes back as an Object and must be an Integer for this
                    // unboxing cast to work.
                    int currTickets = (int) PlayerConfigurationManager.getPlayerConfig(sender.getName(), "tickets");

                    if (currTickets != 0) {
                        // Casts the sender to Player, so this branch expects an in-game sender.
                        Inventory inventory = ((Player) sender).getInventory();
                        // Space is checked before a prize is drawn, so a player with full
                        // inventory keeps their ticket.
                        if (hasEnoughSpace(inventory) == false) {
                            this.sendMessage(sender, 1, "You don't have enough inventory space to claim any prizes you would get!");

                        } else {

                            Random random = new Random();

                            // Uniform index in [0, items.size()); items must hold at least one
                            // entry here, since nextInt rejects a bound of zero.
                            int i = random.nextInt(items.size());

                            // A prize is either a command starting with "/" or "MATERIAL;amount", optionally followed by ";message"
                            String item = items.get(i);
                            // For example "DIAMOND;3;Shiny!" splits into ["DIAMOND", "3",
                            // "Shiny!"], while "DIAMOND;3" gives just two parts.
                            String[] parts = item.split(";");

                            if (item.startsWith("/")) {

                                // The command is the part before the first ";", with the
                                // %player% placeholder replaced by the sender's name.
                                String cmd = parts[0].replaceAll("%player%", sender.getName());
                                // Text after the first ";" is sent as the prize message; without
                                // it the player is told which command ran.
                                if (parts.length != 1 && (parts[1] != null && parts[1] != "")) {
                                    this.sendMessage(sender, 0, parts[1]);
                                } else {
                                    this.sendMessage(sender, 0, "Your prize invoked a server command: " + cmd);
                                }
                                // The ticket is deducted before the command is dispatched, e.g. 3
                                // stored tickets become 2.
                                PlayerConfigurationManager.setPlayerConfig(sender.getName(), "tickets", currTickets - 1);
                                // Runs as the console, with only the leading "/" removed.
                                // Example: "/give %player% diamond 1" opened by Steve
                                // dispatches "give Steve diamond 1".
                                getServer().dispatchCommand(getServer().getConsoleSender(), cmd.substring(1));

                            } else {
                                // For item prizes the third field is the custom message; without
                                // it "DIAMOND;3" produces "You got 3x DIAMOND.".
                                if (parts.length != 2 && (parts[2] != null && parts[2] != "")) {
                                    this.sendMessage(sender, 0, parts[2]);
                                } else {
                                    this.sendMessage(sender, 0, "You got " + parts[1] + "x " + parts[0] + ".");
                                }

                                // getMaterial matches the exact enum name, so entries must read
                                // like DIAMOND_CHESTPLATE; verifyConfiguration checks this name at
                                // load time.
                                Material material = Material.getMaterial(parts[0]);

                                // Integer.valueOf throws NumberFormatException if the second field
                                // is not a number.
                                int itemAmount = Integer.valueOf(parts[1]);

                                // Here the item is added before the ticket is taken, the reverse
                                // of the command branch's order.
                                inventory.addItem(new ItemStack(material, itemAmount));
                                PlayerConfigurationManager.setPlayerConfig(sender.getName(), "tickets", currTickets - 1);

                            }

                        }
                    } else {
                        this.sendMessage(sender, 1, "You don't have any tickets to claim!");
                    }
                } else {
                    this.sendMessage(sender, 1, "You don't have any tickets to claim!");
                }

            } else if ((args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("give")) && args.length > 2) {

                // Ops and any non-player sender, such as the console, may grant tickets.
                if (sender.isOp() || !(sender instanceof Player)) {
                    // getPlayer only finds online players; a null result leads to the offline
                    // message below.
                    Player player = getServer().getPlayer(args[1]);
                    int amount = 0;
                    // A non-numeric amount leaves amount at 0, so "/mb give Steve abc" sends both
                    // the invalid-amount and the less-than-one messages.
                    try {
                        amount = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.sendMessage(sender, 1, "That's an invalid amount of tickets to give!");
                    }
                    int currTickets = 0;
                    if (amount > 0) {
                        if (player != null) {
                            if (PlayerConfigurationManager.checkExists(player.getName(), true) == false) {
                                PlayerConfigurationManager.setPlayerConfig(player.getName(), "tickets", 0);
                            }
                            // Adds to the stored count: 5 stored plus an amount of 3 writes 8, and
                            // the recipient is told they now have 8.
                            currTickets = (int) PlayerConfigurationManager.getPlayerConfig(player.getName(), "tickets");
                            PlayerConfigurationManager.setPlayerConfig(player.getName(), "tickets", currTickets + amount);
                            // The recipient's message is built with the colour prefix directly
                            // rather than through sendMessage.
                            player.sendMessage(igt + green + "You were given " + amount + " tickets! You now have " + bold + (currTickets + amount) + reset + green + " tickets.");
                            this.sendMessage(sender, 0, "Successfully gave " + bold + amount + reset + green + " to " + italic + player.getName() + reset + green + ".");
                        } else {
                            this.sendMessage(sender, 1, "You can't give someone tickets when they're offline.");
                        }
                    } else {
                        this.sendMessage(sender, 1, "You can't send less than 1 ticket.");
                    }
                } else {
                    this.sendMessage(sender, 1, "Only ops can use this command!");
                }

            } else if (args[0].equalsIgnoreCase("gift") && args.length > 2) {
                // Gifting needs the sender to have a file and a non-zero count; both cases share
                // one refusal message.
                if (!PlayerConfigurationManager.checkExists(sender.getName(), false)) {
                    this.sendMessage(sender, 1, "You don't have any tickets!");
                } else if ((int) PlayerConfigurationManager.getPlayerConfig(sender.getName(), "tickets") == 0) {
                    this.sendMessage(sender, 1, "You don't have any tickets!");
                } else {
                    Player player = getServer().getPlayer(args[1]);
                    if (player != null) {
                        // Gifts to yourself are refused by comparing exact player names.
                        if (!player.getName().equals(sender.getName())) {
                            try {
                                int amount = Integer.parseInt(args[2]);
                                int senderTickets = (int) PlayerConfigurationManager.getPlayerConfig(sender.getName(), "tickets");
                                // The amount must lie between 1 and the sender's balance
                                // inclusive: with 4 tickets, 4 is accepted and 5 refused.
                                if (amount < 1) {
                                    this.sendMessage(sender, 1, "The amount of tickets to send is invalid!");
                                } else if (amount > senderTickets) {
                                    this.sendMessage(sender, 1, "You can't send more tickets than you have.");
                                } else {
                                    // Makes sure the recipient has a file, created with 0 tickets,
                                    // before their count is read; the returned flag is not needed.
                                    PlayerConfigurationManager.checkExists(player.getName(), true);
                                    int target = (int) PlayerConfigurationManager.getPlayerConfig(player.getName(), "tickets");
                                    // The sender is debited before the recipient is credited; each
                                    // set reloads and rewrites that player's file on its own.
                                    PlayerConfigurationManager.setPlayerConfig(sender.getName(), "tickets", senderTickets - amount);
                                    PlayerConfigurationManager.setPlayerConfig(player.getName(), "tickets", target + amount);
                                    this.sendMessage(sender, 0, "Successfully gave tickets to " + bold + player.getName() + reset + green + ".");
                                    player.sendMessage("You were given " + amount + " tickets by " + bold + sender.getName() + reset + green + " as a gift!");
                                }
                            } catch (NumberFormatException ex) {
                                this.sendMessage(sender, 1, "The amount of tickets to send is invalid!");
                            }
                        } else {
                            this.sendMessage(sender, 1, "You can't send tickets to yourself as a gift.");
                        }
                    } else {
                        this.sendMessage(sender, 1, "That player isn't online!");
                    }
                }

            } else if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("r")) {
                // Only in-game non-ops are turned away; the console and ops reload, and the reply
                // depends on whether loading and verification both succeeded.
                if (!sender.isOp() && sender instanceof Player) {
                    sendMessage(sender, 1, "You must either use this command from the console or be an OP to use this command!");
                } else if (this.loadConfiguration()) {
                    this.sendMessage(sender, 0, "Reloaded configuration successfully.");
                } else {
                    this.sendMessage(sender, 1, "The configuration has errors, shown in the console.");
                }
            } else if (args[0].equalsIgnoreCase("giveall") && args.length > 1) {
                if (sender.isOp()) {
                    int ticketsToGive = 0;
                    try {
                        // An unparsable amount leaves ticketsToGive at 0, which lands in the
                        // positive-amount refusal below.
                        ticketsToGive = Integer.parseInt(args[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (ticketsToGive > 0) {
                        // Grants to every player the server reports through getOfflinePlayers, not
                        // only those online.
                        for (OfflinePlayer player : getServer().getOfflinePlayers()) {
                            int currentTickets = 0;
                            // With create set to true a missing file is made holding 0 and false
                            // comes back, so currentTickets stays 0: a stored 2 plus 5 becomes 7,
                            // and a new player gets 5.
                            if (PlayerConfigurationManager.checkExists(player.getName(), true)) {
                                currentTickets += (int) PlayerConfigurationManager.getPlayerConfig(player.getName(), "tickets");
                            }
                            PlayerConfigurationManager.setPlayerConfig(player.getName(), "tickets", currentTickets + ticketsToGive);
                        }
                        // The amount is already known to be positive, so the singular wording is
                        // used only for exactly 1.
                        String plural = ticketsToGive > 1 ? "tickets" : "ticket";
                        String pluralBox = ticketsToGive > 1 ? "FrogBoxes" : "a FrogBox";
                        // Every online player is told; the giver is named only when the sender is
                        // a player.
                        for (Player p : getServer().getOnlinePlayers()) {
                            if (sender instanceof Player) {
                                p.sendMessage("You were given " + ticketsToGive + " " + plural + " to open " + pluralBox + " by " + sender.getName() + "! Use /mb check to see how many you have, or /mb open to open one!");
                            } else {
                                p.sendMessage("You were given " + ticketsToGive + " " + plural + " to open " + pluralBox + "! Use /mb check to see how many you have, or /mb open to open one!");
                            }
                        }
                        this.sendMessage(sender, 0, "You sucessfully gave everyone " + ticketsToGive + " tickets!");
                    } else {
                        this.sendMessage(sender, 1, "Stop trying to troll your players! You can only give a positive amount of tickets (one or more).");
                    }
                } else {
                    // Sent straight to the sender, so even the console receives the coloured chat
                    // prefix instead of a log line.
                    sender.sendMessage(igt + red + "Sorry, but only OPs can use this command!");
                }
            } else {
                // Also reached by add, give, gift and giveall when they lack enough arguments.
                this.sendMessage(sender, 1, "That sub-command isn't valid. Try one of these...");
                this.sendHelp(sender);
            }
        }
        return success;
    }

    /**
     * The three admin lines are shown only to ops and non-player senders, the same test the give
     * subcommand uses.
     */
    public void sendHelp(CommandSender sender) {
        this.sendMessage(sender, 0, "-           *Help for FrogBox*           -");
        this.sendMessage(sender, 0, aqua + "/fb " + gold + " can be replaced with " + aqua + "/frogbox " + green + " or " + aqua + " /box");
        this.sendMessage(sender, 0, green + "Standards: " + italic + "[Optional]" + reset + green + ", <Required>, Choice 1|Choice 2");
        this.sendMessage(sender, 0, gold + "/fb " + aqua + italic + "[help] " + reset + green + "- This command.");
        this.sendMessage(sender, 0, gold + "/fb " + aqua + "check" + green + " - Checks how many tickets you currently have.");
        this.sendMessage(sender, 0, gold + "/fb " + aqua + "<open|use>" + green + " - Opens a mystery box, consuming a ticket.");
        this.sendMessage(sender, 0, gold + "/fb " + aqua + "gift " + blue + "<player> " + darkpurple + "<amount> " + green + " - allows you to give the amount of your tickets that is specified to the specified player.");
        if (sender.isOp() || !(sender instanceof Player)) {
            this.sendMessage(sender, 0, red + "Admin: " + gold + "/ms " + aqua + "give " + blue + "<player> " + darkpurple + "<amount> " + green + "- Give the specified player the specified amount of tokens.");
        }
        if (sender.isOp() || !(sender instanceof Player)) {
            this.sendMessage(sender, 0, red + "Admin: " + gold + "/ms " + aqua + "giveall " + darkpurple + "<amount> " + green + "- Give every player that has ever logged into the server the specified amount of tokens. Nice for special events (i.e. Christmas) and such.");
        }
        if (sender.isOp() || !(sender instanceof Player)) {
            this.sendMessage(sender, 0, red + "Admin: " + gold + "/ms " + aqua + "<reload|r> " + green + "- Reloads the plugin's configuration.");
        }
    }

    /**
     * Checks each non-command entry's first ";" field against Material.getMaterial and throws
     * InvalidMaterialException carrying the whole entry at the first name that does not resolve.
     */
    public void verifyConfiguration() throws InvalidMaterialException {

        for (String item : items) {

            if (!item.startsWith("/")) {

                String[] parts = item.split(";");

                for (Material mat : Material.values()) {

                    mat = Material.getMaterial(parts[0]);

                    if (mat == null) {
                        throw new InvalidMaterialException(item);
                    }

                }

            }
        }

    }

    /**
     * Both failures are logged and make it return false; enabling and reloading carry on with
     * whatever was loaded.
     */
    private boolean loadConfiguration() {
        // Starts true and is cleared by either failure, so true means both loading and
        // verification succeeded.
        boolean loaded = true;
        try {
            ConfigurationManager.loadConfig();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            loaded = false;
        }

        // Runs even when loading failed, so a material error is reported alongside a load error.
        try {
            verifyConfiguration();
        } catch (InvalidMaterialException e) {
            e.printStackTrace();
            severe("The items configuration is malformed! Note that - \"Diamond Chestplate\" won't work. It must be - \"DIAMOND_CHESTPLATE\".");
            loaded = false;
        }
        return loaded;
    }

    /**
     * Counts slots in getContents() that come back null, which Bukkit uses for empty slots, and
     * compares the count with inventorySpacesNeeded; e.g. a 36-slot inventory with 35 filled has 1
     * free, enough for the default of 1.
     */
    protected boolean hasEnoughSpace(Inventory inv) {

        boolean hasSpace = false;

        ItemStack air = new ItemStack(Material.AIR);

        int totalFreeSpace = 0;

        for (ItemStack item : inv.getContents()) {

            if (item == null || item == air) {

                totalFreeSpace++;

            }

        }

        if (totalFreeSpace >= inventorySpacesNeeded) {

            hasSpace = true;

        }

        return hasSpace;

    }

    /**
     * Severities -1 to 2 map to gray, green, red and dark red chat for players, and to CONFIG,
     * INFO, WARNING and SEVERE log levels for any other sender; any other severity sends nothing.
     */
    protected void sendMessage(CommandSender sender, int severity, String message) {
        if (sender instanceof Player) {

            if (severity == -1) {
                sender.sendMessage(igt + gray + message);
            } else if (severity == 0) {
                sender.sendMessage(igt + green + message);
            } else if (severity == 1) {
                sender.sendMessage(igt + red + message);
            } else if (severity == 2) {
                sender.sendMessage(igt + darkred + message);
            }
        } else {

            if (severity == -1) {
                config(message);
            } else if (severity == 0) {
                info(message);
            } else if (severity == 1) {
                warning(message);
            } else if (severity == 2) {
                severe(message);
            }

        }
    }

    /**
     * Each logging helper prefixes the message with "[MysteryBox]" and logs at its own level
     * through the shared logger.
     */
    protected static void config(String message) {
        logger.log(Level.CONFIG, "[MysteryBox] " + message);
    }

    protected static void info(String message) {
        logger.log(Level.INFO, "[MysteryBox] " + message);
    }

    protected static void warning(String message) {
        logger.log(Level.WARNING, "[MysteryBox] " + message);
    }

    /**
     * Public, unlike the other helpers, and also called from PlayerConfigurationManager's static
     * methods.
     */
    public static void severe(String message) {
        logger.log(Level.SEVERE, "[MysteryBox] " + message);
    }

}
