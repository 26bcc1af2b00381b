/*
 * Adds a chance-based Warden Heart drop to wardens killed by a player, reading the odds from
 * config on each death.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class WardenHeartListener implements Listener {
    private final TelsaVex plugin;

    public WardenHeartListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (event.getEntityType() != EntityType.WARDEN) return;

        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        int dropChance = plugin.getConfig().getInt("WardenHeartDropChance", 25);
        // Math.random() × 100 falls in [0, 100), so the default 25 drops on about a quarter of
        // kills. A value of 0 never drops and 100 or more always drops.
        if (Math.random() * 100 < dropChance) {
            ItemStack wardenHeart = plugin.getItemManager().createWardenHeart();
            event.getDrops().add(wardenHeart);
            killer.sendMessage("§3§lThe Warden dropped its heart!");
        }
    }
}
