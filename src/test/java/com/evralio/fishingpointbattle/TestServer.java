package com.evralio.fishingpointbattle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import standin.ConsoleServer;

/**
 * The stand-in server of stubs/, loading the plugin from plugin.yml on the test class path and
 * enabling it; tests type console lines into it and read what they print.
 */
public class TestServer {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ConsoleServer console;
    public final File config;

    public TestServer(File pluginsFolder) throws Exception {
        console = new ConsoleServer(TestServer.class.getClassLoader(), pluginsFolder,
                new PrintStream(out, true, StandardCharsets.UTF_8));
        config = new File(pluginsFolder, "FishingPointBattle/config.yml");
    }

    /** Runs console lines and returns what they printed. */
    public String run(String... lines) {
        int from = out.size();
        Arrays.stream(lines).forEach(console::run);
        return printedSince(from);
    }

    /** Stops the server (onDisable) and returns what that printed. */
    public String stop() {
        int from = out.size();
        console.stop();
        return printedSince(from);
    }

    private String printedSince(int from) {
        return new String(out.toByteArray(), from, out.size() - from, StandardCharsets.UTF_8);
    }

    /** admin (op) sets spawn 0.5 64 0.5, lobby 10 64 10, area 20 64 20 to 30 64 30; alice and bob join by a sign. */
    public String lobby() {
        return run("join admin op", "join alice", "join bob", "admin /fpb setup spawn",
                "walk admin 10 64 10", "admin /fpb setup lobby", "walk admin 20 64 20", "admin /fpb setup area pos1",
                "walk admin 30 64 30", "admin /fpb setup area pos2", "sign 12 64 12 [釣り参加]",
                "click alice 12 64 12", "click bob 12 64 12");
    }

    /** lobby(), then a one-minute game past its countdown, alice and bob at the area's centre 25 64 25. */
    public String game() {
        return lobby() + run("admin /fpb start 1", "wait 6");
    }

    /** Edits config.yml on disk, then /fpb reload. */
    public void editConfig(String from, String to) throws IOException {
        String text = Files.readString(config.toPath());
        assertTrue(text.contains(from), from);
        Files.writeString(config.toPath(), text.replace(from, to));
        run("/fpb reload");
    }

    public static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    /** How many of the material the player holds, over all slots. */
    public static int count(String player, Material material) {
        return Arrays.stream(player(player).getInventory().getContents())
                .filter(i -> i != null && i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    public static PotionEffect effect(String player, PotionEffectType type) {
        return player(player).getActivePotionEffects().stream().filter(e -> e.getType() == type).findFirst().orElse(null);
    }
}
