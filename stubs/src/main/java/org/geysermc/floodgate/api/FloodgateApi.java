// Stand-in for the Floodgate API: the players that joined from Bedrock.
package org.geysermc.floodgate.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateApi {
    private static final FloodgateApi INSTANCE = new FloodgateApi();
    /**
     * Players exist here only once put into this map, unlike Floodgate, which adds them as they
     * join.
     */
    public final Map<UUID, FloodgatePlayer> players = new HashMap<>();

    public static FloodgateApi getInstance() {
        return INSTANCE;
    }

    public boolean isFloodgatePlayer(UUID uuid) {
        return players.containsKey(uuid);
    }

    public FloodgatePlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }
}
