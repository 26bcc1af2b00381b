package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.AbilityBossBar;
import com.telsavex.utils.CooldownManager;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Listener for the "paladin_axe" legendary (Paladin's Battle Axe).
 *
 * - Divine Shield (R click): Resistance II for the configured duration.
 * - Holy Light (shift + right click): heals the wielder and every player nearby and gives them
 *   Regeneration I.
 *
 * Each shows a boss bar for its duration; when the other ability is still running, both share one
 * stacked bar with the new one on top.
 */
public class PaladinAxeListener implements Listener {

    private final TelsaVex plugin;
    /** How many uses of each ability are running, keyed by the wielder's UUID and the ability. */
    private final Map<String, Integer> running = new HashMap<>();

    public PaladinAxeListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"paladin_axe".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // Right clicks fire once per hand; this keeps one click from triggering twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Shift+Right Click: Holy Light
        if (player.isSneaking()) {
            if (cm.isOnCooldown(player, "holy_light")) {
                player.sendMessage("§eHoly Light is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "holy_light") + "s)");
                return;
            }
            activateHolyLight(player);
            int cooldown = plugin.getConfig().getInt("holyLightCooldown", 30);
            cm.setCooldown(player, "holy_light", cooldown);
        }
        // Right Click: Divine Shield
        else {
            if (cm.isOnCooldown(player, "divine_shield")) {
                player.sendMessage("§eDivine Shield is on cooldown! §7(" +
                    cm.getRemainingCooldown(player, "divine_shield") + "s)");
                return;
            }
            activateDivineShield(player);
            int cooldown = plugin.getConfig().getInt("divineShieldCooldown", 45);
            cm.setCooldown(player, "divine_shield", cooldown);
        }
    }

    private void activateDivineShield(Player player) {
        player.sendMessage("§e§lDivine Shield §7activated!");
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.5f);

        // Config seconds to ticks: the default 5 gives 100 ticks.
        int duration = plugin.getConfig().getInt("divineShieldDuration", 5) * 20;

        // Amplifier 1 is Resistance II.
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration, 1));
        player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation().add(0, 1, 0),
            30, 0.5, 1, 0.5, 0.05);

        showBar(player, "Divine Shield", "Holy Light", duration);
    }

    private void activateHolyLight(Player player) {
        player.sendMessage("§e§lHoly Light §7activated!");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.5f);

        double heal = plugin.getConfig().getDouble("holyLightHeal", 6.0);
        // Regeneration lasts 5 seconds, and so does the bar.
        int duration = 100;

        healWithLight(player, heal, duration);
        // getNearbyEntities leaves out the wielder, who was healed above.
        for (Entity entity : player.getNearbyEntities(8, 8, 8)) {
            if (entity instanceof Player ally) {
                healWithLight(ally, heal, duration);
                ally.sendMessage("§e" + player.getName() + " healed you with Holy Light!");
            }
        }

        showBar(player, "Holy Light", "Divine Shield", duration);
    }

    /**
     * Heals by amount, capped at maximum health, and gives Regeneration I for duration ticks.
     */
    private void healWithLight(Player target, double amount, int duration) {
        double newHealth = Math.min(target.getHealth() + amount, target.getMaxHealth());
        target.setHealth(newHealth);
        target.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration, 0));
        target.getWorld().spawnParticle(Particle.HEART, target.getLocation().add(0, 2, 0),
            5, 0.4, 0.3, 0.4, 0);
    }

    /**
     * Shows the ability's own bar, or, while the axe's other ability is still running, a stacked
     * bar with this ability on top and the other below.
     */
    private void showBar(Player player, String ability, String otherAbility, int duration) {
        String key = player.getUniqueId() + ability;
        running.merge(key, 1, Integer::sum);
        new BukkitRunnable() {
            @Override
            public void run() {
                running.computeIfPresent(key, (k, uses) -> uses > 1 ? uses - 1 : null);
            }
        }.runTaskLater(plugin, duration);

        if (running.containsKey(player.getUniqueId() + otherAbility)) {
            AbilityBossBar.showStackedAbility(player, ability, otherAbility, duration, plugin);
        } else {
            AbilityBossBar.showAbility(player, ability, duration, BossBar.Color.YELLOW, plugin);
        }
    }
}
