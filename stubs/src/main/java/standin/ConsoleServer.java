// Stand-in for a Minecraft server, not the real one: it loads plugins, lets players join, chat,
// run commands, use items and click menus, one action a line from standard input, and prints
// what each player receives and opens. It implements the stand-in Bukkit API in stubs/.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public class ConsoleServer implements Server {
    private final File folder;
    private final Consumer<String> output;
    private final StandinPluginManager pluginManager = new StandinPluginManager();
    private final StandinScheduler scheduler = new StandinScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[Console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            // Every permission is granted here; Bukkit's console is an operator, so it is still
            // refused a permission declared default: false.
            return true;
        }
    };

    /**
     * A server in the given folder that prints each line of its output to the given consumer.
     */
    public ConsoleServer(File folder, Consumer<String> output) throws IOException {
        this.folder = folder;
        this.output = output;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName();
                StringWriter text = new StringWriter();
                text.write("[" + record.getLevel() + "] " + (name == null || name.isEmpty() || name.equals("Minecraft") ? "" : "[" + name + "] ") + record.getMessage());
                if (record.getThrown() != null) {
                    text.write(System.lineSeparator());
                    record.getThrown().printStackTrace(new PrintWriter(text));
                }
                print(text.toString().trim());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // No run reaches for the network: bStats stays off unless its config is edited.
        File metricsConfig = new File(folder, "plugins/bStats/config.yml");
        if (!metricsConfig.exists()) {
            YamlConfiguration config = new YamlConfiguration();
            config.set("enabled", false);
            config.save(metricsConfig);
        }
    }

    public static void main(String[] args) throws IOException {
        ConsoleServer server = new ConsoleServer(new File("."), System.out::println);
        for (String source : args) {
            try {
                server.loadPlugin(new File(source));
            } catch (Exception | LinkageError e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not load " + source, e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.print("> " + line.trim());
                try {
                    server.perform(line);
                } catch (RuntimeException e) {
                    // The plugin's own exceptions are logged where they happen; this is a wrong action.
                    server.print("Cannot do that: " + e);
                }
            }
        }
        server.stop();
    }

    /**
     * Reads plugin.yml from a plugin jar or classes folder, creates the main class with the data
     * folder plugins/&lt;name&gt;/ and enables it.
     */
    public JavaPlugin loadPlugin(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IllegalArgumentException(source + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (Reader reader = new InputStreamReader(descriptionUrl.openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        }
        description.getCommands().forEach((name, command) ->
                commands.put(name.toLowerCase(), new PluginCommand(name, String.valueOf(command.getOrDefault("usage", "")))));
        description.getPermissions().forEach((name, permission) -> {
            // Only default: true counts here. Bukkit also honours op and not op, and gives a
            // permission without a default to operators, which this server does not model.
            if (Boolean.TRUE.equals(permission.get("default"))) {
                defaultPermissions.add(name);
            }
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        Logger.getLogger(description.getName()).info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    public void stop() {
        // Plugins are disabled here in the order they were loaded; Bukkit's plugin manager
        // disables them in reverse.
        for (JavaPlugin plugin : plugins) {
            plugin.setEnabled(false);
        }
        plugins.clear();
        pluginManager.unregisterAll();
    }

    /**
     * Runs one console action (see the README), then the tasks it scheduled.
     */
    public void perform(String line) {
        String[] words = line.trim().split(" +", 3);
        switch (words[0]) {
            case "join":
                join(words[1]);
                break;
            case "chat":
                chat(player(words[1]), words[2]);
                break;
            case "use":
                // Bukkit's interact event also carries an action, an item and a block; this one
                // carries only the player.
                pluginManager.callEvent(new PlayerInteractEvent(player(words[1])));
                break;
            case "hold":
                player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                break;
            case "click":
                click(player(words[1]), Integer.parseInt(words[2]));
                break;
            case "close":
                player(words[1]).closeInventory();
                break;
            case "inv":
                printInventory("[" + words[1] + "] inventory, holding slot " + player(words[1]).getInventory().getHeldItemSlot(), player(words[1]).getInventory());
                break;
            case "perm":
                player(words[1]).setPermission(words[2], true);
                break;
            case "move":
                double[] xyz = Arrays.stream(words[2].split(" +")).mapToDouble(Double::parseDouble).toArray();
                player(words[1]).teleport(new Location(xyz[0], xyz[1], xyz[2]));
                break;
            case "console":
                dispatchCommand(console, line.trim().substring("console".length()).trim());
                break;
            default:
                throw new IllegalArgumentException("Unknown action: " + words[0]);
        }
        // Tasks queued by runTask run here, once the action is done, in place of a real server's
        // next tick.
        scheduler.tick();
    }

    /** The player joins with an offline-mode UUID made from the name, at 0 64 0, holding slot 0. */
    public ConsolePlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // No join event is fired, unlike on a real server.
        ConsolePlayer player = new ConsolePlayer(this, name, uuid);
        players.put(name, player);
        names.put(uuid, name);
        return player;
    }

    public ConsolePlayer player(String name) {
        ConsolePlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** A line from "/" on is a command, any other line is chat. */
    public void chat(Player player, String line) {
        if (line.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
            pluginManager.callEvent(event);
            if (!event.isCancelled() && !dispatchCommand(player, line.substring(1))) {
                player.sendMessage("Unknown command. Type \"/help\" for help.");
            }
        } else {
            // This is fired on the calling thread; a real server usually fires this event off the
            // main thread.
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                players.values().forEach(p -> p.sendMessage("<" + player.getName() + "> " + line));
            }
        }
    }

    /** Returns whether such a command exists; a false from its executor sends its usage line. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        try {
            if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)) && !command.getUsage().isEmpty()) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException | LinkageError e) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
        }
        return true;
    }

    public InventoryClickEvent click(ConsolePlayer player, int rawSlot) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no open inventory");
        }
        // Only the event is fired, and no item ever moves, cancelled or not; a real server carries
        // out an uncancelled click.
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        pluginManager.callEvent(event);
        return event;
    }

    public void print(String line) {
        output.accept(line);
    }

    /** Prints the heading, then each filled slot with its material, name and lore. */
    public void printInventory(String heading, Inventory inventory) {
        print(heading);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                List<String> lore = item.getItemMeta() == null ? null : item.getItemMeta().getLore();
                print("  " + slot + " " + item.getType() + (item.getAmount() > 1 ? " x" + item.getAmount() : "")
                        + (item.getItemMeta() == null ? "" : " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\"")
                        + (lore == null ? "" : " " + ChatColor.stripColor(String.join(" | ", lore))));
            }
        }
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return () -> names.get(uuid);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public String getName() {
        return "Stand-in server";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public boolean getOnlineMode() {
        // This value is fixed, while Bukkit reads it from the server's settings.
        return false;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped; in Bukkit it would become the inventory's holder.
        return new StandinInventory(size, title);
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID uniqueId) {
        return new StandinProfile(uniqueId);
    }
}
