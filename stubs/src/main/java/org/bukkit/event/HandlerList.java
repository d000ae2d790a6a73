// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * The handlers of one event class, in the order they were registered.
 */
public class HandlerList {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void register(Listener listener, Method method) {
        handlers.add(Map.entry(listener, method));
    }

    public void unregister(Listener listener) {
        handlers.removeIf(handler -> handler.getKey() == listener);
    }

    /**
     * Runs over a snapshot: a listener registered during this event first gets the next one. An
     * exception is logged and the other handlers still run.
     */
    public void call(Event event) {
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey().getClass().getName(), cause);
            }
        }
    }
}
