// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the server's state: players, the world, scheduler, events,
// scoreboard, boss bars and commands. What anyone receives is printed behind the receiver's name.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final World world = new World("world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Stand-in only: prints one line that the receiver gets, colour codes stripped. */
    public void print(String receiver, String text) {
        out.println("[" + receiver + "] " + ChatColor.stripColor(text));
    }

    /** Stand-in only: a line of the server's own. */
    public void log(String text) {
        print("server", text);
    }

    /** Stand-in only: NAME connects in world "world" at 0.5 64 0.5, in offline mode's UUID. */
    public Player addPlayer(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(this, name, id, op, new Location(world, 0.5, 64, 0.5));
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** Stand-in only: the player disconnects. */
    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public int broadcastMessage(String message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size() + 1;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    /** Stand-in only: every boss bar made so far. */
    public List<BossBar> getBossBars() {
        return bossBars;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Stand-in only: a command that plugin.yml declares. */
    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Stand-in only: a permission's default from plugin.yml (true, false, op). */
    public void setPermissionDefault(String permission, String value) {
        permissionDefaults.put(permission, value);
    }

    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Stand-in only: what the tab key offers; a line ending in a space completes an empty argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        String[] args = parts.length > 1 ? Arrays.copyOfRange(parts, 1, parts.length) : new String[] {""};
        return command == null ? List.of() : command.tabComplete(sender, parts[0], args);
    }
}
