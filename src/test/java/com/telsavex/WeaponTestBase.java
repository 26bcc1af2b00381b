/*
 * Base for weapon tests that share one server. start builds a ServerRun in the per-test temporary
 * folder and crafts the weapon, run passes actions through, and status picks one entity's line
 * from the "status" output. The server is stopped after each test that started one.
 */
package com.telsavex;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A server holding one crafted weapon; entities spawned after the craft get ids from #2. */
abstract class WeaponTestBase {
    @TempDir File dir;
    ServerRun server;

    void start(String weapon, String... config) throws Exception {
        server = new ServerRun(dir, config);
        server.craft(weapon);
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    String run(String... actions) {
        return server.run(actions);
    }

    String status(int id) {
        for (String line : run("status").split("\n")) {
            // The space after the id keeps "#2" from matching a line for "#20".
            if (line.startsWith("#" + id + " ")) return line;
        }
        return "";
    }

    static void has(String out, String... texts) {
        PluginTest.has(out, texts);
    }

    static String[] times(int n, String action) {
        String[] actions = new String[n];
        Arrays.fill(actions, action);
        return actions;
    }
}
