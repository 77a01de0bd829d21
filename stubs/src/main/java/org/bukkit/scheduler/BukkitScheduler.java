// Stand-in for Bukkit's scheduler: the server's one thread, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        thread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }
}
