// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a command.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
