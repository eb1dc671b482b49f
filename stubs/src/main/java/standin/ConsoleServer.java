// Stand-in for a Minecraft server, not a server: loads a plugin jar as a server does (plugin.yml, main class,
// plugins/<name>/ as its data folder, onEnable), then plays the game world's part from lines on standard input.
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
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives one plugin from console lines: slash lines dispatch commands for the console or a named
 * player, and other lines act out world actions and fire the matching events through the plugin
 * manager.
 */
public class ConsoleServer {
    private static final Set<String> PLAYER_LINES =
            Set.of("quit", "tab", "walk", "click", "use", "hold", "give", "fish", "bite", "hit", "look");

    private final Server server;
    private final World world;
    private final JavaPlugin plugin;

    /** Reads plugin.yml through the loader, declares its commands and permissions, creates and enables the main class. */
    public ConsoleServer(ClassLoader loader, File pluginsFolder, PrintStream out) throws Exception {
        server = new Server(out);
        world = server.getWorld("world");
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("plugin.yml not found");
            }
            description = new Yaml().load(in);
        }
        // Only each command's usage is read; aliases, description and permission from plugin.yml
        // are ignored, unlike on a server.
        section(description.get("commands")).forEach((name, command) ->
                server.registerCommand(new org.bukkit.command.PluginCommand(name, (String) section(command).get("usage"))));
        section(description.get("permissions")).forEach((name, permission) ->
                server.setPermissionDefault(name, String.valueOf(section(permission).get("default"))));
        String name = String.valueOf(description.get("name"));
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name));
        server.log("Enabling " + name + " v" + description.get("version"));
        // No load step comes before this, where a server calls onLoad first.
        plugin.onEnable();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-standin-1.21.jar <plugin.jar>");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                ConsoleServer.class.getClassLoader());
        ConsoleServer console = new ConsoleServer(loader, new File("plugins"), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // each line is run as it comes
        }
        console.stop();
    }

    /** Disables the plugin, as the server does when it stops. */
    public void stop() {
        server.log("Disabling " + plugin.getName());
        // The plugin's tasks and listeners stay registered, where a server cancels and unregisters
        // them when it disables a plugin.
        plugin.onDisable();
    }

    /** Runs one line; false once the line is "stop". */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return true;
        }
        try {
            if (w[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
            } else if (w.length > 1 && w[1].startsWith("/")) {
                Player player = player(w[0]);
                if (player != null) {
                    server.dispatchCommand(player, line.substring(line.indexOf('/') + 1).trim());
                }
            } else {
                return runWorldLine(w, line);
            }
        } catch (RuntimeException e) {
            server.log("Not understood: " + line + " (" + e + ")");
        }
        return true;
    }

    private boolean runWorldLine(String[] w, String line) {
        switch (w[0]) {
            case "stop":
                return false;
            case "join":
                // No join event is fired, where a server calls PlayerJoinEvent for each player who
                // joins.
                server.addPlayer(w[1], w.length > 2 && w[2].equals("op"));
                server.log(w[1] + " joined the game");
                return true;
            case "wait":
                // Ticks pass only here, so scheduled tasks run only during a wait, not between
                // other lines as on a running server.
                for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--) {
                    server.getScheduler().tick();
                }
                return true;
            case "team":
                Scoreboard board = server.getScoreboardManager().getMainScoreboard();
                (board.getTeam(w[1]) != null ? board.getTeam(w[1]) : board.registerNewTeam(w[1])).addEntry(w[2]);
                server.log("Added " + w[2] + " to team " + w[1]);
                return true;
            case "sign":
                Sign sign = new Sign();
                sign.getSide(Side.FRONT).setLine(0, line.trim().split("\\s+", 5)[4]);
                world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setState(sign);
                return true;
            default:
                if (!PLAYER_LINES.contains(w[0])) {
                    server.log("Not understood: " + line);
                    return true;
                }
                Player player = player(w[1]);
                if (player != null) {
                    runPlayerLine(w, line, player);
                }
                return true;
        }
    }

    private void runPlayerLine(String[] w, String line, Player player) {
        switch (w[0]) {
            case "quit" -> {
                call(new PlayerQuitEvent(player));
                server.removePlayer(player);
                server.log(player.getName() + " left the game");
            }
            case "tab" -> server.log("tab: " + String.join(" ",
                    server.tabComplete(player, line.substring(line.indexOf('/') + 1))));
            case "walk" -> {
                Location from = player.getLocation();
                player.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), from.getYaw(), from.getPitch()));
                if (call(new PlayerMoveEvent(player, from, player.getLocation())).isCancelled()) {
                    player.teleport(from);
                }
            }
            // Fired once, for the main hand only; a server fires a block right click for each
            // hand.
            case "click" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, held(player),
                    world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]))));
            // Fired even with an empty hand, where a server fires no right-click-air event for an
            // empty hand.
            case "use" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held(player), null));
            case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()),
                        w.length > 3 ? Integer.parseInt(w[3]) : 1);
                if (w.length > 4) {
                    ItemMeta meta = item.getItemMeta();
                    meta.setCustomModelData(Integer.parseInt(w[4]));
                    item.setItemMeta(meta);
                }
                give(player, item);
                server.log("Gave " + describe(item) + " to " + player.getName());
            }
            case "fish" -> {
                Item caught = new Item(player.getLocation(), new ItemStack(Material.valueOf(w[2].toUpperCase())));
                if (call(new PlayerFishEvent(player, caught, PlayerFishEvent.State.CAUGHT_FISH)).isCancelled()) {
                    server.log(player.getName() + "'s catch got away");
                } else {
                    // The catch goes straight into the inventory with no experience, where a
                    // server pulls the item entity toward the player and spawns experience.
                    give(player, caught.getItemStack());
                    server.log(player.getName() + " caught " + describe(caught.getItemStack()));
                }
            }
            case "bite" -> server.log("A fish bites " + player.getName() + "'s hook"
                    + (call(new PlayerFishEvent(player, null, PlayerFishEvent.State.BITE)).isCancelled()
                            ? ", but the line is cut" : ""));
            case "hit" -> {
                Player target = player(w[2]);
                // The last snowball stays available and can hit again, where on a server a
                // snowball is gone after its hit.
                if (player.getLastThrown() == null) {
                    server.log(player.getName() + " has thrown no snowball");
                } else if (target != null) {
                    server.log(player.getName() + "'s snowball hits " + target.getName());
                    call(new ProjectileHitEvent(player.getLastThrown(), target));
                }
            }
            default -> look(player);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            server.log(name + " is not online");
        }
        return player;
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private static ItemStack held(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        return item.getType() == Material.AIR ? null : item;
    }

    private static void give(Player player, ItemStack item) {
        player.getInventory().addItem(item).values()
                .forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return item.getType() + " x" + item.getAmount()
                + (meta != null && meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "")
                + (meta != null && meta.hasCustomModelData() ? " model " + meta.getCustomModelData() : "");
    }

    private void look(Player player) {
        Location at = player.getLocation();
        server.log(player.getName() + " at " + at.getX() + " " + at.getY() + " " + at.getZ() + ", " + player.getGameMode()
                + ", holding slot " + player.getInventory().getHeldItemSlot());
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                server.log("  slot " + i + ": " + describe(contents[i]));
            }
        }
        for (PotionEffect effect : player.getActivePotionEffects()) {
            server.log("  effect " + effect.getType() + " level " + (effect.getAmplifier() + 1) + ", "
                    + effect.getDuration() + " ticks");
        }
        for (BossBar bar : server.getBossBars()) {
            if (bar.getPlayers().contains(player)) {
                server.log(String.format("  boss bar \"%s\" %.2f", ChatColor.stripColor(bar.getTitle()), bar.getProgress()));
            }
        }
    }
}
