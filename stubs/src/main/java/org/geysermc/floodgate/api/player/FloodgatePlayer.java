// Stand-in for Floodgate's Bedrock player: it is shown one form at a time.
package org.geysermc.floodgate.api.player;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.ModalForm;

public class FloodgatePlayer {
    private final Player player;
    public ModalForm form;

    public FloodgatePlayer(Player player) {
        this.player = player;
    }

    public void sendForm(ModalForm form) {
        this.form = form;
        player.sendMessage("form: " + form);
    }
}
