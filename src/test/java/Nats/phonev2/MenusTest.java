/*
 * Checks the phone's menus. The phone opens only when it is the held item, and its slot 8 shows
 * the inserted number. The SIM menu inserts and removes SIM papers and refuses a number already in
 * use. Emergency calls alert only players with the matching service permission, and clicks in a
 * view titled AppConnectGUI are cancelled.
 */
package Nats.phonev2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class MenusTest extends ServerTest {

    @Test
    void usingThePhoneOpensItsMenuWithTheNumber() {
        join("Alice");
        // Using while holding slot 1, the SIM, opens nothing; only the phone in slot 0 opens its
        // menu.
        run("perm Alice phone.customsim", "chat Alice /customsim 11111", "hold Alice 1", "use Alice");
        assertNull(title("Alice"));
        run("hold Alice 0", "use Alice");
        assertEquals(text("phone_inventory_title"), title("Alice"));
        // With no SIM inserted, the lore of slot 8 shows no_number_saved.
        assertEquals(text("no_number_saved"), lore("Alice", 8));
        // Slot 24 opens the SIM menu and slot 10 there inserts the SIM, after which the reopened
        // phone shows the number.
        run("click Alice 24", "click Alice 10", "use Alice");
        assertEquals(text("sim_number_text") + ": 11111", lore("Alice", 8));
    }

    @Test
    void simMenuInsertsTakesOutAndGuardsNumbers() {
        join("Alice", "Bob", "Carol");
        sim("Alice", 11111);
        // Inserting saves the number as saved_sim_number under the player's UUID and takes the
        // paper out of the inventory.
        assertEquals(11111, contacts().getInt(player("Alice").getUniqueId() + ".saved_sim_number"));
        assertFalse(player("Alice").getInventory().contains(Material.PAPER));
        contact("Alice", "Bob", "22222");
        sim("Bob", 22222);
        run("chat Bob /customsim 23456", "use Bob", "click Bob 24");
        // Bob holds a second SIM, 23456, as he opens the menu; slot 4 shows the inserted one as
        // paper.
        assertEquals(Material.PAPER, player("Bob").getOpenInventory().getItem(4).getType());

        // Taking the SIM out, while holding another, keeps what others saved meanwhile.
        run("click Bob 4");
        assertFalse(contacts().contains(player("Bob").getUniqueId() + ".saved_sim_number"));
        assertTrue(contacts().contains(contactPath("Alice", "Bob")));
        // Slot 4 of the SIM menu empties, and the paper goes back into Bob's inventory.
        assertNull(player("Bob").getOpenInventory().getItem(4));
        assertTrue(player("Bob").getInventory().contains(Material.PAPER));

        sim("Carol", 11111);
        // 11111 is still inserted in Alice's phone, so Carol's insert is refused and nothing is
        // saved for her.
        sent("Carol", text("sim_number_occupied"));
        assertFalse(contacts().contains(player("Carol").getUniqueId() + ".saved_sim_number"));
        // Slot 8 of the SIM menu returns to the phone.
        run("click Carol 8");
        assertEquals(text("phone_inventory_title"), title("Carol"));
    }

    @Test
    void emergencyCallsAlertOnlyTheirService() {
        join("Alice", "Bob");
        sim("Alice", 11111);
        // Only Bob holds a service permission, firefighter; Alice stands at -3.7, 70, 12.
        run("perm Bob phone.firefighter", "move Alice -3.7 70 12");
        String[] services = {"police", "firefighter", "medic"};
        for (int i = 0; i < 3; i++) {
            // Slot 22 opens the emergency menu, and slots 2, 4 and 6 call police, firefighter and
            // medic in turn.
            run("use Alice", "click Alice 22", "click Alice " + (2 + 2 * i));
            sent("Alice", text(services[i] + "_message_sent"));
            // The position is in block coordinates: -3.7 floors to -4, so the alert reads X: -4,
            // Y: 70, Z: 12.
            String alert = "[Bob] " + String.format(text("custom_message_format"), text(services[i] + "_help_message"), "11111", "X: -4, Y: 70, Z: 12");
            // The alert line must be there for firefighter and absent for police and medic.
            assertEquals(services[i].equals("firefighter"), out.contains(alert), out::toString);
        }
        run("use Alice", "click Alice 22", "click Alice 8");
        assertEquals(text("phone_inventory_title"), title("Alice"));
    }

    @Test
    void appConnectViewClicksAreCancelled() {
        join("Alice");
        player("Alice").openInventory(Bukkit.createInventory(null, 9, "AppConnectGUI"));
        // Clicks through the server directly so the event can be checked for cancellation.
        assertTrue(server.click(player("Alice"), 0).isCancelled());
    }

    private String lore(String name, int slot) {
        // First lore line of the open view's item, with color codes stripped.
        return ChatColor.stripColor(player(name).getOpenInventory().getItem(slot).getItemMeta().getLore().get(0));
    }
}
