/*
 * Runs the plugin end to end: each test builds a fresh Server, which loads and enables the plugin
 * named by plugin.yml, then types join, op, as NAME COMMAND, inventory or console lines into it.
 * Tests check the captured standard output and the per-player YAML files under
 * plugins/FrogBox/Players. start, type and writeConfig share the server and the output buffer, so
 * start must come before type in every test. Output is compared with colour codes removed, and
 * restoreOutput puts standard output back after each test.
 */
package main.java.me.thelunarfrog.minecraft.frogbox;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the plugin through the stand-in server, as the start command does, and types what players
 * and the console would. Runs in target/, so plugins/ is target/plugins.
 */
class FrogBoxTest {

    private final PrintStream stdout = System.out;
    /**
     * Collects both player messages and logger lines, because Player.sendMessage and the server's
     * log handler both print to whatever System.out is when they run.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * Starts from an empty plugins/ folder, with only these prizes in config.yml when any are given.
     */
    private String start(String... items) throws Exception {
        if (Files.exists(Path.of("plugins"))) {
            try (Stream<Path> paths = Files.walk(Path.of("plugins"))) {
                // Sorting in reverse puts each file before its parent folder, so folders are empty
                // by the time they are deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // With no items, the plugin's enable step writes the default config.yml from the class
        // path instead.
        if (items.length > 0) {
            writeConfig(items);
        }
        // Redirecting before the Server is built captures the enable messages too; autoflush keeps
        // every println in the buffer at once.
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new Server();
        // Called with no lines, type only returns what enabling the plugin printed.
        return type();
    }

    /**
     * Types each line and returns what came back since the last call, without colour codes.
     */
    private String type(String... lines) {
        for (String line : lines) {
            server.type(line);
        }
        // Each section sign is removed with the character after it, matching how ChatColor
        // renders, so "§a[FrogBox] " becomes "[FrogBox] ".
        String said = out.toString(UTF_8).replaceAll("\u00A7.", "");
        // Clearing the buffer means the next call sees only output produced after this one.
        out.reset();
        return said;
    }

    private static void writeConfig(String... items) throws IOException {
        Files.createDirectories(Path.of("plugins", "FrogBox"));
        // Writes a YAML list with each entry single-quoted, so writeConfig("DIAMOND;3",
        // "EMERALD;4") gives items with the entries 'DIAMOND;3' and 'EMERALD;4'; an entry must not
        // contain a single quote.
        Files.writeString(Path.of("plugins", "FrogBox", "config.yml"), "items:\n- '" + String.join("'\n- '", items) + "'\n");
    }

    private static String tickets(String name) throws IOException {
        // Trimming drops the newline at the end of the saved YAML, so the file compares equal to
        // text such as "tickets: 1".
        return Files.readString(Path.of("plugins", "FrogBox", "Players", name + ".yml")).trim();
    }

    @AfterEach
    void restoreOutput() {
        // Runs even when an assertion fails, so later tests and the test report write to the real
        // console.
        System.setOut(stdout);
    }

    @Test
    void enableWritesTheDefaultConfigAndReportsUnknownMaterials() throws Exception {
        assertTrue(start().contains("[MysteryBox] Version 1.0 by TheLunarFrog enabled."));
        assertTrue(Files.exists(Path.of("plugins", "FrogBox", "config.yml")));
        // A prize drawn from the default items takes the ticket.
        type("join Steve", "mb give Steve 1", "as Steve mb open");
        assertEquals("tickets: 0", tickets("Steve"));

        // A second start wipes plugins/ again, writes the bad item and enables a new server, which
        // reports the unknown material while loading.
        assertTrue(start("STONEISH;1").contains("The material STONEISH;1 is invalid!"));
    }

    @Test
    void joinTellsTheCount() throws Exception {
        start();
        assertTrue(type("join Steve").contains("[Steve] [FrogBox] You currently have 0 claimable mystery boxes."));
        type("mb give Steve 3");
        assertTrue(type("join Steve").contains("[Steve] [FrogBox] You currently have 3 claimable mystery boxes."));

        // The file exists before Alex joins, so the join reads the negative count and reports it
        // before giving the count as 0.
        Files.writeString(Path.of("plugins", "FrogBox", "Players", "Alex.yml"), "tickets: -2\n");
        String said = type("join Alex");
        assertTrue(said.contains("Alex's ticket count is saved in an invalid format!"));
        assertTrue(said.contains("[Alex] [FrogBox] You currently have 0 claimable mystery boxes."));

        // A file without the tickets key is reported the same way.
        Files.writeString(Path.of("plugins", "FrogBox", "Players", "Bob.yml"), "");
        said = type("join Bob");
        assertTrue(said.contains("Bob's ticket count is saved in an invalid format!"));
        assertTrue(said.contains("[Bob] [FrogBox] You currently have 0 claimable mystery boxes."));
    }

    @Test
    void helpShowsAdminLinesToOpsAndTheConsoleOnly() throws Exception {
        start();
        type("join Steve", "join Alex", "op Alex");
        String steve = type("as Steve mb");
        assertTrue(steve.contains("[Steve] [FrogBox] -           *Help for FrogBox*"));
        assertFalse(steve.contains("Admin:"));
        steve = type("as Steve mb dance");
        assertTrue(steve.contains("That sub-command isn't valid. Try one of these..."));
        assertTrue(steve.contains("*Help for FrogBox*"));
        assertTrue(type("as Alex mb").contains("[Alex] [FrogBox] Admin: /ms giveall"));
        // Console replies go through the logger, so they arrive as [INFO] lines with no player
        // name in front.
        assertTrue(type("mb").contains("[MysteryBox] Admin: /ms giveall"));
    }

    @Test
    void checkTellsTheCountHeld() throws Exception {
        start();
        assertTrue(type("join Steve", "as Steve mb check").contains("[Steve] [FrogBox] You currently have 0 tickets."));
        // Checking a count of zero must not create the player's file.
        assertFalse(Files.exists(Path.of("plugins", "FrogBox", "Players", "Steve.yml")));
        assertTrue(type("mb give Steve 2", "as Steve mb check").contains("[Steve] [FrogBox] You currently have 2 tickets."));
    }

    @Test
    void openGivesAnItemPrizeForATicket() throws Exception {
        start("DIAMOND;3");
        type("join Steve", "mb give Steve 2");
        assertTrue(type("as Steve mb open").contains("[Steve] [FrogBox] You got 3x DIAMOND."));
        assertEquals("tickets: 1", tickets("Steve"));

        writeConfig("GOLD_INGOT;5;Shiny!");
        // The third field of an item entry replaces the usual "You got" message.
        assertTrue(type("mb reload", "as Steve mb open").contains("[Steve] [FrogBox] Shiny!"));
        assertTrue(type("inventory Steve").contains("Steve's inventory: [DIAMOND x3, GOLD_INGOT x5]"));
        assertEquals("tickets: 0", tickets("Steve"));
    }

    @Test
    void openDispatchesACommandPrize() throws Exception {
        start("/mb give %player% 2");
        type("join Steve", "mb give Steve 1");
        // Steve starts with 1 ticket, opening spends it, and the prize command gives 2, leaving
        // the 2 checked below.
        assertTrue(type("as Steve mb open").contains("[Steve] [FrogBox] Your prize invoked a server command: /mb give Steve 2"));
        assertEquals("tickets: 2", tickets("Steve"));

        writeConfig("/say %player% won! Try /mb open;Lucky you!");
        String said = type("mb reload", "as Steve mb open");
        assertTrue(said.contains("[Steve] [FrogBox] Lucky you!"));
        // The line separator proves the dispatched command ends at "open", so the text after the
        // semicolon became the message; say is not a plugin command, so the server reports it as
        // unknown.
        assertTrue(said.contains("Unknown command: say Steve won! Try /mb open" + System.lineSeparator()));
    }

    @Test
    void openNeedsATicketAndAFreeSlot() throws Exception {
        start("DIAMOND;1");
        assertTrue(type("join Steve", "as Steve mb open").contains("You don't have any tickets to claim!"));
        type("mb give Steve 36");
        // The inventory has 36 slots and each DIAMOND;1 prize takes one, so these opens use all 36
        // tickets and fill it.
        for (int i = 0; i < 36; i++) {
            type("as Steve mb open");
        }
        assertTrue(type("as Steve mb open").contains("You don't have any tickets to claim!"));
        // With no free slot the open is refused and the ticket is kept, which the count of 1
        // confirms.
        assertTrue(type("mb give Steve 1", "as Steve mb open").contains("You don't have enough inventory space"));
        assertEquals("tickets: 1", tickets("Steve"));
    }

    @Test
    void giveIsForOpsAndTheConsole() throws Exception {
        start();
        type("join Steve", "join Alex", "op Alex");
        assertTrue(type("mb give Steve 3").contains("[Steve] [FrogBox] You were given 3 tickets! You now have 3 tickets."));
        assertTrue(type("as Alex mb give Steve 2").contains("[Alex] [FrogBox] Successfully gave 2 to Steve."));
        assertTrue(type("as Steve mb give Steve 5").contains("Only ops can use this command!"));
        assertTrue(type("mb give Bob 1").contains("You can't give someone tickets when they're offline."));
        assertTrue(type("mb give Steve lots").contains("That's an invalid amount of tickets to give!"));
        assertTrue(type("mb give Steve").contains("That sub-command isn't valid. Try one of these..."));
        // Only the first two gives succeed, 3 + 2 = 5; each refused give leaves the count
        // unchanged.
        assertEquals("tickets: 5", tickets("Steve"));
    }

    @Test
    void giftMovesTickets() throws Exception {
        start();
        type("join Steve", "join Alex", "mb give Steve 3");
        assertTrue(type("as Steve mb gift Alex 2").contains("[Alex] You were given 2 tickets by Steve as a gift!"));
        assertEquals("tickets: 2", tickets("Alex"));

        assertTrue(type("as Steve mb gift Steve 1").contains("You can't send tickets to yourself as a gift."));
        assertTrue(type("as Steve mb gift Alex 2").contains("You can't send more tickets than you have."));
        assertTrue(type("as Steve mb gift Bob 1").contains("That player isn't online!"));
        assertTrue(type("as Steve mb gift Alex").contains("That sub-command isn't valid. Try one of these..."));
        // Steve had 3 and gifted 2, leaving 1; each refused gift moves nothing.
        assertEquals("tickets: 1", tickets("Steve"));
    }

    @Test
    void giveallGivesEveryoneWhoHasJoined() throws Exception {
        start();
        type("join Steve", "join Alex", "mb give Steve 1");
        assertTrue(type("mb giveall 2").contains("[Alex] You were given 2 tickets to open FrogBoxes! Use /mb check"));
        // Steve's earlier ticket is added to, 1 + 2 = 3, so giveall adds rather than sets.
        assertEquals("tickets: 3", tickets("Steve"));
        assertEquals("tickets: 2", tickets("Alex"));

        assertTrue(type("as Steve mb giveall 2").contains("Sorry, but only OPs can use this command!"));
        assertTrue(type("mb giveall").contains("That sub-command isn't valid. Try one of these..."));
        assertEquals("tickets: 3", tickets("Steve"));
    }

    @Test
    void reloadPicksUpTheEditedConfig() throws Exception {
        start("DIAMOND;1");
        type("join Steve", "mb give Steve 3");
        writeConfig("EMERALD;4");
        assertTrue(type("as Steve mb reload").contains("You must either use this command from the console or be an OP"));
        // The refused reload leaves DIAMOND;1 loaded, so this open gives a diamond; the open after
        // the console reload gives EMERALD x4.
        type("as Steve mb open");
        assertTrue(type("mb reload").contains("Reloaded configuration successfully."));
        type("as Steve mb open");

        // YAML that does not parse leaves the items loaded before.
        Files.writeString(Path.of("plugins", "FrogBox", "config.yml"), "items: [EMERALD;4\n");
        // The unclosed flow list fails to parse, so the EMERALD;4 items stay and this open gives a
        // second EMERALD x4.
        type("mb reload", "as Steve mb open");
        assertTrue(type("inventory Steve").contains("Steve's inventory: [DIAMOND x1, EMERALD x4, EMERALD x4]"));
    }

}
