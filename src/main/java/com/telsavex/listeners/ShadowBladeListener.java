package com.telsavex.listeners;

import com.telsavex.TelsaVex;
import com.telsavex.utils.AbilityBossBar;
import com.telsavex.utils.CooldownManager;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Listener for the "shadow_blade" legendary. Right click: Shadow Step, a teleport behind the
 * nearest living entity followed by a short invisibility.
 */
public class ShadowBladeListener implements Listener {

    private final TelsaVex plugin;

    public ShadowBladeListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"shadow_blade".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // Right clicks fire once per hand; this keeps one click from triggering twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Right Click: Shadow Step
        if (cm.isOnCooldown(player, "shadow_step")) {
            player.sendMessage("§eShadow Step is on cooldown! §7(" +
                cm.getRemainingCooldown(player, "shadow_step") + "s)");
            return;
        }
        // A step with no target costs nothing, so the cooldown is set only when it happened.
        if (!activateShadowStep(player)) return;
        int cooldown = plugin.getConfig().getInt("shadowStepCooldown", 20);
        cm.setCooldown(player, "shadow_step", cooldown);
    }

    /**
     * Returns false, after telling the player, when no living entity is within 10 blocks.
     */
    private boolean activateShadowStep(Player player) {
        LivingEntity target = findNearestTarget(player);
        if (target == null) {
            player.sendMessage("§7No target within range for Shadow Step.");
            return false;
        }

        player.sendMessage("§e§lShadow Step §7activated!");

        // Config seconds to ticks: the default 3 gives 60 ticks.
        int duration = plugin.getConfig().getInt("shadowStepDuration", 3) * 20;

        // One block behind the target: its facing with the pitch dropped, reversed.
        Location targetLoc = target.getLocation();
        Location facing = targetLoc.clone();
        facing.setPitch(0);
        Vector back = facing.getDirection().multiply(-1.0);
        Location destination = targetLoc.clone().add(back);
        // Face the target from there.
        destination.setDirection(targetLoc.toVector().subtract(destination.toVector()));

        player.getWorld().spawnParticle(Particle.SMOKE, player.getLocation().add(0, 1, 0), 30, 0.3, 0.5, 0.3, 0.02);
        player.teleport(destination);
        player.getWorld().spawnParticle(Particle.SMOKE, destination.clone().add(0, 1, 0), 30, 0.3, 0.5, 0.3, 0.02);
        player.playSound(destination, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.5f);

        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration, 0, false, false));
        AbilityBossBar.showAbility(player, "Shadow Step", duration, BossBar.Color.PURPLE, plugin);
        return true;
    }

    /**
     * The nearest other living entity within 10 blocks on each axis, feet to feet, or null.
     */
    private LivingEntity findNearestTarget(Player player) {
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // getNearbyEntities leaves out the wielder itself.
        for (Entity entity : player.getNearbyEntities(10, 10, 10)) {
            if (entity instanceof LivingEntity living) {
                double distance = living.getLocation().distance(player.getLocation());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = living;
                }
            }
        }
        return nearest;
    }
}
