/*
 * Checks text messages between phones. A message typed after choosing a contact is stored in
 * contacts.yml in the conversations of both players, with the sent and received prefixes. A
 * message from a number the receiver has no contact for is filed under the unknown_contact_name
 * entry and listed in the unknown messages menu. Conversations show 27 messages a page.
 */
package Nats.phonev2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MessagesTest extends ServerTest {

    /** Opens the conversation with the contact from the phone. */
    private void openChat(String name, String contactName) {
        // Slot 20 of the phone opens the message options, and slot 2 there opens the conversation
        // list.
        run("use " + name, "click " + name + " 20", "click " + name + " 2");
        clickItem(name, contactName);
    }

    private List<String> messages(String name, String contactName) {
        return contacts().getStringList(contactPath(name, contactName) + ".messages");
    }

    private String itemName(String name, int slot) {
        // Display name of an item in the open view, with color codes stripped.
        return ChatColor.stripColor(player(name).getOpenInventory().getItem(slot).getItemMeta().getDisplayName());
    }

    @Test
    void messagesReachContactsAndUnknownSenders() {
        join("Alice", "Bob", "Carol");
        sim("Alice", 11111);
        sim("Bob", 22222);
        sim("Carol", 33333);
        contact("Alice", "Bob", "22222");
        contact("Bob", "Ally", "11111");
        contact("Alice", "Carol", "33333");
        // No player holds 44444, which the last step of the test depends on.
        contact("Alice", "Nobody", "44444");

        run("use Alice", "click Alice 20");
        assertEquals(text("message_options_title"), title("Alice"));
        openChat("Alice", "Bob");
        assertEquals(text("view_messages_title") + ": Bob", title("Alice"));
        // Slot 31 of the conversation starts a message, and the next chat line is its text.
        run("click Alice 31", "chat Alice hello");
        sent("Alice", text("message_sent_confirmation").replace("%contact_name%", "Bob"));
        assertEquals(List.of(text("sent_message_prefix") + "hello"), messages("Alice", "Bob"));
        // Bob's copy goes into his conversation with his contact for 11111, Ally, with the
        // received prefix.
        assertEquals(List.of(text("received_message_prefix") + "hello"), messages("Bob", "Ally"));

        openChat("Alice", "Bob");
        // The cancel word ends the entry without sending or storing anything.
        run("click Alice 31", "chat Alice " + text("cancel_command"));
        notSent("Bob", text("cancel_command"));
        assertEquals(1, messages("Alice", "Bob").size());

        openChat("Alice", "Carol");
        run("click Alice 31", "chat Alice hey");
        // Carol has no contact for 11111, so a different confirmation, message_sent_success, is
        // used, and her copy is filed under the unknown contact name with the sender's number.
        sent("Alice", text("message_sent_success").replace("%player_name%", "Carol"));
        assertEquals(List.of(String.format(text("received_from_unknown"), "11111", "hey")), messages("Carol", text("unknown_contact_name")));
        run("use Carol", "click Carol 20", "click Carol 6");
        assertEquals(text("unknown_messages_menu_title"), title("Carol"));
        // Each unknown message is shown as lore, built from received_from_unknown with the number
        // and then the text.
        assertEquals(String.format(text("received_from_unknown"), "11111", "hey"), player("Carol").getOpenInventory().getItem(0).getItemMeta().getLore().get(0));
        // Slot 26 leads back to the message options, whose slot 8 leads to the phone.
        run("click Carol 26");
        assertEquals(text("message_options_title"), title("Carol"));
        run("click Carol 8");
        assertEquals(text("phone_inventory_title"), title("Carol"));

        openChat("Alice", "Nobody");
        run("click Alice 31");
        // No phone holds 44444, so starting a message is refused at once.
        sent("Alice", text("no_valid_sim_message"));
    }

    @Test
    void conversationsShowTwentySevenMessagesAPage() throws Exception {
        join("Alice");
        contact("Alice", "Bob", "22222");
        YamlConfiguration config = contacts();
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            lines.add("line " + i);
        }
        // Writes 28 lines straight into contacts.yml, one more than a page holds.
        config.set(contactPath("Alice", "Bob") + ".messages", lines);
        config.save(new File(plugin.getDataFolder(), "contacts.yml"));

        openChat("Alice", "Bob");
        // Items are named with message_name_prefix and the message's position, counted from 1.
        assertEquals(text("message_name_prefix") + "1", itemName("Alice", 0));
        // Slot 34 turns to page two, whose first item is message 28, since page one holds 1 to 27.
        run("click Alice 34");
        assertEquals(text("message_name_prefix") + "28", itemName("Alice", 0));
        // On the last page, another click on slot 34 changes nothing.
        run("click Alice 34");
        assertEquals(text("message_name_prefix") + "28", itemName("Alice", 0));
        // Slot 28 turns back to page one.
        run("click Alice 28");
        assertEquals(text("message_name_prefix") + "1", itemName("Alice", 0));
    }
}
