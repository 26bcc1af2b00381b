/*
 * Handles right clicks with a main-hand item whose stored legendary type is "pure_blade", ignoring
 * off-hand events and every other action. When the shared cooldown manager has no "purify"
 * cooldown for the player, activatePurify clears six effects and heals. Only then is the cooldown
 * set from the config; while it runs, a click just reports the remaining seconds.
 */
package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.CooldownManager;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Listener for the "pure_blade" legendary. Right click: Purify, which clears the wielder's
 * harmful effects and heals a little.
 */
public class PureBladeListener implements Listener {

    private final TelsaVex plugin;

    public PureBladeListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"pure_blade".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // Right clicks fire once per hand; this keeps one click from triggering twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        // Left clicks and physical actions such as stepping on a pressure plate end here.
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Right Click: Purify
        if (cm.isOnCooldown(player, "purify")) {
            player.sendMessage("§ePurify is on cooldown! §7(" +
                cm.getRemainingCooldown(player, "purify") + "s)");
            return;
        }
        activatePurify(player);
        // Read on every use, so a changed config value applies to the next cooldown; 30 is used
        // when the key is missing.
        int cooldown = plugin.getConfig().getInt("purifyCooldown", 30);
        cm.setCooldown(player, "purify", cooldown);
    }

    private void activatePurify(Player player) {
        player.sendMessage("§e§lPurify §7activated!");
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_AMBIENT, 1.0f, 1.5f);

        // Only these six effects are cleared; any other effect, harmful or not, stays.
        player.removePotionEffect(PotionEffectType.POISON);
        player.removePotionEffect(PotionEffectType.WITHER);
        player.removePotionEffect(PotionEffectType.SLOWNESS);
        player.removePotionEffect(PotionEffectType.WEAKNESS);
        player.removePotionEffect(PotionEffectType.BLINDNESS);
        player.removePotionEffect(PotionEffectType.NAUSEA);

        // With the default 4 at 18 of 20 health, the sum 22 is capped to 20.
        double heal = plugin.getConfig().getDouble("purifyHeal", 4.0);
        // Healing is capped at max health.
        double newHealth = Math.min(player.getHealth() + heal, player.getMaxHealth());
        player.setHealth(newHealth);

        player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation().add(0, 1, 0),
            30, 0.4, 0.8, 0.4, 0.05);
    }
}
