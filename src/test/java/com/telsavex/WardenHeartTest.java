/*
 * Checks WardenHeartDropChance by killing mobs one at a time, each spawned and then hit for 100,
 * and counting heart drops (a SCULK_SENSOR x1) in the printed output. At chance 100 each of ten
 * wardens drops one and a zombie none; at chance 0 no warden does.
 */
package com.telsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WardenHeartTest {
    @TempDir
    File dir;

    static long hearts(ServerRun s, String type, int kills) {
        String out = "";
        for (int i = 0; i < kills; i++) {
            // Everything from "spawned #" to the end is replaced by the id digits, so output such
            // as "spawned #7 WARDEN" gives "7".
            String id = s.run("spawn " + type + " 2 64 2").replaceAll("(?s)spawned #(\\d+).*", "$1");
            out += s.run("hit " + id + " 100");
        }
        assertEquals(kills, AltarCommandTest.count(out, type + " died, drops: "), out);
        // Each "The Warden dropped its heart!" broadcast must pair with one drop list that begins
        // with the heart.
        assertEquals(AltarCommandTest.count(out, "[Steve] The Warden dropped its heart!"),
            AltarCommandTest.count(out, "died, drops: SCULK_SENSOR x1"), out);
        return AltarCommandTest.count(out, "SCULK_SENSOR x1");
    }

    @Test
    void wardenKilledBySteveDropsHeartAtChance100() throws Exception {
        ServerRun s = new ServerRun(dir, "WardenHeartDropChance: 100");
        assertEquals(10, hearts(s, "WARDEN", 10));
        assertEquals(0, hearts(s, "ZOMBIE", 1));
    }

    @Test
    void noHeartAtChance0() throws Exception {
        assertEquals(0, hearts(new ServerRun(dir, "WardenHeartDropChance: 0"), "WARDEN", 10));
    }
}
