// Stand-in for Floodgate's Bedrock player: its forms are answered oldest first.
package org.geysermc.floodgate.api.player;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.ModalForm;

public class FloodgatePlayer {
    private final Player player;
    public final Queue<ModalForm> forms = new ArrayDeque<>();

    public FloodgatePlayer(Player player) {
        this.player = player;
    }

    public void sendForm(ModalForm form) {
        forms.add(form);
        player.sendMessage("form: " + form);
    }
}
