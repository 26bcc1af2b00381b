/*
 * Checks plugin start, restart and stop: the default config is written, the commands answer,
 * altars are saved on stop and rebuilt from altars.yml on restart. It also holds the has and read
 * helpers the other tests share.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {
    @TempDir
    File dir;

    /**
     * Every part must appear somewhere in out, in any order; a failure shows the whole output.
     */
    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), "missing <" + part + "> in:\n" + out);
        }
    }

    /**
     * Reads a file from the plugin's data folder inside the server folder dir.
     */
    static String read(File dir, String name) throws Exception {
        return Files.readString(new File(dir, "plugins/TelsaVex/" + name).toPath());
    }

    @Test
    void startSavesDefaultConfigAnswersCommandsAndStopSavesAltars() throws Exception {
        ServerRun s = new ServerRun(dir);
        has(read(dir, "config.yml"), "WardenHeartDropChance: 25", "rotation_speed: 5.0");
        has(s.run("/legendaries", "/cooldown", "/altar"),
            "[Steve] - Wither Reaper", "[Steve] You have no active cooldowns.", "[Steve] Usage: /altar");
        s.run("/altar spawn hyperion");
        // The file is deleted after the spawn wrote it, so finding it again shows that stop writes
        // it.
        assertTrue(new File(dir, "plugins/TelsaVex/altars.yml").delete());
        has(s.stop(), "[log] TelsaVex has been disabled!");
        has(read(dir, "altars.yml"), "type: hyperion");
    }

    @Test
    void savedAltarsAreRebuiltOnRestart() throws Exception {
        ServerRun s = new ServerRun(dir);
        s.run("/altar spawn hyperion", "tp 20 64 0", "/altar spawn cutlass", "/altar remove cutlass");
        s.stop();
        // Appends a second entry under the same section as the hyperion, for a world that is not
        // loaded.
        Files.writeString(new File(dir, "plugins/TelsaVex/altars.yml").toPath(), read(dir, "altars.yml")
            + "  '1':\n    world: world_nether\n    x: 0.5\n    y: 64.0\n    z: 0.5\n    type: cutlass\n");
        // Only the hyperion is loaded: the cutlass was removed before the stop and the nether
        // entry is skipped.
        has(s.restart(), "[log] Loaded 1 altars.", "[log] TelsaVex has been enabled!");
        String out = s.run("status", "block 0 66 0", "/altar remove hyperion");
        has(out, "ARMOR_STAND \"HYPERION ALTAR\" health 20.0/20.0 at 0.5 66.8 0.5",
            "ITEM_DISPLAY at 0.5 67.5 0.5 velocity 0.0 0.0 0.0 item NETHERITE_SWORD \"Hyperion\"",
            "block 0 66 0: CHISELED_POLISHED_BLACKSTONE", "[Steve] Altar 'hyperion' has been removed!");
        assertFalse(out.contains("CUTLASS"), out);
        has(read(dir, "altars.yml"), "world: world_nether"); // its world is not loaded, so it is kept
    }
}
