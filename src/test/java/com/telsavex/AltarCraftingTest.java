/*
 * Crafts a weapon at an altar block: with the hyperion materials held, clicking reinforced
 * deepslate takes them, and the weapon arrives 40 ticks later in the inventory or, when it cannot
 * be given, on the ground.
 */
package com.telsavex;

import static com.telsavex.PluginTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AltarCraftingTest {
    @TempDir
    File dir;

    /**
     * Sets up every hyperion ingredient except the gold blocks, which each test gives itself, plus
     * the altar block at 3 64 3.
     */
    static final String[] HYPERION = {"slot 0", "give NETHERITE_SWORD", "give NETHER_STAR 3", "give BLAZE_POWDER 64",
        "setblock 3 64 3 REINFORCED_DEEPSLATE"};

    @Test
    void craftTakesItemsAndGivesWeaponAfterFortyTicks() throws Exception {
        ServerRun s = new ServerRun(dir);
        s.run(HYPERION);
        // 33 gold blocks leave exactly one behind, so the craft takes 32; after 39 ticks nothing
        // is said or given yet.
        String out = s.run("give GOLD_BLOCK 33", "click 3 64 3", "wait 39", "status");
        assertFalse(out.contains("[Steve]"), out);
        has(out, "holding nothing inventory {GOLD_BLOCK 1}");
        // A click while the craft is running is answered with this line alone.
        assertEquals("[Steve] Crafting in progress...", s.run("click 3 64 3").trim());
        has(s.run("wait 1", "status"), "[Steve] You have crafted: Hyperion", "holding NETHERITE_SWORD \"Hyperion\"");
        has(s.run("click 3 64 3"), "[Steve] You don't have the required materials for any weapon!");
    }

    @Test
    void weaponThatCannotBeGivenIsDropped() throws Exception {
        ServerRun s = new ServerRun(new File(dir, "full"));
        s.run(HYPERION);
        // 2304 stone is 36 stacks of 64, which fills the inventory before the weapon is due, so it
        // drops at the player's feet.
        has(s.run("give GOLD_BLOCK 32", "click 3 64 3", "give STONE 2304", "wait 40", "status"),
            "[Steve] You have crafted: Hyperion", "ITEM at 0.5 64.0 0.5 velocity 0.0 0.0 0.0 item NETHERITE_SWORD \"Hyperion\"");
        s.stop();
        s = new ServerRun(new File(dir, "left"));
        s.run(HYPERION);
        // When the player has quit, the weapon drops one block above the altar block's centre
        // instead.
        has(s.run("give GOLD_BLOCK 32", "click 3 64 3", "quit", "wait 40", "status"),
            "ITEM at 3.5 65.0 3.5 velocity 0.0 0.0 0.0 item NETHERITE_SWORD \"Hyperion\"");
    }

    @Test
    void tooFewItemsCraftNothing() throws Exception {
        ServerRun s = new ServerRun(dir);
        s.run(HYPERION);
        // 31 gold blocks are one short, and plain DEEPSLATE at 5 64 5 is no altar, so its click
        // adds no line and the refusal from the reinforced block is the first and only one.
        String out = s.run("give GOLD_BLOCK 31", "setblock 5 64 5 DEEPSLATE", "click 5 64 5", "click 3 64 3", "wait 41",
            "status");
        assertEquals(1, AltarCommandTest.count(out, "[Steve] You don't have the required materials for any weapon!"), out);
        has(out.lines().findFirst().orElse(""), "required materials");
        // Nothing was taken, even after the 41 ticks a craft would need.
        has(out, "inventory {BLAZE_POWDER 64, GOLD_BLOCK 31, NETHERITE_SWORD 1, NETHER_STAR 3}");
    }
}
