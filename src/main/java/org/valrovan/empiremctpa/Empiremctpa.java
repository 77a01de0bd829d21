/*
 * Handles teleport requests between online players. A requester asks a target, and the target
 * accepts or denies by typed command, clickable chat button or a Bedrock form; accepting moves the
 * requester to the target. Pending requests live in two maps keyed by the target's UUID, one
 * holding the requester and one the deadline, and each path that ends a request clears both. A
 * once-a-second task sweeps passed deadlines. Opted-out targets are kept in a set read from a data
 * file on enable and written back on disable.
 */
package org.valrovan.empiremctpa;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.cumulus.form.ModalForm;
import org.geysermc.floodgate.api.FloodgateApi;

public class Empiremctpa extends JavaPlugin implements CommandExecutor {
    /**
     * Keyed by target, so a target holds at most one pending request; a new /tpa to the same
     * target overwrites the previous requester.
     */
    private final Map<UUID, UUID> tpaRequests = new HashMap<>();
    /**
     * Deadline in epoch milliseconds for each key of tpaRequests; both maps gain and lose keys
     * together.
     */
    private final Map<UUID, Long> tpaRequestExpiry = new HashMap<>();
    /**
     * Players who refuse incoming requests; presence means refused.
     */
    private final Set<UUID> tpaToggles = new HashSet<>();

    @Override
    public void onEnable() {
        // Copies the bundled config.yml only when none exists, so message keys and expiry_time
        // have values.
        saveDefaultConfig();
        getCommand("tpa").setExecutor(this);
        getCommand("tpaccept").setExecutor(this);
        getCommand("tpadeny").setExecutor(this);
        getCommand("tpatoggle").setExecutor(this);

        // Restores opt-outs written by the previous onDisable.
        loadTpaToggles();
        // Delay and period of 20 ticks, about one second at the normal tick rate; the task runs on
        // the main thread, so it shares the maps with the command handlers without locking.
        Bukkit.getScheduler().runTaskTimer(this, this::checkExpiredRequests, 20L, 20L);
    }

    @Override
    public void onDisable() {
        saveTpaToggles();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every handler needs the sender's UUID and location, so console and command blocks are
        // turned away.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be run by a player.");
            return true;
        }

        Player player = (Player) sender;
        // Dispatches on the registered command name, not the typed label, so aliases reach the
        // same handler.
        String cmd = command.getName().toLowerCase();
        switch (cmd) {
            case "tpa":
                handleTpaCommand(player, args);
                break;
            case "tpaccept":
                handleTpAcceptCommand(player);
                break;
            case "tpadeny":
                handleTpDenyCommand(player);
                break;
            case "tpatoggle":
                handleTpaToggleCommand(player);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Reads messages.<key> and turns & colour codes into chat colours; a missing key yields a red
     * placeholder naming the key instead of null.
     */
    private String getMessage(String key) {
        return ChatColor.translateAlternateColorCodes('&', 
            getConfig().getString("messages." + key, "&cMessage not found: " + key));
    }

    private void handleTpaCommand(Player sender, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(getMessage("usage_tpa"));
            return;
        }

        Player target = findPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(getMessage("player_not_found"));
            return;
        }
        // Only the target's opt-out is checked; a sender who opted out can still send requests.
        if (tpaToggles.contains(target.getUniqueId())) {
            sender.sendMessage(getMessage("tpa_disabled"));
            return;
        }

        tpaRequests.put(target.getUniqueId(), sender.getUniqueId());
        // The int seconds are widened to long by 1000L; with expiry_time 30 at time T the deadline
        // is T + 30000.
        tpaRequestExpiry.put(target.getUniqueId(), System.currentTimeMillis() + getConfig().getInt("expiry_time", 30) * 1000L);

        // Bedrock players get a form, Java players get clickable chat buttons
        if (FloodgateApi.getInstance().isFloodgatePlayer(target.getUniqueId())) {
            // The result handler runs later, when the Bedrock player answers, so it must recheck
            // the current map state.
            FloodgateApi.getInstance().getPlayer(target.getUniqueId()).sendForm(
                    ModalForm.builder()
                            .title("Teleport Request")
                            .content(getMessage("color_code") + sender.getName() + getMessage("tpa_request_form"))
                            .button1("Accept")
                            .button2("Deny")
                            .validResultHandler(response -> {
                                // Button id 0 is button1 ("Accept"); any other result denies. A form
                                // whose request a later one replaced does nothing.
                                if (!sender.getUniqueId().equals(tpaRequests.get(target.getUniqueId()))) {
                                    return;
                                }
                                if (response.clickedButtonId() == 0) {
                                    acceptTpaRequest(target);
                                } else {
                                    denyTpaRequest(target);
                                }
                            })
            );
            // Bedrock targets also get the request in chat, plus a hint line.
            target.sendMessage(getMessage("color_code") + sender.getName() + getMessage("tpa_request"));
            target.sendMessage(getMessage("tpa_bedrock_msg"));
        } else {
            // Java targets get one line whose buttons make the target run /tpaccept or /tpadeny,
            // reaching the same handlers as typed commands.
            target.spigot().sendMessage(
                    new TextComponent(getMessage("color_code") + sender.getName() + getMessage("tpa_request")),
                    createChatButton(getMessage("accept"), "/tpaccept"),
                    createChatButton(getMessage("deny"), "/tpadeny")
            );
        }

        sender.sendMessage(getMessage("tpa_sent") + target.getName());
    }

    private void handleTpAcceptCommand(Player player) {
        UUID requesterUuid = tpaRequests.get(player.getUniqueId());
        if (requesterUuid == null) {
            player.sendMessage(getMessage("no_request"));
            return;
        }

        // The sweep runs only once per second, so a request can be past its deadline without
        // having been swept yet.
        if (tpaRequestExpiry.get(player.getUniqueId()) < System.currentTimeMillis()) {
            player.sendMessage(getMessage("tpa_expire"));
            tpaRequests.remove(player.getUniqueId());
            tpaRequestExpiry.remove(player.getUniqueId());
            return;
        }

        // Both entries are cleared before the teleport, so the request is used up even when the
        // requester turns out to be offline.
        tpaRequests.remove(player.getUniqueId());
        tpaRequestExpiry.remove(player.getUniqueId());

        Player requester = Bukkit.getPlayer(requesterUuid);
        if (requester != null && requester.isOnline()) {
            // The requester moves to the target, not the other way round.
            requester.teleport(player.getLocation());
            player.sendMessage(getMessage("tpa_accepted"));
            requester.sendMessage(getMessage("tpa_accepted_other"));
        } else {
            player.sendMessage(getMessage("player_offline"));
        }
    }

    private void handleTpDenyCommand(Player player) {
        // remove returns the requester, so lookup and clearing happen in one step; no deadline
        // check is made here.
        UUID requesterUuid = tpaRequests.remove(player.getUniqueId());
        tpaRequestExpiry.remove(player.getUniqueId());

        if (requesterUuid == null) {
            player.sendMessage(getMessage("no_tpa_deny"));
            return;
        }

        Player requester = Bukkit.getPlayer(requesterUuid);
        if (requester != null && requester.isOnline()) {
            requester.sendMessage(getMessage("tpa_denied_other"));
        }

        // The target gets the confirmation even when the requester has left.
        player.sendMessage(getMessage("tpa_denied"));
    }

    private void handleTpaToggleCommand(Player player) {
        // Toggles the opt-out; the toggle_enabled message means requests are accepted again.
        if (tpaToggles.contains(player.getUniqueId())) {
            tpaToggles.remove(player.getUniqueId());
            player.sendMessage(getMessage("toggle_enabled"));
        } else {
            tpaToggles.add(player.getUniqueId());
            player.sendMessage(getMessage("toggle_disabled"));
        }
    }

    // Matches an exact name first, else by name prefix; only an unambiguous match is returned
    private Player findPlayer(String name) {
        List<Player> matches = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // An exact match wins at once even if other names share the prefix: "Sam" with "Sam"
            // and "Samuel" online returns Sam.
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            // Otherwise matching is case-insensitive by prefix, and ambiguous when several names
            // start with it. For example, "Sa" with "Sam" and "Samuel" online yields null.
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                matches.add(player);
            }
        }

        return matches.size() == 1 ? matches.get(0) : null;
    }

    /**
     * Used by the Bedrock form; a request the sweep already removed fails the handler's requester
     * check before reaching here.
     */
    private void acceptTpaRequest(Player target) {
        UUID requesterUuid = tpaRequests.remove(target.getUniqueId());
        tpaRequestExpiry.remove(target.getUniqueId());
        if (requesterUuid != null) {
            Player requester = Bukkit.getPlayer(requesterUuid);
            // If the requester has left, the request is dropped and neither player is told.
            if (requester != null && requester.isOnline()) {
                requester.teleport(target.getLocation());
                target.sendMessage(getMessage("tpa_accepted"));
                requester.sendMessage(getMessage("tpa_accepted_other"));
            }
        }
    }

    /**
     * Both messages go out only while the requester is online, unlike /tpadeny, which always
     * confirms to the target.
     */
    private void denyTpaRequest(Player target) {
        UUID requesterUuid = tpaRequests.remove(target.getUniqueId());
        tpaRequestExpiry.remove(target.getUniqueId());
        if (requesterUuid != null) {
            Player requester = Bukkit.getPlayer(requesterUuid);
            if (requester != null && requester.isOnline()) {
                requester.sendMessage(getMessage("tpa_denied_other"));
                target.sendMessage(getMessage("tpa_denied"));
            }
        }
    }

    private TextComponent createChatButton(String text, String command) {
        TextComponent button = new TextComponent(text);
        // RUN_COMMAND makes the clicking client send the command as if the player typed it.
        button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return button;
    }

    private void loadTpaToggles() {
        File file = new File(getDataFolder(), "tpatoggles.dat");
        // No file, as on first run, means nobody has opted out.
        if (!file.exists()) return;
        try (Scanner scanner = new Scanner(file)) {
            while (scanner.hasNextLine()) {
                // One UUID per line, the format saveTpaToggles writes.
                UUID uuid = UUID.fromString(scanner.nextLine());
                tpaToggles.add(uuid);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveTpaToggles() {
        File file = new File(getDataFolder(), "tpatoggles.dat");
        try {
            if (!file.exists()) {
                // Creates the plugin data folder on the first save.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // PrintWriter truncates the file, so it ends up holding exactly the current set;
            // changes made while running are persisted only here, from onDisable.
            try (PrintWriter writer = new PrintWriter(file)) {
                for (UUID uuid : tpaToggles) {
                    writer.println(uuid.toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkExpiredRequests() {
        long currentTime = System.currentTimeMillis();
        // Going through the iterator lets expired entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Long>> iterator = tpaRequestExpiry.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            // Strictly earlier: a deadline of T + 30000 is swept by the first run after that
            // instant.
            if (entry.getValue() < currentTime) {
                UUID targetUuid = entry.getKey();
                UUID requesterUuid = tpaRequests.remove(targetUuid);
                // The requester entry was removed by key just above, so both maps lose the key in
                // the same step.
                iterator.remove();

                Player target = Bukkit.getPlayer(targetUuid);
                if (target != null && target.isOnline()) {
                    // Target and requester are each told with the same expiry message.
                    target.sendMessage(getMessage("tpa_expire"));
                }

                Player requester = Bukkit.getPlayer(requesterUuid);
                if (requester != null && requester.isOnline()) {
                    requester.sendMessage(getMessage("tpa_expire"));
                }
            }
        }
    }
}
