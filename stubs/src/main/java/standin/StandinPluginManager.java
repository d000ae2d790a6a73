// The stand-in server's plugin manager, not the real one.
package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StandinPluginManager implements PluginManager {
    private final List<Map.Entry<HandlerList, Listener>> registered = new ArrayList<>();

    /** Adds each @EventHandler method to the HandlerList of its event class. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and the plugin argument is ignored; Bukkit also registers
        // non-public handlers and refuses a plugin that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                try {
                    HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                    handlers.register(listener, method);
                    registered.add(Map.entry(handlers, listener));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot register " + method, e);
                }
            }
        }
    }

    /** Unregisters every listener registered here, as disabling the plugins does. */
    public void unregisterAll() {
        registered.forEach(entry -> entry.getKey().unregister(entry.getValue()));
        registered.clear();
    }

    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
