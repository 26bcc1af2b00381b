/*
 * Checks the abilities of hyperion, frost scythe, shadow blade, paladin axe and pure blade, and
 * the cooldowns they set. Each test crafts its weapon on a fresh server through start, then checks
 * single status lines with the local has.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Collections;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewWeaponsTest {
    @TempDir File dir;
    ServerRun s;

    /**
     * Sets s to a new server built with the given config lines and crafts the weapon for Steve.
     */
    void start(String weapon, String... config) throws Exception {
        s = new ServerRun(dir, config);
        s.craft(weapon);
    }

    /**
     * Runs after every test and reads s, so each test must set it, as plainItemsTriggerNothing
     * does directly.
     */
    @AfterEach
    void stop() {
        s.run("wait 120");
        s.stop();
    }

    /**
     * Unlike PluginTest.has, looks only at the first line beginning with start, so all parts must
     * sit on that one line; with no such line, the checks run against a "no line" text that names
     * start.
     */
    static void has(String out, String start, String... parts) {
        String line = out.lines().filter(l -> l.startsWith(start)).findFirst().orElse("no line " + start);
        for (String part : parts) {
            assertTrue(line.contains(part), line + " lacks " + part);
        }
    }

    @Test
    void witherImpact() throws Exception {
        start("hyperion", "witherImpactCooldown: 0");
        String out = s.run("spawn ZOMBIE 0.5 64 12", "spawn ZOMBIE 0.5 64 13.5", "setblock 0 64 8 STONE", "right", "status");
        // The stone at 0 64 8 stops the teleport a quarter block short, at z 7.75, and Steve gains
        // ABSORPTION 1 for 100 ticks.
        has(out, "#1 ", "at 0.5 64.0 7.75 ", "ABSORPTION 1 100t");
        // From z 7.75 this zombie is 4.25 blocks away and loses 10, while the next one, 5.75 away,
        // keeps full health.
        has(out, "#2 ", "health 10.0/20.0");
        has(out, "#3 ", "health 20.0/20.0");
        assertTrue(out.contains("[Steve boss bar] Wither Shield"), out);
        // Facing -z with nothing in the way, the teleport covers 10 blocks, from z 0.5 to -9.5.
        has(s.run("tp 0.5 64 0.5 180 0", "right", "status"), "#1 ", "at 0.5 64.0 -9.5 ");
    }

    @Test
    void frostWave() throws Exception {
        start("frostscythe");
        String out = s.run("spawn ZOMBIE 0.5 64 4", "spawn ZOMBIE 0.5 64 -3", "spawn ZOMBIE 0.5 64 8", "right", "status", "/cooldown");
        assertTrue(out.contains("[Steve] frost_wave: 20s"), out);
        // Only the zombie 3.5 blocks in front is hit: 6 damage, frozen and slowed for 80 ticks;
        // the one behind and the one 7.5 ahead are untouched.
        has(out, "#2 ", "health 14.0/20.0", "freeze 80t", "SLOWNESS 2 80t");
        has(out, "#3 ", "health 20.0/20.0", "effects []");
        has(out, "#4 ", "health 20.0/20.0", "effects []");
    }

    @Test
    void shadowStep() throws Exception {
        start("shadowblade");
        String out = s.run("spawn ZOMBIE 0.5 64 12", "tp 0.5 64 0.5 90 30", "right", "/cooldown");
        // With no target the ability does nothing, so no cooldown is set.
        assertTrue(out.contains("No target within range") && out.contains("no active cooldowns"), out);
        out = s.run("spawn ZOMBIE -2.5 64 -3", "spawn ZOMBIE 3.5 64 5.5", "right", "status", "/cooldown");
        assertTrue(out.contains("[Steve] shadow_step: 20s"), out);
        // Steve lands at z -4, one block past the zombie at z -3, faces it with yaw 0 and is
        // invisible for 60 ticks.
        has(out, "#1 ", "at -2.5 64.0 -4.0 yaw 0.0 pitch 0.0 ", "INVISIBILITY 0 60t");
        assertTrue(out.contains("[Steve boss bar] Shadow Step"), out);
    }

    @Test
    void divineShieldAndHolyLight() throws Exception {
        // A one-second duration and no cooldown let the shield run out within the 21-tick wait and
        // be cast again.
        start("paladinaxe", "divineShieldDuration: 1", "divineShieldCooldown: 0");
        String out = s.run("right", "wait 21", "spawn PLAYER 3.5 64 0.5", "spawn PLAYER 0.5 64 12", "spawn ZOMBIE 0.5 64 -2",
            "hurt 4 10", "hit 2 1", "hit 3 5", "right", "sneak", "right", "status", "/cooldown");
        assertTrue(out.contains("[Steve] holy_light: 30s"), out);
        assertTrue(out.lines().toList().contains("[Steve boss bar] Divine Shield"), out);
        assertTrue(out.contains("[Steve boss bar] Holy Light Divine Shield"), out);
        has(out, "#1 ", "health 16.0/20.0", "RESISTANCE 1 20t", "REGENERATION 0 100t");
        // Holy Light reaches Player2, 3 blocks away, but not Player3, 11.5 away, which keeps its
        // damage and gets no effects.
        has(out, "#2 ", "health 20.0/20.0", "REGENERATION 0 100t");
        has(out, "#3 ", "health 15.0/20.0", "effects []");
        s.run("unsneak", "wait 101");
        out = s.run("right", "right");
        // Without sneaking, right clicks do not cast Holy Light.
        assertFalse(out.contains("Holy Light"), out);
    }

    @Test
    void purify() throws Exception {
        start("pureblade", "purifyHeal: 15");
        s.run("slot 8", "give NETHERITE_HOE", "give WITHER_SKELETON_SKULL 6", "give SOUL_SAND 64", "give NETHER_STAR 3",
            "click 3 64 3", "wait 41", "slot 1", "spawn ZOMBIE 0.5 64 3", "hurt 2 10");
        s.run(Collections.nCopies(20, "hit 2 0").toArray(String[]::new));
        has(s.run("wait 20", "slot 0", "status"), "#1 ", "health 10.0/", "WITHER 1");
        // Purify heals 15 but is capped at the maximum, so 10 + 15 gives 20.0, and it clears the
        // WITHER effect.
        assertEquals("[Steve] Purify activated!\n", s.run("right"));
        String out = s.run("status");
        has(out, "#1 ", "health 20.0/20.0", "holding NETHERITE_SWORD \"Pure Blade\"");
        assertFalse(out.lines().findFirst().get().contains("WITHER"), out);
    }

    @Test
    void cooldownRefusesThenEnds() throws Exception {
        start("pureblade", "purifyCooldown: 1");
        // The second click falls inside the 1-second cooldown; CooldownManager rounds the
        // milliseconds left up, so it reads (1s).
        assertTrue(s.run("right", "right").contains("[Steve] Purify is on cooldown! (1s)"));
        // Sleeping 1100 outlasts the 1-second cooldown, so it is gone from the list and purify
        // works again.
        String out = s.run("sleep 1100", "/cooldown", "right");
        assertTrue(out.contains("no active cooldowns") && out.contains("Purify activated!"), out);
    }

    @Test
    void plainItemsTriggerNothing() throws Exception {
        s = new ServerRun(dir);
        // A netherite sword that is not a crafted weapon draws no reply to any click and sets no
        // cooldown.
        assertEquals("", s.run("give NETHERITE_SWORD", "right", "left", "sneak", "right"));
        assertTrue(s.run("/cooldown").contains("no active cooldowns"));
    }
}
