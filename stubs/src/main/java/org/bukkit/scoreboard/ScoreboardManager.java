// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: holds the main scoreboard.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return main;
    }
}
