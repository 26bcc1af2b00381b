/*
 * Shows a shrinking boss bar for a player's timed ability, with at most one bar and one timer per
 * player kept in two static maps keyed by UUID. Each show call first clears the player's old bar
 * and timer through removeBar, then shows a full bar and starts a task that runs every tick. The
 * task lowers the bar until its count runs out or the player goes offline, then calls removeBar
 * itself.
 */
package com.telsavex.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AbilityBossBar {
    
    /**
     * Both maps are written together in the show methods and cleared together in removeBar, so a
     * UUID is in both or in neither.
     */
    private static final Map<UUID, BossBar> activeBars = new HashMap<>();
    private static final Map<UUID, BukkitRunnable> activeTimers = new HashMap<>();
    
    public static void showAbility(Player player, String abilityName, int durationTicks, BossBar.Color color, Plugin plugin) {
        UUID playerUuid = player.getUniqueId();
        // Cancelling the old timer here stops it from later calling removeBar by UUID, which would
        // hide the new bar.
        removeBar(player);
        
        Component text = Component.text(abilityName, NamedTextColor.YELLOW)
            .decoration(TextDecoration.BOLD, true);
        
        BossBar bossBar = BossBar.bossBar(text, 1.0f, color, BossBar.Overlay.PROGRESS);
        player.showBossBar(bossBar);
        activeBars.put(playerUuid, bossBar);
        
        BukkitRunnable timer = new BukkitRunnable() {
            private int ticksRemaining = durationTicks;
            private final int totalTicks = durationTicks;
            
            @Override
            public void run() {
                // A duration of zero or less ends on the first run, so the division below never
                // uses a zero total.
                if (ticksRemaining <= 0 || !player.isOnline()) {
                    removeBar(player);
                    cancel();
                    return;
                }
                
                // With 40 ticks, progress goes 1.0, 0.975 and so on down to 0.025, and the 41st
                // run removes the bar. The clamp keeps the value within 0 to 1.
                float progress = (float) ticksRemaining / totalTicks;
                bossBar.progress(Math.max(0.0f, Math.min(1.0f, progress)));
                
                ticksRemaining--;
            }
        };
        
        // Delay 0 and period 1 run the task once per server tick.
        timer.runTaskTimer(plugin, 0L, 1L);
        activeTimers.put(playerUuid, timer);
    }
    
    /**
     * Works like showAbility, but with two bold lines (yellow over gold) and a fixed yellow bar
     * colour.
     */
    public static void showStackedAbility(Player player, String topAbility, String bottomAbility, 
                                            int durationTicks, Plugin plugin) {
        UUID playerUuid = player.getUniqueId();
        removeBar(player);
        
        Component text = Component.text(topAbility, NamedTextColor.YELLOW)
            .decoration(TextDecoration.BOLD, true)
            .appendNewline()
            .append(Component.text(bottomAbility, NamedTextColor.GOLD)
                .decoration(TextDecoration.BOLD, true));
        
        BossBar bossBar = BossBar.bossBar(text, 1.0f, BossBar.Color.YELLOW, BossBar.Overlay.PROGRESS);
        player.showBossBar(bossBar);
        activeBars.put(playerUuid, bossBar);
        
        BukkitRunnable timer = new BukkitRunnable() {
            private int ticksRemaining = durationTicks;
            private final int totalTicks = durationTicks;
            
            @Override
            public void run() {
                if (ticksRemaining <= 0 || !player.isOnline()) {
                    removeBar(player);
                    cancel();
                    return;
                }
                
                float progress = (float) ticksRemaining / totalTicks;
                bossBar.progress(Math.max(0.0f, Math.min(1.0f, progress)));
                
                ticksRemaining--;
            }
        };
        
        timer.runTaskTimer(plugin, 0L, 1L);
        activeTimers.put(playerUuid, timer);
    }
    
    /**
     * Does nothing if the player has no tracked bar or timer.
     */
    public static void removeBar(Player player) {
        UUID playerUuid = player.getUniqueId();
        
        BossBar existingBossBar = activeBars.remove(playerUuid);
        if (existingBossBar != null) {
            player.hideBossBar(existingBossBar);
        }
        
        BukkitRunnable existingTimer = activeTimers.remove(playerUuid);
        if (existingTimer != null) {
            existingTimer.cancel();
        }
    }
    
    /**
     * Turns false once removeBar runs, including when the timer ends.
     */
    public static boolean hasActiveBar(Player player) {
        return activeBars.containsKey(player.getUniqueId());
    }
}
