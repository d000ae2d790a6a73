// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
    /** Adds each @EventHandler method to the HandlerList of its event class. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                try {
                    ((HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null)).register(listener, method);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot register " + method, e);
                }
            }
        }
    }

    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
