// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    File getPluginsFolder();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    World getWorld(String name);

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayerExact(String name);

    boolean addRecipe(Recipe recipe);

    PluginCommand getPluginCommand(String name);

    Logger getLogger();

    ConsoleCommandSender getConsoleSender();
}
