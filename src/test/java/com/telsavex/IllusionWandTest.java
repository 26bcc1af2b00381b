/*
 * Checks the illusion wand: killing a mob stores its type, a right click disguises the player as
 * it, another right click uses that mob's ability, and a sneaking left click or damage ends the
 * disguise.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class IllusionWandTest extends WeaponTestBase {
    @Test
    void storeDisguiseTeleportAndRemove() throws Exception {
        start("illusionwand");
        has(run("right"), "No mob stored! Kill a mob to store it.");
        run("spawn ZOMBIE 0.5 64 2", "hit 2 20");
        // The last mob killed is the one stored, so the enderman replaces the zombie killed first.
        has(run("spawn ENDERMAN 0.5 64 2", "hit 3 20"), "Stored mob: Enderman");
        has(status(1), "disguise |  | Stored: Enderman]");
        has(run("right", "wait 1"), "Disguised as: Enderman", "[Steve action bar] Enderman [", "59s");
        has(status(1), "INVISIBILITY 0", "SPEED 1");
        has(run("tp 0.5 64 0.5 0 45", "right"), "Enderman Teleport!");
        // Looking 45 degrees down along +z, the teleport lands at 0.0 64.0 2.0.
        has(status(1), "at 0.0 64.0 2.0");
        has(run("sneak", "left"), "Disguise removed.");
        has(status(1), "effects []");
    }

    @Test
    void damageBreaksTheDisguise() throws Exception {
        start("illusionwand");
        run("spawn ZOMBIE 0.5 64 2", "hit 2 20", "right", "spawn ZOMBIE 0.5 64 2");
        has(run("hurt 3 1"), "Disguise broken by damage!");
        assertFalse(status(1).contains("INVISIBILITY"));
    }

    @Test
    void eachMobAbility() throws Exception {
        // Each row holds a mob, the message its ability gives, and text that the ability's output
        // or the status after it must contain.
        String[][] cases = {{"BLAZE", "Blaze Fireball!", "#3 FIREBALL"}, {"GHAST", "Ghast Fireball!", "#3 FIREBALL"},
            {"SKELETON", "Arrow Volley!", "#7 ARROW at 0.5 65.62 0.5 velocity 0.0 0.0 2.0"},
            {"WITHER", "Wither Skull!", "#3 WITHER_SKULL"}, {"EVOKER", "Evoker Fangs!", "#10 EVOKER_FANGS at 0.5 64.0 8.5"},
            {"CREEPER", "Creeper Explosion!", "Disguise removed."}, {"COW", "This mob has no special ability.", ""},
            {"ENDERMAN", "Enderman Teleport!", "Steve health 20.0/20.0 absorption 0.0 at 0.5 64.0 0.5"}};
        for (String[] c : cases) {
            // Each mob is checked in its own started and stopped run.
            start("illusionwand");
            has(run("spawn " + c[0] + " 0.5 64 2", "hit 2 20", "right", "right") + run("status"), c[1], c[2]);
            stop();
        }
    }
}
