// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: an online player. What the player receives (chat, titles, action bar)
// is kept and printed behind the player's name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
    private final Server server;
    private final String name;
    private final boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();
    private Snowball lastThrown;

    public Player(Server server, String name, UUID uniqueId, boolean op, Location location) {
        super(uniqueId, location);
        this.server = server;
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    /** An operator holds every permission; others those whose plugin.yml default is true. */
    @Override
    public boolean hasPermission(String permission) {
        return op || "true".equals(server.getPermissionDefault(permission));
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("(title) " + title + " / " + subtitle);
    }

    public void sendActionBar(String message) {
        receive("(action bar) " + message);
    }

    private void receive(String text) {
        received.add(text);
        server.print(name, text);
    }

    /** Stand-in only: everything this player has received, in order. */
    public List<String> getReceived() {
        return received;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** Sounds are taken and play nothing. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public Scoreboard getScoreboard() {
        return Bukkit.getScoreboardManager().getMainScoreboard();
    }

    /** Only snowballs are thrown here. */
    public <T extends Entity> T launchProjectile(Class<? extends T> projectile) {
        lastThrown = new Snowball(getLocation());
        return projectile.cast(lastThrown);
    }

    /** Stand-in only: the last snowball this player threw, or null. */
    public Snowball getLastThrown() {
        return lastThrown;
    }
}
