package com.yourname.fishingpointbattle;

import com.yourname.fishingpointbattle.commands.FishingCommand;
import com.yourname.fishingpointbattle.events.FishingListener;
import com.yourname.fishingpointbattle.game.FishingGame;

import org.bukkit.plugin.java.JavaPlugin;

public class FishingPointBattlePlugin extends JavaPlugin {

    private FishingGame game;

    @Override
    public void onEnable() {
        // The game is built first so the command and the listener share this one instance.
        // getCommand returns null if "fishingevent" is not declared in plugin.yml.
        this.game = new FishingGame(this);

        // コマンド登録
        getCommand("fishingevent").setExecutor(new FishingCommand(game));

        // リスナー登録
        getServer().getPluginManager().registerEvents(new FishingListener(game), this);

        getLogger().info("Fishing Point Battle プラグインが有効化されました！");
    }

    @Override
    public void onDisable() {
        getLogger().info("Fishing Point Battle プラグインが無効化されました！");
    }

    public FishingGame getGame() {
        return game;
    }
}
