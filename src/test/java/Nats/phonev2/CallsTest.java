/*
 * Checks phone calls through console actions. A call only rings when some player's phone holds the
 * contact's number and the caller has a SIM inserted too. A ringing call can be declined from the
 * incoming view or ended with /hang. Once it is answered, chat lines pass only between the two
 * players, each shown under the listener's own contact name for the speaker, until one hangs up.
 */
package Nats.phonev2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CallsTest extends ServerTest {

    /** Opens the call menu and calls the contact. */
    private void call(String name, String contactName) {
        // Slot 15 of the phone opens the call menu, as the first test asserts, and slot 3 of the
        // contact's view places the call.
        run("use " + name, "click " + name + " 15");
        clickItem(name, contactName);
        run("click " + name + " 3");
    }

    @Test
    void callingRingsTheContactOnlyWhenBothHaveSims() {
        join("Alice", "Bob");
        contact("Alice", "Bob", "22222");
        // Neither player has a SIM inserted yet, so the number counts as unavailable.
        call("Alice", "Bob");
        sent("Alice", text("unavailable_number"));
        sim("Bob", 22222);
        // Bob now holds 22222, but Alice has no SIM inserted, so the call is refused and Bob's
        // phone does not ring.
        call("Alice", "Bob");
        sent("Alice", text("missing_sim_number"));
        notSent("Bob", text("incoming_call_title"));
        sim("Alice", 11111);
        run("use Alice", "click Alice 15");
        assertEquals(text("call_menu_title"), title("Alice"));
        // Slot 0 is the only contact, Bob, and slot 5 of the contact's view leads back to the call
        // menu.
        run("click Alice 0");
        assertEquals(text("call_title") + ": Bob", title("Alice"));
        run("click Alice 5");
        assertEquals(text("call_menu_title"), title("Alice"));
        run("click Alice 0", "click Alice 3");
        assertEquals(text("incoming_call_title"), title("Bob"));
        // Placing the call closes the caller's view while the receiver gets the incoming call
        // view.
        assertNull(title("Alice"));
    }

    @Test
    void answeredCallsChatPrivatelyUntilHungUp() {
        join("Alice", "Bob", "Carol");
        sim("Alice", 11111);
        sim("Bob", 22222);
        sim("Carol", 33333);
        contact("Alice", "Carl", "33333");
        contact("Alice", "Bob", "22222");
        contact("Bob", "Carla", "33333");
        contact("Bob", "Alice", "11111");
        contact("Carol", "Al", "11111");

        // A declined call no longer rings.
        call("Bob", "Alice");
        // Alice declines with slot 5 of the incoming view; both sides are told, each message
        // naming the other by the listener's own contact name, and her view closes.
        run("click Alice 5");
        sent("Alice", text("call_hangup_by_sender").replace("%receiver_name%", "Bob"));
        sent("Bob", text("call_hangup_by_receiver").replace("%caller_name%", "Alice"));
        assertNull(title("Alice"));

        call("Carol", "Al");
        // Slot 3 of the incoming view answers.
        run("click Alice 3");
        sent("Alice", text("answered_call_message").replace("%receiver_name%", "Carl"));
        sent("Carol", text("call_answered_message").replace("%caller_name%", "Al"));
        // An empty part matches any line, so this asserts that Bob received nothing at all.
        notSent("Bob", "");
        run("chat Alice hi", "chat Carol hello");
        // Carol sees Alice's line under Carol's name for her, Al, and Alice sees Carol's under
        // Carl.
        sent("Carol", "Al: hi");
        sent("Alice", "Carl: hello");
        notSent("Bob", "hi");
        // Carol, the caller, ends the call with the chat command.
        run("chat Carol /hang");
        sent("Carol", text("call_hangup_by_sender").replace("%receiver_name%", "Al"));
        sent("Alice", text("call_hangup_by_receiver").replace("%caller_name%", "Carl"));
        run("chat Alice bye");
        // After hanging up, chat goes back to the ordinary format that reaches every player, Carol
        // included.
        sent("Carol", "<Alice> bye");

        // /hang while it still rings.
        call("Bob", "Alice");
        // Alice hangs up while it still rings, so the later click on the answer slot no longer
        // connects Bob.
        run("chat Alice /hang", "click Alice 3");
        sent("Bob", text("call_hangup_by_receiver").replace("%caller_name%", "Alice"));
        notSent("Bob", text("call_answered_message").replace("%caller_name%", "Alice"));
    }
}
