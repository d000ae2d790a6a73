// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Tasks wait until the server's next tick, which the stand-in server runs after each action.
 */
public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() {
        };
    }

    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            try {
                task.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.WARNING, "A task threw an exception", e);
            }
        }
    }
}
