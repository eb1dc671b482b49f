// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a team and its entries (player names); an entry is in one team at most.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getEntries() {
        return new LinkedHashSet<>(entries);
    }

    public void addEntry(String entry) {
        scoreboard.getTeams().forEach(t -> t.entries.remove(entry));
        entries.add(entry);
    }
}
