/*
 * Keeps the live altars keyed by location and persists them to altars.yml in the plugin folder.
 * The constructor loads and spawns the saved altars, then starts a task that runs every tick and
 * rotates every altar's floating item. Spawn and remove change the map and rewrite the file at
 * once. Nearest and nearby lookups serve the commands and the interaction listener. Saved altars
 * whose world isn't loaded are held as raw config sections and written back on every save.
 */
package com.telsavex.altar;

import com.telsavex.TelsaVex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class AltarManager {
    private final TelsaVex plugin;
    /**
     * Keys are block-centered locations with zero yaw and pitch, as produced by spawnAltar and by
     * loadAltars, so two altars on the same block map to the same key.
     */
    private final Map<Location, Altar> altars = new HashMap<>();
    /** Saved altars whose world was not loaded at start; each save writes them back unchanged. */
    private final List<ConfigurationSection> unloadedAltars = new ArrayList<>();
    private final File altarsFile;
    private FileConfiguration altarsConfig;
    
    public AltarManager(TelsaVex plugin) {
        this.plugin = plugin;
        this.altarsFile = new File(plugin.getDataFolder(), "altars.yml");
        loadAltars();
        startRotationTask();
    }
    
    public boolean spawnAltar(Location location, String type) {
        // Snaps to the center of the block. For example, a location of (10.7, 64.2, -3.4) becomes
        // block (10, 64, -4) and then (10.5, 64, -3.5).
        Location altarLoc = location.getBlock().getLocation().add(0.5, 0, 0.5);
        
        // An altar already on this block is removed first, so its stands and item don't stay behind.
        Altar old = altars.get(altarLoc);
        if (old != null) old.remove();

        Altar altar = new Altar(altarLoc, type, plugin);
        altar.spawn();
        altars.put(altarLoc, altar);
        
        // Every spawn rewrites the file, and the method returns true in all cases.
        saveAltars();
        return true;
    }
    
    public boolean removeNearestAltar(Location location, String type) {
        // Searches a 10-block radius; a null type matches altars of any type.
        Altar nearest = findNearestAltar(location, type, 10);
        if (nearest == null) return false;
        
        nearest.remove();
        altars.remove(nearest.getLocation());
        saveAltars();
        return true;
    }
    
    public boolean resetNearestAltar(Location location, String type) {
        Altar nearest = findNearestAltar(location, type, 10);
        if (nearest == null) return false;
        
        // No save is needed, because reset changes neither the location nor the type.
        nearest.reset();
        return true;
    }
    
    public Altar findNearestAltar(Location location, String type, double maxDistance) {
        Altar nearest = null;
        // Starting from maxDistance means only altars strictly closer than it count; an altar
        // exactly 10 blocks away is not found.
        double nearestDistance = maxDistance;
        
        for (Altar altar : altars.values()) {
            if (type != null && !altar.getType().equalsIgnoreCase(type)) continue;
            // Distances can only be measured within the same world
            if (altar.getLocation().getWorld() != location.getWorld()) continue;
            
            double distance = altar.getLocation().distance(location);
            if (distance < nearestDistance) {
                nearest = altar;
                nearestDistance = distance;
            }
        }
        
        return nearest;
    }
    
    public Altar getAltarAt(Location location) {
        for (Altar altar : altars.values()) {
            if (altar.getLocation().getWorld() != location.getWorld()) continue;
            // A squared distance below 4 means within 2 blocks. The first match in map iteration
            // order is returned, which is not necessarily the closest one.
            if (altar.getLocation().distanceSquared(location) < 4) {
                return altar;
            }
        }
        return null;
    }
    
    private void startRotationTask() {
        // Read once at construction, so a config change has no effect until the manager is built
        // again.
        double rotationSpeed = plugin.getConfig().getDouble("settings.rotation_speed", 5.0);
        
        new BukkitRunnable() {
            double angle = 0;
            
            @Override
            public void run() {
                // Degrees per tick. With the default of 5 and 20 ticks a second, the item turns
                // 100 degrees per second and completes a full turn every 72 ticks; the wrap keeps
                // the angle within [0, 2π).
                angle += Math.toRadians(rotationSpeed);
                if (angle >= Math.PI * 2) angle -= Math.PI * 2;
                
                for (Altar altar : altars.values()) {
                    altar.updateRotation(angle);
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
    
    public void saveAltars() {
        // The file is rebuilt from memory with sequential index keys, followed by the altars of
        // worlds that were not loaded. Any other entry not currently in the map is dropped.
        altarsConfig = new YamlConfiguration();
        
        // Indices follow HashMap iteration order, so an altar's key can change from one save to
        // the next.
        int index = 0;
        for (Map.Entry<Location, Altar> entry : altars.entrySet()) {
            Location loc = entry.getKey();
            Altar altar = entry.getValue();
            
            String path = "altars." + index;
            altarsConfig.set(path + ".world", loc.getWorld().getName());
            altarsConfig.set(path + ".x", loc.getX());
            altarsConfig.set(path + ".y", loc.getY());
            altarsConfig.set(path + ".z", loc.getZ());
            altarsConfig.set(path + ".type", altar.getType());
            
            index++;
        }
        
        // Unloaded-world altars are numbered after the loaded ones. For example, two loaded altars
        // and one unloaded give keys 0, 1 and 2.
        for (ConfigurationSection unloaded : unloadedAltars) {
            String path = "altars." + index++;
            for (String field : unloaded.getKeys(false)) {
                altarsConfig.set(path + "." + field, unloaded.get(field));
            }
        }
        
        try {
            altarsConfig.save(altarsFile);
        } catch (IOException e) {
            // A failed write is only logged; the in-memory altars stay as they are.
            plugin.getLogger().severe("Failed to save altars: " + e.getMessage());
        }
    }
    
    private void loadAltars() {
        // No file means nothing to load, and the map stays empty.
        if (!altarsFile.exists()) return;
        
        altarsConfig = YamlConfiguration.loadConfiguration(altarsFile);
        
        ConfigurationSection section = altarsConfig.getConfigurationSection("altars");
        if (section == null) return;
        
        for (String key : section.getKeys(false)) {
            String worldName = altarsConfig.getString("altars." + key + ".world");
            // A missing coordinate reads as 0.
            double x = altarsConfig.getDouble("altars." + key + ".x");
            double y = altarsConfig.getDouble("altars." + key + ".y");
            double z = altarsConfig.getDouble("altars." + key + ".z");
            String type = altarsConfig.getString("altars." + key + ".type");
            
            World world = plugin.getServer().getWorld(worldName);
            // Altars whose world isn't loaded are not built, but are kept so that saves write them
            // back.
            if (world == null) {
                // The section is kept as it stands, and saveAltars copies its top-level fields
                // into each new file.
                unloadedAltars.add(section.getConfigurationSection(key));
                continue;
            }
            
            // Coordinates are used as stored; spawnAltar had already centered them, so they match
            // the block-centered keys.
            Location loc = new Location(world, x, y, z);
            Altar altar = new Altar(loc, type, plugin);
            altar.spawn();
            altars.put(loc, altar);
        }
        
        plugin.getLogger().info("Loaded " + altars.size() + " altars.");
    }
    
    public Collection<Altar> getAllAltars() {
        return altars.values();
    }
}
