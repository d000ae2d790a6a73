/*
 * Keeps a static true/false flag per player UUID that records whether the player is adding a
 * contact. UUIDs never set read as false.
 */
package Nats.phonev2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChatListenerManager {
    private static final Map<UUID, Boolean> addingContact = new HashMap<>();

    public static boolean isAddingContact(UUID playerUUID) {
        return addingContact.getOrDefault(playerUUID, false);
    }

    public static void setAddingContact(UUID playerUUID, boolean isAdding) {
        addingContact.put(playerUUID, isAdding);
    }
}
