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
 * Listener for the "hyperion" legendary. Right click: Wither Impact, a short teleport along the
 * look direction that damages everything around the landing spot and gives a Wither Shield.
 */
public class HyperionListener implements Listener {

    private final TelsaVex plugin;

    public HyperionListener(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!plugin.getItemManager().isLegendaryWeapon(mainHand)) return;
        if (!"hyperion".equals(plugin.getItemManager().getLegendaryType(mainHand))) return;
        // Right clicks fire once per hand; this keeps one click from triggering twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        CooldownManager cm = plugin.getCooldownManager();

        // Right Click: Wither Impact
        if (cm.isOnCooldown(player, "wither_impact")) {
            player.sendMessage("§eWither Impact is on cooldown! §7(" +
                cm.getRemainingCooldown(player, "wither_impact") + "s)");
            return;
        }
        activateWitherImpact(player);
        int cooldown = plugin.getConfig().getInt("witherImpactCooldown", 10);
        cm.setCooldown(player, "wither_impact", cooldown);
    }

    private void activateWitherImpact(Player player) {
        player.sendMessage("§e§lWither Impact §7activated!");

        int distance = plugin.getConfig().getInt("witherImpactDistance", 10);
        double damage = plugin.getConfig().getDouble("witherImpactDamage", 10.0);

        Location start = player.getLocation();
        Location landing = findLanding(start, distance);

        player.getWorld().spawnParticle(Particle.PORTAL, start.clone().add(0, 1, 0), 30, 0.5, 1, 0.5, 0.3);
        // The landing spot is a clone of the feet location, so yaw and pitch stay as they were.
        player.teleport(landing);

        player.playSound(landing, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        player.playSound(landing, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.2f);
        landing.getWorld().spawnParticle(Particle.EXPLOSION, landing.clone().add(0, 1, 0), 3, 1, 1, 1, 0);

        // getNearbyEntities leaves out the wielder, who now stands on the landing spot.
        for (Entity entity : player.getNearbyEntities(5, 5, 5)) {
            if (entity instanceof LivingEntity target) {
                target.damage(damage, player);
                target.getWorld().spawnParticle(Particle.SMOKE, target.getLocation().add(0, 1, 0),
                    10, 0.3, 0.5, 0.3, 0.02);
            }
        }

        // Wither Shield: Absorption II for 5 seconds.
        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 100, 1));
        AbilityBossBar.showAbility(player, "Wither Shield", 100, BossBar.Color.PURPLE, plugin);
    }

    /**
     * Walks from the feet along the look direction in quarter-block steps, up to distance blocks.
     * A step is taken only when both the feet block and the head block above it are not solid,
     * so the walk stops before the first solid block and the wielder never lands inside one.
     */
    private Location findLanding(Location start, int distance) {
        Vector step = start.getDirection().normalize().multiply(0.25);
        Location landing = start.clone();
        for (int i = 0; i < distance * 4; i++) {
            Location next = landing.clone().add(step);
            if (next.getBlock().getType().isSolid() ||
                next.clone().add(0, 1, 0).getBlock().getType().isSolid()) {
                break;
            }
            landing = next;
        }
        return landing;
    }
}
