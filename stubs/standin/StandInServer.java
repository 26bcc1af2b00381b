// Stand-in server: worlds, online players, the plug-in's loading, commands, permissions, recipes and the tick.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike a real server, this stub loads no jars from the plug-ins folder. It runs the one plug-in
 * whose plugin.yml lies on the class path. It advances only when tick is called, running the
 * scheduler first and then each world in the order it was added. Log records go to the given
 * stream as plain lines.
 */
public class StandInServer implements Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final Logger logger;
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInConsoleSender consoleSender = new StandInConsoleSender(this);
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Recipe> recipes = new ArrayList<>();
    // Commands by name and alias, lower case.
    private final Map<String, StandInCommand> commands = new HashMap<>();
    // Permission name -> its default from plugin.yml ("op", "true", "false" or "notop").
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private JavaPlugin plugin;
    private String pluginVersion = "";
    private boolean enabled;

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                Throwable thrown = record.getThrown();
                print("[log] " + formatter.formatMessage(record) + (thrown == null ? "" : ": " + thrown));
                if (thrown != null) {
                    thrown.printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Prints one output line. */
    public void print(String line) {
        out.println(line);
        out.flush();
    }

    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Drops § formatting codes. */
    public static String plain(String legacy) {
        return legacy == null ? "" : legacy.replaceAll("§[0-9a-fA-Fk-oK-OrRxX]", "");
    }

    // Undeclared permissions are for operators only, as on a real server.
    public boolean permissionDefault(String permission, boolean op) {
        // Unlike Bukkit, a declared permission here grants no children, and a sender's attachments
        // are never consulted.
        String value = permissionDefaults.getOrDefault(permission.toLowerCase(), "op");
        return switch (value) {
            case "true" -> true;
            case "false" -> false;
            case "notop" -> !op;
            default -> op;
        };
    }

    /** One game tick: the scheduler's tasks due now, then every world. */
    public void tick() {
        scheduler.tick();
        for (StandInWorld world : new ArrayList<>(worlds.values())) {
            world.tick();
        }
    }

    public void addWorld(StandInWorld world) {
        worlds.put(world.getName(), world);
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    // Reads plugin.yml from the class path, makes this the Bukkit server, creates the main class and enables it.
    public void loadPlugin() {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml not found on the class path");
            }
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pluginVersion = String.valueOf(description.getOrDefault("version", ""));
        Bukkit.setServer(this);
        try {
            plugin = Class.forName(String.valueOf(description.get("main")))
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the main class", e);
        }
        readPermissions(description.get("permissions"));
        readCommands(description.get("commands"));
        try {
            enabled = true;
            plugin.onEnable();
        } catch (Throwable e) {
            logger.log(Level.SEVERE,
                    "Error occurred while enabling " + pluginName() + " (Is it up to date?)", e);
            disablePlugin();
        }
    }

    private void readPermissions(Object section) {
        if (!(section instanceof Map<?, ?> permissions)) {
            return;
        }
        for (Map.Entry<?, ?> entry : permissions.entrySet()) {
            String value = "op";
            if (entry.getValue() instanceof Map<?, ?> details && details.get("default") != null) {
                value = String.valueOf(details.get("default")).toLowerCase().replaceAll("[^a-z!]", "");
                value = switch (value) {
                    case "true", "false" -> value;
                    case "notop", "!op", "notoperator", "!operator", "notadmin", "!admin" -> "notop";
                    default -> "op";
                };
            }
            permissionDefaults.put(String.valueOf(entry.getKey()).toLowerCase(), value);
        }
    }

    private void readCommands(Object section) {
        if (!(section instanceof Map<?, ?> declared)) {
            return;
        }
        for (Map.Entry<?, ?> entry : declared.entrySet()) {
            String name = String.valueOf(entry.getKey()).toLowerCase();
            Map<?, ?> details = entry.getValue() instanceof Map<?, ?> map ? map : Map.of();
            Object permission = details.get("permission");
            Object usage = details.get("usage");
            StandInCommand command = new StandInCommand(name, plugin,
                    permission == null ? null : String.valueOf(permission), usage == null ? null : String.valueOf(usage));
            commands.put(name, command);
            Object aliases = details.get("aliases");
            if (aliases instanceof List<?> list) {
                list.forEach(alias -> commands.putIfAbsent(String.valueOf(alias).toLowerCase(), command));
            } else if (aliases != null) {
                commands.putIfAbsent(String.valueOf(aliases).toLowerCase(), command);
            }
        }
    }

    /** Calls onDisable, then drops the plug-in's listeners and tasks. */
    public void disablePlugin() {
        if (!enabled) {
            return;
        }
        enabled = false;
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + pluginName(), e);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
    }

    String pluginName() {
        return plugin == null ? "?" : plugin.getName() + " v" + pluginVersion;
    }

    /** Runs a command line (without the leading slash) as the sender; false when no such command exists. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        StandInCommand command = findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            command.execute(sender, parts[0], args);
        } catch (Throwable e) {
            logger.log(Level.SEVERE,
                    "Unhandled exception executing command '" + parts[0] + "' in plugin " + pluginName(), e);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command",
                    NamedTextColor.RED));
        }
        return true;
    }

    /** Completions for the last word of a command line (without the slash); a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        if (parts.length == 1) {
            List<String> names = new ArrayList<>();
            for (String name : commands.keySet()) {
                if (name.startsWith(parts[0].toLowerCase()) && commands.get(name).testPermissionSilent(sender)) {
                    names.add(name);
                }
            }
            names.sort(null);
            return names;
        }
        StandInCommand command = findCommand(parts[0]);
        if (command == null) {
            return List.of();
        }
        try {
            List<String> completions = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            return completions == null ? List.of() : completions;
        } catch (Throwable e) {
            logger.log(Level.SEVERE,
                    "Exception when " + sender.getName() + " attempted to tab complete " + commandLine, e);
            return List.of();
        }
    }

    // "altar" or "telsavex:altar".
    private StandInCommand findCommand(String label) {
        String name = label.toLowerCase();
        int colon = name.indexOf(':');
        if (colon >= 0 && plugin != null && name.substring(0, colon).equals(plugin.getName().toLowerCase())) {
            name = name.substring(colon + 1);
        }
        return commands.get(name);
    }

    /** The result of crafting nine grid slots (row by row, null for empty), or null when no recipe matches. */
    public ItemStack craft(Material[] grid) {
        for (Recipe recipe : recipes) {
            if (recipe instanceof ShapedRecipe shaped && matches(shaped, grid)) {
                return shaped.getResult();
            }
        }
        return null;
    }

    // The shape, trimmed to its used rows and columns, must fill the grid's used area exactly (or mirrored).
    private static boolean matches(ShapedRecipe recipe, Material[] grid) {
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        Material[] pattern = new Material[9];
        String[] rows = recipe.getShape();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                ItemStack ingredient = ingredients.get(rows[r].charAt(c));
                pattern[r * 3 + c] = ingredient == null ? null : ingredient.getType();
            }
        }
        Material[] mirrored = new Material[9];
        for (int i = 0; i < 9; i++) {
            mirrored[i] = pattern[i / 3 * 3 + 2 - i % 3];
        }
        return Arrays.equals(trim(pattern), trim(grid)) || Arrays.equals(trim(mirrored), trim(grid));
    }

    // The used area of a 3x3 grid as a list: its width, then its cells row by row.
    private static Object[] trim(Material[] grid) {
        int minR = 3;
        int maxR = -1;
        int minC = 3;
        int maxC = -1;
        for (int i = 0; i < 9; i++) {
            if (grid[i] != null && !grid[i].isAir()) {
                minR = Math.min(minR, i / 3);
                maxR = Math.max(maxR, i / 3);
                minC = Math.min(minC, i % 3);
                maxC = Math.max(maxC, i % 3);
            }
        }
        List<Object> cells = new ArrayList<>();
        cells.add(maxC - minC);
        for (int r = minR; r <= maxR; r++) {
            for (int c = minC; c <= maxC; c++) {
                Material m = grid[r * 3 + c];
                cells.add(m == null || m.isAir() ? null : m);
            }
        }
        return cells.toArray();
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        recipes.add(recipe);
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return findCommand(name);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }
}
