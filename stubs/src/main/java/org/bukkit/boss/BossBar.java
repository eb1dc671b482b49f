// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a boss bar: title, colour, progress and the players who see it.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * A concrete class built with new; in Bukkit, BossBar is an interface and bars come from the
 * server.
 */
public class BossBar {
    private String title;
    private BarColor color;
    private final BarStyle style;
    private double progress = 1.0;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(BarColor color) {
        this.color = color;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void removeAll() {
        players.clear();
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }
}
