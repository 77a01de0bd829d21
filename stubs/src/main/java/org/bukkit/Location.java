// Stand-in for Bukkit's location: a point in the world.
package org.bukkit;

public record Location(double x, double y, double z) {
}
