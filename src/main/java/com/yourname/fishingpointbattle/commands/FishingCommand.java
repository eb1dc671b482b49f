/*
 * Handles the fishingevent command. With no arguments it prints usage, "start <minutes>" parses
 * the minute count and starts the game, and "stop" ends it. Any other first argument returns
 * false, which makes Bukkit show the command's registered usage.
 */
package com.yourname.fishingpointbattle.commands;

import com.yourname.fishingpointbattle.game.FishingGame;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class FishingCommand implements CommandExecutor {
    private final FishingGame game;

    public FishingCommand(FishingGame game) {
        this.game = game;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "/fishingevent start <分> - ゲーム開始");
            sender.sendMessage(ChatColor.YELLOW + "/fishingevent stop - ゲーム終了");
            return true;
        }

        // Subcommands match case-insensitively, so "START 5" also starts a game.
        if (args[0].equalsIgnoreCase("start")) {
            if (args.length < 2) {
                sender.sendMessage(ChatColor.RED + "使用方法: /fishingevent start <分>");
                return true;
            }
            try {
                // A non-numeric value such as "abc" throws NumberFormatException and gets an error
                // message instead. "5" becomes a 300-second game inside startGame.
                int min = Integer.parseInt(args[1]);
                game.startGame(min);
                sender.sendMessage(ChatColor.GREEN + "Fishing Point Battle を開始しました！");
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "数値を入力してください。");
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("stop")) {
            game.stopGame();
            sender.sendMessage(ChatColor.RED + "Fishing Point Battle を終了しました！");
            return true;
        }

        return false;
    }
}
