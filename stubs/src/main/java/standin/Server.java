// Stand-in for the Bukkit server: loads the plug-in by its plugin.yml and runs console lines on one thread.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final JavaPlugin plugin;
    private final CommandSender console = message -> Bukkit.out.println("[console] " + message);
    private final Map<UUID, FloodgatePlayer> bedrock = FloodgateApi.getInstance().players;
    private int joined;

    @SuppressWarnings("unchecked")
    public Server(File pluginJar, File pluginsFolder, PrintStream out) throws Exception {
        Bukkit.out = out;
        Bukkit.players.clear();
        Bukkit.scheduler = new BukkitScheduler();
        bedrock.clear();
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")),
                ((Map<String, Object>) description.get("commands")).keySet());
        onThread(plugin::onEnable);
    }

    private void onThread(Runnable task) throws Exception {
        Bukkit.scheduler.thread.submit(task).get();
    }

    /** Runs one console line: join, quit, a command or a form button. */
    public void run(String line) throws Exception {
        String[] words = line.split(" ");
        onThread(() -> handle(words));
    }

    public void stop() throws Exception {
        onThread(plugin::onDisable);
        Bukkit.scheduler.thread.shutdown();
    }

    private Player player(String name) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equals(name)) return player;
        }
        throw new IllegalArgumentException("No player " + name);
    }

    private void handle(String[] words) {
        if (words[0].equals("join")) {
            // Bukkit puts a joining player at a saved or spawn location; here each join lands 100
            // blocks further along x: 0, 100, 200.
            Player player = new Player(words[1], new Location(100 * joined++, 64, 0));
            Bukkit.players.put(player.getUniqueId(), player);
            if (words.length > 2 && words[2].equals("bedrock")) {
                bedrock.put(player.getUniqueId(), new FloodgatePlayer(player));
            }
        } else if (words[0].equals("quit")) {
            // No join or quit event reaches the plug-in here, as it would in Bukkit; quitting only
            // drops the player from both maps.
            UUID uuid = player(words[1]).getUniqueId();
            Bukkit.players.remove(uuid);
            bedrock.remove(uuid);
        } else if (words[1].equals("form")) {
            bedrock.get(player(words[0]).getUniqueId()).forms.remove().press(Integer.parseInt(words[2]));
        } else {
            String label = words[1].substring(1);
            Command command = plugin.getCommand(label);
            CommandSender sender = words[0].equals("console") ? console : player(words[0]);
            // The result of onCommand is ignored; Bukkit sends the command's usage text from
            // plugin.yml when it returns false.
            command.executor.onCommand(sender, command, label, Arrays.copyOfRange(words, 2, words.length));
        }
    }

    /** Args: the plug-in jar. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args[0]), new File("plugins"), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                server.run(line);
            } catch (Exception e) {
                out.println("Error: " + e.getCause());
            }
        }
        server.stop();
    }
}
