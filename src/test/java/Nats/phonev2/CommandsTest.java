/*
 * Checks the plugin's commands and its enable and disable steps: the data files it creates, the
 * phone that /phone hands out once, the SIM items from /givesim and /customsim with their
 * permission and argument checks, and /reloadphone rereading an edited messages.yml. Results are
 * read from the console lines that ServerTest collects in out.
 */
package Nats.phonev2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void enablesWithItsFilesAndDisables() {
        // Loading the plugin in start() has already written both data files and loaded the default
        // texts.
        assertTrue(new File(plugin.getDataFolder(), "contacts.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "messages.yml").isFile());
        assertEquals("Phone", text("phone_inventory_title"));
        join("Alice");
        // join gives the phone through /phone, which confirms with received_phone_message.
        sent("Alice", text("received_phone_message"));
        server.stop();
        assertTrue(out.contains("[INFO] [PhoneConnect] PhoneConnect plugin has been disabled!"));
    }

    @Test
    void phoneIsGivenOnceAndOnlyToPlayersAllowed() {
        join("Alice");
        run("chat Alice /phone");
        // The second /phone is refused, and slot 0 still holds a single shard.
        sent("Alice", text("already_have_phone_message"));
        ItemStack phone = player("Alice").getInventory().getItem(0);
        assertEquals(Material.AMETHYST_SHARD, phone.getType());
        assertEquals(1, phone.getAmount());

        run("join Bob");
        // With phone.use taken away, /phone is refused and hands out nothing.
        player("Bob").setPermission("phone.use", false);
        run("chat Bob /phone");
        sent("Bob", text("no_permission"));
        assertNull(player("Bob").getInventory().getItem(0));

        // From the console the command is answered with player_only_command.
        run("console phone");
        assertTrue(out.contains("[Console] " + text("player_only_command")));
    }

    @Test
    void givesimGivesAFiveDigitSim() {
        join("Alice");
        run("chat Alice /givesim");
        // phone.givesim is not granted on joining; the perm action adds it.
        sent("Alice", text("no_permission"));
        run("perm Alice phone.givesim", "chat Alice /givesim");
        sent("Alice", text("sim_number_obtained"));
        // The SIM lands in slot 1, beside the phone in slot 0.
        ItemStack sim = player("Alice").getInventory().getItem(1);
        assertEquals(text("sim_number_item_name"), ChatColor.stripColor(sim.getItemMeta().getDisplayName()));
        // The lore must be the number label, a colon and five digits with no leading zero: a
        // number such as 40213 passes, while 04021 would fail.
        assertTrue(sim.getItemMeta().getLore().get(0).matches(text("contact_number_label") + ": [1-9]\\d{4}"));
    }

    @Test
    void customsimChecksItsArgument() {
        join("Alice");
        run("perm Alice phone.customsim", "chat Alice /customsim 12345");
        sent("Alice", text("sim_number_obtained"));
        assertEquals(text("contact_number_label") + ": 12345", player("Alice").getInventory().getItem(1).getItemMeta().getLore().get(0));
        run("chat Alice /customsim");
        // Each bad argument gets its own reply: none gives the customsim text, a non-digit
        // sim_number_valid, four digits sim_number_digits, and none of them adds an item.
        sent("Alice", text("customsim"));
        run("chat Alice /customsim 12a45");
        sent("Alice", text("sim_number_valid"));
        run("chat Alice /customsim 1234");
        sent("Alice", text("sim_number_digits"));
        assertNull(player("Alice").getInventory().getItem(2));
    }

    @Test
    void reloadphoneReadsChangedMessages() throws Exception {
        File messages = new File(plugin.getDataFolder(), "messages.yml");
        // Edits the file on disk only, so the old text stays in use until /reloadphone reads it
        // again.
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replaceFirst("received_phone_message: .*", "received_phone_message: 'Changed'"));
        join("Alice");
        run("chat Alice /reloadphone");
        sent("Alice", text("no_permission"));
        // Alice's attempt is refused for lack of permission, while the console's succeeds.
        run("console reloadphone", "chat Alice /phone");
        assertTrue(out.contains("[Console] " + text("reload_success")));
        // Alice already holds a phone, so her second /phone shows no change.
        sent("Alice", text("already_have_phone_message"));
        run("join Bob", "chat Bob /phone");
        // Bob gets his phone after the reload, so he sees the changed text.
        sent("Bob", "Changed");
    }
}
