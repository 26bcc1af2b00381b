/*
 * Starts and stops the plugin, and holds the shared managers that commands and listeners reach
 * through the plugin instance. On enable it writes the default config, builds the cooldown, item,
 * altar and recipe managers in a fixed order, registers recipes, binds the three commands and
 * registers every ability and altar listener. On disable it writes the altar list to disk. The
 * order of steps in onEnable matters because the altar manager's constructor already reads config
 * and builds items.
 */
package com.telsavex;

import com.telsavex.altar.AltarManager;
import com.telsavex.commands.AltarCommand;
import com.telsavex.commands.CooldownCommand;
import com.telsavex.commands.LegendariesCommand;
import com.telsavex.items.ItemManager;
import com.telsavex.items.RecipeManager;
import com.telsavex.listeners.AltarInteractListener;
import com.telsavex.listeners.BloodlustListener;
import com.telsavex.listeners.BoneBladeListener;
import com.telsavex.listeners.CutlassListener;
import com.telsavex.listeners.EarthGauntletListener;
import com.telsavex.listeners.FrostScytheListener;
import com.telsavex.listeners.HyperionListener;
import com.telsavex.listeners.IllusionWandListener;
import com.telsavex.listeners.MindweaverListener;
import com.telsavex.listeners.NightpiercerListener;
import com.telsavex.listeners.PaladinAxeListener;
import com.telsavex.listeners.PureBladeListener;
import com.telsavex.listeners.ShadowBladeListener;
import com.telsavex.listeners.VulcansCrossbowListener;
import com.telsavex.listeners.WardenHeartListener;
import com.telsavex.listeners.WitherReaperListener;
import com.telsavex.utils.CooldownManager;

import org.bukkit.plugin.java.JavaPlugin;

public class TelsaVex extends JavaPlugin {
    /**
     * Set once in onEnable; getInstance returns null before the plugin has been enabled.
     */
    private static TelsaVex instance;
    private ItemManager itemManager;
    private AltarManager altarManager;
    private CooldownManager cooldownManager;
    private RecipeManager recipeManager;
    
    @Override
    public void onEnable() {
        // Assigned first, so anything built later in onEnable that calls getInstance gets this
        // plugin.
        instance = this;
        
        // Save default config
        saveDefaultConfig();
        
        // Initialize managers
        cooldownManager = new CooldownManager();
        // The item manager must exist before the AltarManager is built. The AltarManager
        // constructor loads saved altars and spawns them, and each spawned altar calls
        // getItemManager() for its floating item. saveDefaultConfig runs before both because that
        // constructor also reads settings.rotation_speed and the per-type hologram settings.
        itemManager = new ItemManager(this);
        altarManager = new AltarManager(this);
        recipeManager = new RecipeManager(this);
        
        // Register recipes
        recipeManager.registerRecipes();
        
        // Register commands
        getCommand("altar").setExecutor(new AltarCommand(this));
        getCommand("legendaries").setExecutor(new LegendariesCommand(this));
        // One CooldownCommand object serves as both the executor and the tab completer of
        // "cooldown".
        CooldownCommand cooldownCmd = new CooldownCommand(this);
        getCommand("cooldown").setExecutor(cooldownCmd);
        getCommand("cooldown").setTabCompleter(cooldownCmd);
        
        // Register listeners
        registerListeners();
        
        getLogger().info("TelsaVex has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // altarManager is null when onEnable stopped before building it. Saving writes the
        // in-memory altars, plus those kept for unloaded worlds, to altars.yml.
        if (altarManager != null) {
            altarManager.saveAltars();
        }
        
        getLogger().info("TelsaVex has been disabled!");
    }
    
    /**
     * Each listener receives the plugin so it can reach the managers through the getters below.
     * This plugin is passed as owner, so Bukkit unregisters the listeners when the plugin is
     * disabled.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new HyperionListener(this), this);
        getServer().getPluginManager().registerEvents(new NightpiercerListener(this), this);
        getServer().getPluginManager().registerEvents(new FrostScytheListener(this), this);
        getServer().getPluginManager().registerEvents(new IllusionWandListener(this), this);
        getServer().getPluginManager().registerEvents(new BoneBladeListener(this), this);
        getServer().getPluginManager().registerEvents(new BloodlustListener(this), this);
        getServer().getPluginManager().registerEvents(new VulcansCrossbowListener(this), this);
        getServer().getPluginManager().registerEvents(new ShadowBladeListener(this), this);
        getServer().getPluginManager().registerEvents(new CutlassListener(this), this);
        getServer().getPluginManager().registerEvents(new PaladinAxeListener(this), this);
        getServer().getPluginManager().registerEvents(new MindweaverListener(this), this);
        getServer().getPluginManager().registerEvents(new PureBladeListener(this), this);
        getServer().getPluginManager().registerEvents(new EarthGauntletListener(this), this);
        getServer().getPluginManager().registerEvents(new WitherReaperListener(this), this);
        getServer().getPluginManager().registerEvents(new AltarInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new WardenHeartListener(this), this);
    }
    
    /**
     * Static access for code that holds no plugin reference; null until onEnable has run.
     */
    public static TelsaVex getInstance() {
        return instance;
    }
    
    public ItemManager getItemManager() {
        return itemManager;
    }
    
    public AltarManager getAltarManager() {
        return altarManager;
    }
    
    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }
    
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
