/*
 * Checks plugin start and stop. The written config.yml must equal the bundled resource byte for
 * byte. /fpb, its tab completion and /fishingevent must all answer. Stopping the server must print
 * the onDisable log line. The JUnit temporary folder arrives as a method parameter.
 */
package com.evralio.fishingpointbattle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    @Test
    void enableWritesTheDefaultConfigAndSetsBothCommands(@TempDir File dir) throws Exception {
        TestServer server = new TestServer(dir);

        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(),
                Files.readAllBytes(server.config.toPath()));
        assertTrue(server.run("/fpb").contains("[console] ===== 釣りポイントバトル ヘルプ ====="));
        assertTrue(server.run("join admin op", "tab admin /fpb re").contains("[server] tab: reload"));
        assertTrue(server.run("/fishingevent").contains("[console] /fishingevent stop - ゲーム終了"));
        assertTrue(server.stop().contains("[FishingPointBattle] Fishing Point Battle プラグインが無効化されました！"));
    }
}
