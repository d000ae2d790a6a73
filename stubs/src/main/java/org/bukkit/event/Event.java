// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
