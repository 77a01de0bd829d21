// Stand-in for Bukkit's online player: what it is told is printed as "[NAME] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private Location location;

    public Player(String name, Location location) {
        this.name = name;
        // As in offline mode, the UUID follows from the name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Bukkit's teleport returns a boolean and prints nothing; this one prints the new location.
     */
    public void teleport(Location location) {
        this.location = location;
        sendMessage("teleported to " + location);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.out.println("[" + name + "] " + message);
    }

    /**
     * Bukkit returns a Player.Spigot; here the player takes components itself, as plain text.
     */
    public Player spigot() {
        return this;
    }

    public void sendMessage(BaseComponent... components) {
        StringBuilder message = new StringBuilder();
        for (BaseComponent component : components) {
            message.append(component.toPlainText());
            if (component.getClickEvent() != null) {
                message.append(" (").append(component.getClickEvent().getValue()).append(") ");
            }
        }
        sendMessage(message.toString());
    }
}
