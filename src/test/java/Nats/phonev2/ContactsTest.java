/*
 * Checks saving and deleting contacts. A contact is added from the phone by chatting a name and
 * then a number, and is stored in contacts.yml under the player's UUID, along with the real name
 * of the player who holds that number, if any. A name already used (in any case), a number already
 * saved, a four-digit number and the cancel word each stop the save.
 */
package Nats.phonev2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ContactsTest extends ServerTest {

    @Test
    void addingAContactByChatStoresItsRealName() {
        join("Alice", "Bob");
        sim("Bob", 22222);
        contact("Alice", "Bobby", "22222");
        sent("Alice", text("contact_saved"));
        assertEquals(text("phone_inventory_title"), title("Alice"));
        // The number and real name are stored under keys named by the texts contact_number_label
        // and real_name_label.
        assertEquals("22222", contacts().getString(contactPath("Alice", "Bobby") + "." + text("contact_number_label")));
        assertEquals("Bob", contacts().getString(contactPath("Alice", "Bobby") + "." + text("real_name_label")));
        contact("Alice", "Home", "33333");
        // No player holds 33333, so no real name is stored.
        assertNull(contacts().getString(contactPath("Alice", "Home") + "." + text("real_name_label")));
    }

    @Test
    void contactEntryRejectsDuplicatesInvalidNumbersAndCancel() {
        join("Alice");
        contact("Alice", "Bob", "12345");
        contact("Alice", "bob", "23456");
        sent("Alice", text("contact_name_duplicate"));
        // The duplicate name already ended the entry, so this number goes out as ordinary chat.
        run("chat Alice 23456");
        sent("Alice", "<Alice> 23456");
        contact("Alice", "Carl", "12345");
        sent("Alice", text("contact_number_duplicate"));
        contact("Alice", "Dan", "1234");
        sent("Alice", text("invalid_contact_number"));
        contact("Alice", "Eve", text("cancel_command"));
        sent("Alice", text("save_cancelled"));
        // Only the first contact survives the four refused entries.
        assertEquals(1, contacts().getConfigurationSection(player("Alice").getUniqueId() + ".contacts").getKeys(false).size());
        assertEquals("12345", contacts().getString(contactPath("Alice", "Bob") + "." + text("contact_number_label")));
    }

    @Test
    void contactsMenuDeletesAfterConfirming() {
        join("Alice", "Bob");
        contact("Alice", "Bob", "22222");
        // Slot 13 of the phone opens the contact list, and slot 0 there is the only contact.
        run("use Alice", "click Alice 13");
        assertEquals(text("contacts_inventory_title"), title("Alice"));
        run("click Alice 0");
        assertEquals(text("delete_contact_inventory_title"), title("Alice"));
        // Counts the open events logged for Alice, so the click must open the delete view just
        // once.
        assertEquals(1, out.stream().filter(line -> line.startsWith("[Alice] opens")).count());
        // Slot 16 of the delete view goes back without deleting.
        run("click Alice 16");
        assertEquals(text("contacts_inventory_title"), title("Alice"));
        assertTrue(contacts().contains(contactPath("Alice", "Bob")));

        // A stray click first does not lose the chosen contact.
        run("click Alice 0", "click Alice 0", "click Alice 30", "click Alice 10");
        // Slot 10 confirms; the text is filled by String.format, so contact_deleted carries one %s
        // for the name.
        sent("Alice", String.format(text("contact_deleted"), "Bob"));
        assertFalse(contacts().contains(contactPath("Alice", "Bob")));

        // Another player's save does not bring it back.
        contact("Bob", "Alice", "11111");
        // Bob's save rewrites contacts.yml, and Alice's deleted entry must not come back with it.
        assertFalse(contacts().contains(contactPath("Alice", "Bob")));
        // Slot 35 of the contact list returns to the phone.
        run("use Alice", "click Alice 13", "click Alice 35");
        assertEquals(text("phone_inventory_title"), title("Alice"));
    }
}
