/*
 * Registers three shaped crafting recipes with the server, one each for the weapon handle,
 * Vulcan's skull and the illusion core. Each result item comes from the plugin's item manager.
 * Each recipe is skipped when its "<Name>.enabled" config flag is false, and a missing flag counts
 * as enabled. registerRecipes must run after the item manager and config are available, since each
 * helper reads both.
 */
package com.telsavex.items;

import com.telsavex.TelsaVex;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class RecipeManager {
    
    private final TelsaVex plugin;
    
    public RecipeManager(TelsaVex plugin) {
        this.plugin = plugin;
    }
    
    public void registerRecipes() {
        registerWeaponHandleRecipe();
        registerVulcansSkullRecipe();
        registerIllusionCoreRecipe();
    }
    
    private void registerWeaponHandleRecipe() {
        // getBoolean's default of true means a config without this key still registers the recipe.
        if (!plugin.getConfig().getBoolean("WeaponHandle.enabled", true)) {
            return;
        }
        
        ItemStack weaponHandle = plugin.getItemManager().createWeaponHandle();
        // The key is namespaced by the plugin, so "weapon_handle" cannot collide with another
        // plugin's key of the same name.
        NamespacedKey key = new NamespacedKey(plugin, "weapon_handle");
        
        ShapedRecipe recipe = new ShapedRecipe(key, weaponHandle);
        // The shape is the middle column of the grid, with netherite above and below a nether
        // star; the spaces mark empty slots.
        recipe.shape(
            " B ",
            " S ",
            " B "
        );
        
        recipe.setIngredient('B', Material.NETHERITE_INGOT);
        recipe.setIngredient('S', Material.NETHER_STAR);
        
        plugin.getServer().addRecipe(recipe);
    }
    
    private void registerVulcansSkullRecipe() {
        if (!plugin.getConfig().getBoolean("VulcansSkull.enabled", true)) {
            return;
        }
        
        ItemStack vulcansSkull = plugin.getItemManager().createVulcansSkull();
        NamespacedKey key = new NamespacedKey(plugin, "vulcans_skull");
        
        ShapedRecipe recipe = new ShapedRecipe(key, vulcansSkull);
        // Four A corners, four B edges and one S in the centre use all nine slots.
        recipe.shape(
            "ABA",
            "BSB",
            "ABA"
        );
        
        recipe.setIngredient('A', Material.ANCIENT_DEBRIS);
        recipe.setIngredient('B', Material.MAGMA_BLOCK);
        recipe.setIngredient('S', Material.WITHER_SKELETON_SKULL);
        
        plugin.getServer().addRecipe(recipe);
    }
    
    private void registerIllusionCoreRecipe() {
        if (!plugin.getConfig().getBoolean("IllusionCore.enabled", true)) {
            return;
        }
        
        ItemStack illusionCore = plugin.getItemManager().createIllusionCore();
        NamespacedKey key = new NamespacedKey(plugin, "illusion_core");
        
        ShapedRecipe recipe = new ShapedRecipe(key, illusionCore);
        // The layout is the same as Vulcan's skull; only the B and S ingredients differ, so the
        // two recipes do not overlap.
        recipe.shape(
            "ABA",
            "BSB",
            "ABA"
        );
        
        recipe.setIngredient('A', Material.ANCIENT_DEBRIS);
        recipe.setIngredient('B', Material.SKELETON_SKULL);
        recipe.setIngredient('S', Material.HEAVY_CORE);
        
        plugin.getServer().addRecipe(recipe);
    }
}
