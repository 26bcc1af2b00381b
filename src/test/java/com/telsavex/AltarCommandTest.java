/*
 * Drives the /altar command through ServerRun scripts and checks the chat replies, the blocks and
 * entities reported by "block" and "status", the tab completions and the saved altars.yml. Each
 * test builds its server in its own temporary folder, so altars and files never carry over from
 * one test to the next.
 */
package com.telsavex;

import static com.telsavex.PluginTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AltarCommandTest {
    @TempDir
    File dir;

    /**
     * Counts the lines of out that contain part, so a test can require that something shows up
     * exactly once rather than merely at all.
     */
    static long count(String out, String part) {
        return out.lines().filter(l -> l.contains(part)).count();
    }

    @Test
    void spawnBuildsAltarWithTurningItemAndSavesIt() throws Exception {
        ServerRun s = new ServerRun(dir);
        // Spawning at the origin builds the listed blocks, leaves 0 63 0 as STONE, and adds the
        // "HYPERION ALTAR" stand and a display item that starts at rotation 0.0.
        has(s.run("/altar spawn hyperion", "block 0 64 0", "block 0 65 0", "block 0 66 0", "block 1 64 -1",
                "block -1 63 1", "block 0 63 0", "status"),
            "[Steve] Altar 'hyperion' has been spawned!", "block 0 64 0: BLACKSTONE",
            "block 0 65 0: POLISHED_BLACKSTONE", "block 0 66 0: CHISELED_POLISHED_BLACKSTONE",
            "block 1 64 -1: BLACKSTONE", "block -1 63 1: POLISHED_BLACKSTONE_BRICKS", "block 0 63 0: STONE",
            "ARMOR_STAND \"HYPERION ALTAR\" health 20.0/20.0 at 0.5 66.8 0.5",
            "ITEM_DISPLAY at 0.5 67.5 0.5 velocity 0.0 0.0 0.0 item NETHERITE_SWORD \"Hyperion\" rotation 0.0");
        // Three ticks at the default rotation_speed of 5 turn the item 3 × 5 = 15 degrees.
        has(s.run("wait 3", "status"), "item NETHERITE_SWORD \"Hyperion\" rotation 15.0");
        // The altar is written to the file as soon as it is spawned, with no stop needed.
        has(PluginTest.read(dir, "altars.yml"), "x: 0.5", "y: 64.0", "type: hyperion");
    }

    @Test
    void hologramLinesHeightAndRotationSpeedComeFromConfig() throws Exception {
        // The strings after dir are config lines; here they set rotation_speed and hyperion's
        // hologram lines and height.
        ServerRun s = new ServerRun(dir, "settings:", "  rotation_speed: 10", "altars:", "  hyperion:",
            "    hologram: ['&6First', Second]", "    hologram-height: 1");
        // With hologram-height 1 the first line stands at 65.6 instead of the default 66.8 and the
        // second 0.3 lower at 65.3, the &6 code is gone from the shown name, and 3 ticks at
        // rotation_speed 10 give 30 degrees.
        has(s.run("/altar spawn hyperion", "wait 3", "status"), "ARMOR_STAND \"First\" health 20.0/20.0 at 0.5 65.6 0.5",
            "ARMOR_STAND \"Second\" health 20.0/20.0 at 0.5 65.3 0.5", "rotation 30.0");
    }

    @Test
    void removeAndResetTakeNearestAltarOfTypeWithinTenBlocks() throws Exception {
        ServerRun s = new ServerRun(dir);
        // Two hyperion altars, at x 0.5 and 6.5, each with its block at y 65 knocked out, so a
        // reset shows which of them it rebuilt.
        s.run("/altar spawn hyperion", "tp 6.5 64 0.5", "/altar spawn hyperion", "setblock 0 65 0 AIR",
            "setblock 6 65 0 AIR");
        // From x 5 the altar at 6.5 is 1.5 blocks away and the one at 0.5 is 4.5, so only the
        // nearer one is rebuilt.
        has(s.run("tp 5 64 0.5", "/altar reset hyperion", "block 6 65 0", "block 0 65 0"),
            "block 6 65 0: POLISHED_BLACKSTONE", "block 0 65 0: AIR");
        // From x 2 the distances swap to 1.5 and 4.5, so now the first altar is the one reset.
        has(s.run("tp 2 64 0.5", "/altar reset hyperion", "block 0 65 0"), "block 0 65 0: POLISHED_BLACKSTONE");
        // An unknown type is refused without removing anything; the hyperion removal then clears
        // only the nearer altar's blocks and entities.
        String out = s.run("tp 5 64 0.5", "/altar remove nightpiercer", "/altar remove hyperion", "block 6 64 0",
            "block 7 63 0", "block 0 64 0", "status");
        has(out, "[Steve] No altar of type 'nightpiercer' found nearby.", "[Steve] Altar 'hyperion' has been removed!",
            "block 6 64 0: AIR", "block 7 63 0: AIR", "block 0 64 0: BLACKSTONE", "ARMOR_STAND \"HYPERION ALTAR\"");
        // No entity is left at x 6.5, so the removed altar's stand and display went with its
        // blocks.
        assertFalse(out.contains(" at 6.5 "), out);
        String file = PluginTest.read(dir, "altars.yml");
        // The file keeps exactly one hyperion entry, the one at x 0.5.
        assertEquals(1, count(file, "type: hyperion"), file);
        has(file, "x: 0.5");
        // From x 10.5 the remaining altar is exactly 10 blocks away and is not found; from 10.4 it
        // is 9.9 away and is reset, so a distance of 10 itself is out of range.
        out = s.run("tp 10.5 64 0.5", "/altar reset hyperion", "tp 10.4 64 0.5", "/altar reset hyperion", "status");
        has(out, "[Steve] No altar of type 'hyperion' found nearby.", "[Steve] Altar 'hyperion' has been reset!");
        // Resetting replaces the stand and display instead of adding a second set.
        assertEquals(1, count(out, "ARMOR_STAND \"HYPERION ALTAR\" health 20.0/20.0 at 0.5 66.8 0.5"), out);
        assertEquals(1, count(out, "ITEM_DISPLAY at 0.5 67.5 0.5"), out);
    }

    @Test
    void refusalsAndTabCompletion() throws Exception {
        ServerRun s = new ServerRun(dir);
        // With both the action and the type wrong, as in "fly dragon", the reply is about the
        // type.
        String out = s.run("console /altar spawn hyperion", "/altar", "/altar spawn", "/altar spawn dragon",
            "/altar fly hyperion", "/altar fly dragon", "deop", "/altar spawn hyperion", "op", "status");
        // Each refusal must produce exactly one line, in the order the commands were run.
        List<String> lines = out.lines().toList();
        // The last line is status listing only Steve, which shows that neither the console's nor
        // the de-opped player's spawn built an altar.
        String[] want = {"[console] This command can only be used by players!", "[Steve] Usage: /altar <spawn|remove|reset>",
            "[Steve] Usage: /altar", "[Steve] Invalid altar type! Available types: hyperion, nightpiercer",
            "[Steve] Invalid action! Use: spawn, remove, or reset", "[Steve] Invalid altar type!",
            "[Steve] You don't have permission to use this command!", "#1 PLAYER Steve"};
        assertEquals(want.length, lines.size(), out);
        for (int i = 0; i < want.length; i++) {
            has(lines.get(i), want[i]);
        }
        // Action and type are matched without regard to case, and the reply names the type in
        // lower case.
        has(s.run("/altar SPAWN Hyperion"), "[Steve] Altar 'hyperion' has been spawned!");
        // Completions filter by prefix regardless of case ("RE" gives remove and reset), list
        // every type after spawn, and offer nothing past the type argument.
        assertEquals(List.of("completions: spawn, remove, reset", "completions: remove, reset",
                "completions: hyperion, nightpiercer, boneblade, bloodlust, vulcanscrossbow, frostscythe, illusionwand, "
                    + "shadowblade, cutlass, paladinaxe, mindweaver, pureblade, earthgauntlet, witherreaper",
                "completions: boneblade, bloodlust", "completions: "),
            s.run("tab /altar ", "tab /altar RE", "tab /altar spawn ", "tab /altar spawn b", "tab /altar spawn hyperion ")
                .lines().toList());
    }
}
