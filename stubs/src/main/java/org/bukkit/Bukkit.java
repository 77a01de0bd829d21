// Stand-in for Bukkit's static server access: the online players, the scheduler and the console.
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    public static final Map<UUID, Player> players = new LinkedHashMap<>();
    public static BukkitScheduler scheduler;
    public static PrintStream out;

    /**
     * Returns null until the scheduler field is assigned, unlike Bukkit, where the server supplies
     * it.
     */
    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static Player getPlayer(UUID id) {
        return players.get(id);
    }

    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }
}
