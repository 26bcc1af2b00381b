package com.telsavex.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {

    /**
     * Player id -> ability key -> the moment the cooldown ends, in epoch milliseconds.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public void setCooldown(Player player, String key, int seconds) {
        cooldowns.computeIfAbsent(player.getUniqueId(), id -> new HashMap<>())
            .put(key, System.currentTimeMillis() + seconds * 1000L);
    }

    public boolean isOnCooldown(Player player, String key) {
        return getRemainingMillis(player, key) > 0;
    }

    /**
     * Whole seconds left, rounded up, so 0.2 s left reads as 1; 0 when the ability is ready.
     */
    public int getRemainingCooldown(Player player, String key) {
        return (int) ((getRemainingMillis(player, key) + 999) / 1000);
    }

    /**
     * Ability key -> seconds left for each cooldown still running, sorted by key.
     */
    public Map<String, Integer> getActiveCooldowns(Player player) {
        Map<String, Integer> active = new TreeMap<>();
        Map<String, Long> ends = cooldowns.get(player.getUniqueId());
        if (ends == null) return active;

        // Expired entries are dropped here, so the map does not keep growing.
        long now = System.currentTimeMillis();
        ends.values().removeIf(end -> end <= now);
        ends.forEach((key, end) -> active.put(key, (int) ((end - now + 999) / 1000)));
        return active;
    }

    private long getRemainingMillis(Player player, String key) {
        Map<String, Long> ends = cooldowns.get(player.getUniqueId());
        Long end = ends == null ? null : ends.get(key);
        return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
    }
}
