// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a scoreboard's teams.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A plain class holding teams by name, where Bukkit has an interface.
 */
public class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }

    public Team getEntryTeam(String entry) {
        return teams.values().stream().filter(t -> t.getEntries().contains(entry)).findFirst().orElse(null);
    }
}
