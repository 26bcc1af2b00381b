// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    File getDataFolder();

    FileConfiguration getConfig();

    void saveDefaultConfig();

    Server getServer();

    void onDisable();

    void onEnable();

    Logger getLogger();

    String getName();
}
