/*
 * Checks three crafting recipes on the grid, and that each one's config key turns off that recipe
 * alone.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipeTest {
    @TempDir
    File dir;

    /**
     * Each craft line lists the nine grid slots, with - for an empty slot.
     */
    static final String[] CRAFTS = {"craft - NETHERITE_INGOT - - NETHER_STAR - - NETHERITE_INGOT -",
        "craft ANCIENT_DEBRIS MAGMA_BLOCK ANCIENT_DEBRIS MAGMA_BLOCK WITHER_SKELETON_SKULL MAGMA_BLOCK ANCIENT_DEBRIS "
            + "MAGMA_BLOCK ANCIENT_DEBRIS",
        "craft ANCIENT_DEBRIS SKELETON_SKULL ANCIENT_DEBRIS SKELETON_SKULL HEAVY_CORE SKELETON_SKULL ANCIENT_DEBRIS "
            + "SKELETON_SKULL ANCIENT_DEBRIS"};
    static final List<String> CRAFTED = List.of("crafted Weapon Handle (STICK)", "crafted Vulcan's Skull (MAGMA_CREAM)",
        "crafted Illusion Core (END_CRYSTAL)");

    @Test
    void weaponHandleVulcansSkullAndIllusionCoreCraft() throws Exception {
        assertEquals(CRAFTED, new ServerRun(dir).run(CRAFTS).lines().toList());
    }

    @Test
    void eachRecipeIsSwitchedOffByItsOwnKey() throws Exception {
        String[] keys = {"WeaponHandle", "VulcansSkull", "IllusionCore"};
        for (int i = 0; i < 3; i++) {
            // A separate server folder for each key, with a config that sets enabled: false under
            // that key only.
            ServerRun s = new ServerRun(new File(dir, keys[i]), keys[i] + ":", "  enabled: false");
            List<String> out = s.run(CRAFTS).lines().toList();
            for (int j = 0; j < 3; j++) {
                // Only craft i gives "no recipe"; the other two still make their items.
                assertEquals(i == j ? "no recipe" : CRAFTED.get(j), out.get(j), keys[i]);
            }
            s.stop();
        }
    }
}
