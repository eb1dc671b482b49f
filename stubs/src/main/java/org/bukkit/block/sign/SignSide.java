// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: the four lines of one side of a sign.
package org.bukkit.block.sign;

public class SignSide {
    private final String[] lines = {"", "", "", ""};

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
