/*
 * Bukkit plugin entry point. onEnable writes the default config.yml if none exists, then builds
 * the shared ConfigManager and GameManager, then wires the /fpb command and four listeners to the
 * plugin. After that it builds a FishingGame that the /fishingevent command and a second fishing
 * listener share. The getters hand these instances to commands, listeners and MessageUtil, so each
 * must exist before anything that looks it up is built. reload reads config.yml back into the same
 * configuration object that getConfig returns.
 */
package com.evralio.fishingpointbattle;

import com.evralio.fishingpointbattle.commands.FPBCommand;
import com.evralio.fishingpointbattle.config.ConfigManager;
import com.evralio.fishingpointbattle.game.GameManager;
import com.evralio.fishingpointbattle.listeners.ItemListener;
import com.evralio.fishingpointbattle.listeners.PlayerListener;
import com.evralio.fishingpointbattle.listeners.SignListener;
import com.yourname.fishingpointbattle.commands.FishingCommand;
import com.yourname.fishingpointbattle.events.FishingListener;
import com.yourname.fishingpointbattle.game.FishingGame;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.plugin.java.JavaPlugin;

public class FishingPointBattle extends JavaPlugin {

    /**
     * Built in onEnable, so getGame returns null to anyone who asks before then.
     */
    private FishingGame game;
    private ConfigManager configManager;
    private GameManager gameManager;

    @Override
    public void onEnable() {
        // 設定ファイル（初回のみ既定の config.yml を書き出す）
        saveDefaultConfig();
        // ConfigManager を先に作る。GameManager と FPBCommand は構築時にそれを取得する。
        this.configManager = new ConfigManager(this);
        this.gameManager = new GameManager(this);

        FPBCommand fpbCommand = new FPBCommand(this);
        getCommand("fpb").setExecutor(fpbCommand);
        // One FPBCommand instance serves both execution and tab completion of /fpb.
        getCommand("fpb").setTabCompleter(fpbCommand);

        getServer().getPluginManager().registerEvents(new ItemListener(this), this);
        // Fully qualified because the simple name FishingListener already refers to the imported
        // listener that takes the FishingGame below.
        getServer().getPluginManager().registerEvents(
                new com.evralio.fishingpointbattle.listeners.FishingListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new SignListener(this), this);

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

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    /**
     * config.yml を読み直す。ConfigManager が持つ同じ設定オブジェクトに読み込むので、都度読む値は新しい
     * 内容に従う。構築時にコピーしたマップ（ポイント等）はそのまま。
     */
    public void reload() {
        try {
            // Reads straight from the file on disk. Any IOException or YAML error is only logged
            // and never rethrown, so /fpb reload still returns normally.
            getConfig().load(new File(getDataFolder(), "config.yml"));
        } catch (IOException | InvalidConfigurationException e) {
            getLogger().warning("config.yml の読み込みに失敗しました: " + e.getMessage());
        }
    }
}
