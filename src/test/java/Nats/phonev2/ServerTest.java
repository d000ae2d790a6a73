/*
 * Base for the tests: each test gets a new ConsoleServer in a JUnit temporary folder, with the
 * plugin loaded from target/classes, so contacts.yml and messages.yml start fresh each time.
 * Players act through text actions passed to server.perform, and the helpers build common
 * sequences from them: joining with a phone, inserting a SIM, saving a contact. Output lines from
 * chat and the console collect in out, which run clears first, so sent and notSent see only the
 * latest run call.
 */
package Nats.phonev2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsolePlayer;
import standin.ConsoleServer;

/**
 * Loads the plugin from target/classes on a fresh stand-in server and drives it with console actions.
 */
abstract class ServerTest {
    /**
     * JUnit makes a new temporary folder for each test.
     */
    @TempDir
    File folder;
    /**
     * Output lines, in the form '[name] text' for players and '[Console] text' for the console, as
     * sent and the tests expect.
     */
    final List<String> out = new ArrayList<>();
    ConsoleServer server;
    Phonev2 plugin;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(folder, out::add);
        // target/classes must already hold the compiled plugin and its resources.
        plugin = (Phonev2) server.loadPlugin(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs the actions; the assertions below read only their output. */
    void run(String... actions) {
        // Because of this clear, after join with several names or any other helper, only the lines
        // of the last run remain.
        out.clear();
        for (String action : actions) {
            server.perform(action);
        }
    }

    /** Joins each player and gives them a phone. */
    void join(String... names) {
        for (String name : names) {
            run("join " + name, "chat " + name + " /phone");
        }
    }

    /** Gives the player (holding only the phone) a SIM with the number and inserts it. */
    void sim(String name, int number) {
        // The slot steps assume the phone is in slot 0: use opens it, slot 24 opens the SIM menu
        // and slot 10 inserts the new SIM.
        run("perm " + name + " phone.customsim", "chat " + name + " /customsim " + number, "use " + name, "click " + name + " 24", "click " + name + " 10");
    }

    void contact(String name, String contactName, String number) {
        // Slot 11 of the phone starts a new contact; the two chat lines give the name and then the
        // number.
        run("use " + name, "click " + name + " 11", "chat " + name + " " + contactName, "chat " + name + " " + number);
    }

    /** Clicks the item of the open view that is named so. */
    void clickItem(String name, String itemName) {
        // Searches only the top inventory, so the player's own slots are skipped, and a miss fails
        // the test.
        for (int slot = 0; slot < player(name).getOpenInventory().getTopInventory().getSize(); slot++) {
            ItemStack item = player(name).getOpenInventory().getItem(slot);
            if (item != null && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(itemName)) {
                run("click " + name + " " + slot);
                return;
            }
        }
        throw new AssertionError(itemName + " is not in " + title(name));
    }

    ConsolePlayer player(String name) {
        return server.player(name);
    }

    YamlConfiguration contacts() {
        // Reads the file again on each call, so it shows what the plugin last saved.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "contacts.yml"));
    }

    String contactPath(String name, String contactName) {
        return player(name).getUniqueId() + ".contacts." + contactName;
    }

    String text(String key) {
        // Color codes are stripped, as the output lines are compared without them.
        return ChatColor.stripColor(MessageManager.getMessage(key));
    }

    String title(String name) {
        // Gives null when the player has no open view.
        return player(name).getOpenInventory() == null ? null : player(name).getOpenInventory().getTitle();
    }

    void sent(String name, String line) {
        assertTrue(out.contains("[" + name + "] " + line), () -> "[" + name + "] " + line + " not in " + out);
    }

    void notSent(String name, String part) {
        // Fails if any line to that player contains the part; an empty part therefore fails on any
        // line at all.
        assertFalse(out.stream().anyMatch(line -> line.startsWith("[" + name + "]") && line.contains(part)), () -> out.toString());
    }
}
