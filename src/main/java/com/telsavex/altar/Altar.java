/*
 * Builds and tears down one altar in the world. It has three parts: a small blackstone structure,
 * a stack of invisible armor stands showing hologram lines, and a scaled item display above the
 * structure showing the item for the altar's type. spawn places all three; remove deletes the
 * tracked entities and sets the same block positions to air; reset runs remove and then spawn. The
 * manager's rotation task calls updateRotation every tick to spin the floating item. The type
 * string selects both the config section "altars.<type>" for hologram settings and the item that
 * is displayed.
 */
package com.telsavex.altar;

import com.telsavex.TelsaVex;
import com.telsavex.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class Altar {
    private final Location location;
    private final String type;
    private final TelsaVex plugin;
    /**
     * Tracked so that remove can delete the stands; remove clears the list, so a reset doesn't
     * collect stale stands.
     */
    private final List<ArmorStand> hologramStands = new ArrayList<>();
    private ItemDisplay floatingItem;
    /**
     * Kept as a fallback so updateRotation can find the display again once the held entity object
     * is dead.
     */
    private UUID floatingItemUUID;
    
    public Altar(Location location, String type, TelsaVex plugin) {
        this.location = location;
        this.type = type;
        this.plugin = plugin;
    }
    
    /**
     * With no world nothing is placed. The helpers depend on this check, because spawnHologram and
     * spawnFloatingItem call getWorld without testing it themselves.
     */
    public void spawn() {
        World world = location.getWorld();
        if (world == null) return;
        
        // Create the altar structure
        spawnStructure();
        
        // Create hologram
        spawnHologram();
        
        // Create floating item display
        spawnFloatingItem();
    }
    
    /**
     * Layout relative to the base block: a three-block center column (base, +1, +2), four diagonal
     * corners at base height, and a ring of eight blocks one level below. The block directly under
     * the base is left as it was.
     */
    private void spawnStructure() {
        World world = location.getWorld();
        if (world == null) return;
        
        // Create a simple altar structure
        Location base = location.clone();
        
        // Center column
        base.getBlock().setType(Material.BLACKSTONE);
        base.clone().add(0, 1, 0).getBlock().setType(Material.POLISHED_BLACKSTONE);
        base.clone().add(0, 2, 0).getBlock().setType(Material.CHISELED_POLISHED_BLACKSTONE);
        
        // Corner blocks
        int[][] corners = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
        for (int[] corner : corners) {
            Location cornerLoc = base.clone().add(corner[0], 0, corner[1]);
            cornerLoc.getBlock().setType(Material.BLACKSTONE);
        }
        
        // Surrounding blocks for decoration
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) continue;
                Location platformLoc = base.clone().add(x, -1, z);
                platformLoc.getBlock().setType(Material.POLISHED_BLACKSTONE_BRICKS);
            }
        }
    }
    
    private void spawnHologram() {
        List<String> hologramLines = getHologramLines();
        double hologramHeight = plugin.getConfig().getDouble("altars." + type + ".hologram-height", 2.5);
        
        // The top line sits at the configured height plus 0.3 per line. For example, two lines
        // with the default 2.5 put the first stand at 3.1 and the second at 2.8 above the base.
        Location hologramLoc = location.clone().add(0, hologramHeight + (hologramLines.size() * 0.3), 0);
        
        for (String line : hologramLines) {
            ArmorStand stand = (ArmorStand) location.getWorld().spawnEntity(hologramLoc, EntityType.ARMOR_STAND);
            stand.setVisible(false);
            stand.setGravity(false);
            // Marker stands have no hitbox, and with gravity off they stay at the spawned height.
            stand.setMarker(true);
            stand.setCustomNameVisible(true);
            stand.customName(ColorUtil.colorize(line));
            hologramStands.add(stand);
            // Moves the shared clone down, so the stands are stacked top to bottom in the order
            // the config lists the lines.
            hologramLoc.subtract(0, 0.3, 0);
        }
    }
    
    private void spawnFloatingItem() {
        ItemStack displayItem = getDisplayItem();
        if (displayItem == null) return;
        
        // 3.5 blocks up places the item above the top of the three-block column.
        Location itemLoc = location.clone().add(0, 3.5, 0);
        
        floatingItem = (ItemDisplay) location.getWorld().spawnEntity(itemLoc, EntityType.ITEM_DISPLAY);
        floatingItem.setItemStack(displayItem);
        floatingItem.setBillboard(Display.Billboard.VERTICAL);
        
        // Initial transformation
        Transformation transformation = new Transformation(
            new Vector3f(0, 0, 0),
            new AxisAngle4f(0, 0, 1, 0),
            new Vector3f(1.5f, 1.5f, 1.5f),
            new AxisAngle4f(0, 0, 1, 0)
        );
        // Scale 1.5 on every axis; both rotations have angle zero about the Y axis. updateRotation
        // keeps the same scale and changes only the left rotation.
        floatingItem.setTransformation(transformation);
        
        // Stored so the display can be found again later by its id.
        floatingItemUUID = floatingItem.getUniqueId();
    }
    
    public void updateRotation(double angle) {
        // When the held reference is missing or dead, the world's entities are scanned for an item
        // display with the saved UUID. The method returns only if no display has ever been set.
        if (floatingItem == null || floatingItem.isDead()) {
            // Try to find the entity again
            if (floatingItemUUID != null) {
                for (Entity entity : location.getWorld().getEntities()) {
                    if (entity.getUniqueId().equals(floatingItemUUID) && entity instanceof ItemDisplay display) {
                        floatingItem = display;
                        break;
                    }
                }
            }
            if (floatingItem == null) return;
        }
        
        // Update rotation
        Transformation transformation = new Transformation(
            new Vector3f(0, 0, 0),
            new AxisAngle4f((float) angle, 0, 1, 0),
            new Vector3f(1.5f, 1.5f, 1.5f),
            new AxisAngle4f(0, 0, 1, 0)
        );
        // Spins the item by angle radians about the vertical axis.
        floatingItem.setTransformation(transformation);
    }
    
    /**
     * Entities are removed first and the blocks afterwards. Dead or null stands are skipped, so
     * calling this twice does no harm to the entities.
     */
    public void remove() {
        // Remove hologram stands
        for (ArmorStand stand : hologramStands) {
            if (stand != null && !stand.isDead()) {
                stand.remove();
            }
        }
        hologramStands.clear();
        
        // Remove floating item
        if (floatingItem != null && !floatingItem.isDead()) {
            floatingItem.remove();
        }
        
        // Remove structure
        removeStructure();
    }
    
    /**
     * Clears exactly the positions spawnStructure sets, using the same offsets; the blocks that
     * stood there before the altar was built are not restored.
     */
    private void removeStructure() {
        World world = location.getWorld();
        if (world == null) return;
        
        Location base = location.clone();
        
        // Remove center column
        base.getBlock().setType(Material.AIR);
        base.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
        base.clone().add(0, 2, 0).getBlock().setType(Material.AIR);
        
        // Remove corner blocks
        int[][] corners = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
        for (int[] corner : corners) {
            Location cornerLoc = base.clone().add(corner[0], 0, corner[1]);
            cornerLoc.getBlock().setType(Material.AIR);
        }
        
        // Remove surrounding blocks
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) continue;
                Location platformLoc = base.clone().add(x, -1, z);
                platformLoc.getBlock().setType(Material.AIR);
            }
        }
    }
    
    /**
     * Used to rebuild an altar in place; remove clears hologramStands, so spawn starts from an
     * empty list.
     */
    public void reset() {
        remove();
        spawn();
    }
    
    private List<String> getHologramLines() {
        List<String> lines = plugin.getConfig().getStringList("altars." + type + ".hologram");
        // With no configured lines a single title is used; for example, type "hyperion" gives
        // "&6&lHYPERION ALTAR".
        if (lines.isEmpty()) {
            // Default hologram
            lines.add("&6&l" + type.toUpperCase() + " ALTAR");
        }
        return lines;
    }
    
    private ItemStack getDisplayItem() {
        // Matching is case-insensitive, so "Hyperion" and "hyperion" select the same item. Unknown
        // types show a plain diamond sword; "paladinaxe" maps to createPaladinBattleAxe.
        return switch (type.toLowerCase()) {
            case "hyperion" -> plugin.getItemManager().createHyperion();
            case "nightpiercer" -> plugin.getItemManager().createNightpiercer();
            case "frostscythe" -> plugin.getItemManager().createFrostScythe();
            case "illusionwand" -> plugin.getItemManager().createIllusionWand();
            case "boneblade" -> plugin.getItemManager().createBoneBlade();
            case "bloodlust" -> plugin.getItemManager().createBloodlust();
            case "vulcanscrossbow" -> plugin.getItemManager().createVulcansCrossbow();
            case "shadowblade" -> plugin.getItemManager().createShadowBlade();
            case "cutlass" -> plugin.getItemManager().createCutlass();
            case "paladinaxe" -> plugin.getItemManager().createPaladinBattleAxe();
            case "mindweaver" -> plugin.getItemManager().createMindweaver();
            case "pureblade" -> plugin.getItemManager().createPureBlade();
            case "earthgauntlet" -> plugin.getItemManager().createEarthGauntlet();
            case "witherreaper" -> plugin.getItemManager().createWitherReaper();
            default -> new ItemStack(Material.DIAMOND_SWORD);
        };
    }
    
    public Location getLocation() {
        return location;
    }
    
    public String getType() {
        return type;
    }
}
