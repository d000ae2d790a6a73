// The stand-in server's scheduler, not the real one.
package standin;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks wait until the server's next tick, which the stand-in server runs after each action.
 */
public class StandinScheduler implements BukkitScheduler {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    @Override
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
