/*
 * Builds item stacks through one private builder that sets a coloured name, grey lore lines and,
 * for legendaries, a type string in the stack's persistent data container. Fourteen weapon
 * factories pass a lowercase type id that the listeners compare against. Four crafting-item
 * factories pass null and so get no tag and a non-bold name. The same container also holds a kill
 * count under a second key, read and written through getKillCount and setKillCount. Every factory
 * call returns a new stack.
 */
package com.telsavex.items;

import com.telsavex.TelsaVex;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Builds the legendary weapons and crafting items. A weapon is recognised only by the type stored
 * in its persistent data, never by its name or material.
 */
public class ItemManager {

    /**
     * Both keys are namespaced by the plugin, so only values written under these exact keys are
     * read back; a stored type is one of the lowercase ids passed below.
     */
    private final NamespacedKey typeKey;
    private final NamespacedKey killCountKey;

    public ItemManager(TelsaVex plugin) {
        this.typeKey = new NamespacedKey(plugin, "legendary_type");
        this.killCountKey = new NamespacedKey(plugin, "kill_count");
    }

    // =========================================================================
    // Legendary weapons (material = first ingredient of the altar recipe)
    // =========================================================================

    public ItemStack createHyperion() {
        // The type string is what listeners match with equals, as "hyperion" in the Hyperion
        // listener; changing it here cuts new items off from their ability, while older stacks
        // keep the old id.
        return item(Material.NETHERITE_SWORD, "Hyperion", NamedTextColor.GOLD, "hyperion",
            "Right Click: Wither Impact - teleport ahead, damage foes around you and gain a Wither Shield");
    }

    public ItemStack createNightpiercer() {
        return item(Material.NETHERITE_SWORD, "Nightpiercer", NamedTextColor.DARK_RED, "nightpiercer",
            "Passive: Regeneration at night",
            "Right Click: Crimson Bite - bite nearby foes and steal their health",
            "Shift + Right Click: Transformation - turn invisible and glide forward");
    }

    public ItemStack createFrostScythe() {
        return item(Material.NETHERITE_HOE, "Frost Scythe", NamedTextColor.AQUA, "frost_scythe",
            "Right Click: Frost Wave - damage, slow and freeze foes in front of you");
    }

    public ItemStack createIllusionWand() {
        return item(Material.NETHERITE_SWORD, "Wand of Illusion", NamedTextColor.LIGHT_PURPLE, "illusion_wand",
            "Kill a mob: store it in the wand",
            "Right Click: disguise yourself as the stored mob",
            "Right Click while disguised: use the mob's ability",
            "Shift + Left Click: remove the disguise");
    }

    public ItemStack createBoneBlade() {
        return item(Material.NETHERITE_SWORD, "Bone Blade", NamedTextColor.WHITE, "bone_blade",
            "Right Click: Skeletal Leap - dash forward with a burst of Speed",
            "Shift + Right Click: Bone Cage - trap the first foe hit in a cage of bone");
    }

    public ItemStack createBloodlust() {
        return item(Material.NETHERITE_SWORD, "Bloodlust", NamedTextColor.RED, "bloodlust",
            "Player kills: Speed at 1, tracking trails at 2, Strength at 4",
            "Hit: a chance to make the target bleed",
            "Shift + Right Click (3 kills): Blood Trail - turn invisible",
            "Right Click (5 kills): Blood Hook - pull the first foe hit to you",
            "Shift + Left Click: show the kill count");
    }

    public ItemStack createVulcansCrossbow() {
        return item(Material.CROSSBOW, "Vulcan's Crossbow", NamedTextColor.GOLD, "vulcans_crossbow",
            "Shoot: Scattershot - three fiery bolts in a spread",
            "Shift + Right Click: Vulcan's Wrath - your next shot is an explosive fireball");
    }

    public ItemStack createShadowBlade() {
        return item(Material.NETHERITE_SWORD, "Shadow Blade", NamedTextColor.DARK_GRAY, "shadow_blade",
            "Right Click: Shadow Step - step behind the nearest foe and turn invisible");
    }

    public ItemStack createCutlass() {
        return item(Material.NETHERITE_SWORD, "Cutlass", NamedTextColor.DARK_AQUA, "cutlass",
            "Right Click: Thousand Cuts - a barrage of slashes ending in a lunge",
            "Shift + Right Click: Parry - block the next 3 attacks");
    }

    public ItemStack createPaladinBattleAxe() {
        // The type id is "paladin_axe", not derived from the display name; the axe listener checks
        // this exact string.
        return item(Material.NETHERITE_AXE, "Paladin's Battle Axe", NamedTextColor.YELLOW, "paladin_axe",
            "Right Click: Divine Shield - gain Resistance II",
            "Shift + Right Click: Holy Light - heal yourself and nearby players");
    }

    public ItemStack createMindweaver() {
        return item(Material.NETHERITE_SHOVEL, "Mindweaver", NamedTextColor.LIGHT_PURPLE, "mindweaver",
            "Right Click: Mind Leap - leap forward with a burst of Speed",
            "Hold Sneak, then release: Mindweaver Gust - blast nearby foes away");
    }

    public ItemStack createPureBlade() {
        return item(Material.NETHERITE_SWORD, "Pure Blade", NamedTextColor.GREEN, "pure_blade",
            "Right Click: Purify - cleanse harmful effects and heal");
    }

    public ItemStack createEarthGauntlet() {
        return item(Material.NETHERITE_INGOT, "Earth Gauntlet", NamedTextColor.DARK_GREEN, "earth_gauntlet",
            "Right Click: Meteor Strike - empower your next punch",
            "Shift + Right Click: Mudslide - mud and slow the first foe hit",
            "Right Click while a foe is mudded: pull it to you");
    }

    public ItemStack createWitherReaper() {
        // Shares NETHERITE_HOE with the Frost Scythe, just as eight weapons share NETHERITE_SWORD,
        // so only the type tag tells these apart.
        return item(Material.NETHERITE_HOE, "Wither Reaper", NamedTextColor.DARK_PURPLE, "wither_reaper",
            "Hit: wither the target and fill your wither meter",
            "Right Click: Wither Leap - three leaps, then a cooldown",
            "Shift + Right Click: Wither Cleansing - release the meter as wither sludge");
    }

    // =========================================================================
    // Crafting items (materials that no altar recipe uses; not legendary)
    // =========================================================================

    public ItemStack createWeaponHandle() {
        // A null type leaves the name non-bold and writes no tag, so getLegendaryType returns null
        // for this and the other crafting items.
        return item(Material.STICK, "Weapon Handle", NamedTextColor.GRAY, null,
            "A handle fit for a legendary weapon");
    }

    public ItemStack createVulcansSkull() {
        return item(Material.MAGMA_CREAM, "Vulcan's Skull", NamedTextColor.GOLD, null,
            "Still smoulders with Vulcan's fire");
    }

    public ItemStack createIllusionCore() {
        return item(Material.END_CRYSTAL, "Illusion Core", NamedTextColor.LIGHT_PURPLE, null,
            "Shimmers with shifting images");
    }

    public ItemStack createWardenHeart() {
        return item(Material.SCULK_SENSOR, "Warden Heart", NamedTextColor.DARK_AQUA, null,
            "Still beats with the Warden's rage");
    }

    // =========================================================================
    // Persistent data
    // =========================================================================

    public boolean isLegendaryWeapon(ItemStack item) {
        // True exactly when a type string is stored; the value itself is not checked against the
        // known ids.
        return getLegendaryType(item) != null;
    }

    /**
     * The type stored on the item, or null for null, air and any item that is not a legendary.
     */
    public String getLegendaryType(ItemStack item) {
        // hasItemMeta is tested first so a plain stack gets no meta created just to be read; the
        // container returns null when the key is absent.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
    }

    public int getKillCount(ItemStack item) {
        // Same guards as getLegendaryType, but any stack is read, legendary or not; a missing
        // count reads as 0, so a new weapon starts at zero.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return 0;
        Integer kills = item.getItemMeta().getPersistentDataContainer().get(killCountKey, PersistentDataType.INTEGER);
        return kills == null ? 0 : kills;
    }

    public void setKillCount(ItemStack item, int kills) {
        // Expects a non-null stack that has item meta. The value replaces the stored count rather
        // than adding to it: to increment, pass getKillCount(item) + 1, taking 4 to 5.
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(killCountKey, PersistentDataType.INTEGER, kills);
        // getItemMeta returns a copy, so the count only reaches the stack once it is set back.
        item.setItemMeta(meta);
    }

    /**
     * Builds an item with a non-italic coloured name and grey lore lines. With a type it is a
     * legendary weapon: the name is bold and the type goes into its persistent data.
     */
    private ItemStack item(Material material, String name, NamedTextColor color, String type, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Bold only when a type is given; italic is switched off because custom names and lore
        // otherwise render italic.
        meta.displayName(Component.text(name, color)
            .decoration(TextDecoration.BOLD, type != null)
            .decoration(TextDecoration.ITALIC, false));

        // Lore lines keep the order of the varargs; with none given, the lore is set to an empty
        // list.
        List<Component> lines = new ArrayList<>();
        for (String line : lore) {
            lines.add(Component.text(line, NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        }
        meta.lore(lines);

        if (type != null) {
            // Without a type the container is left untouched, which is what keeps crafting items
            // out of isLegendaryWeapon.
            meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type);
        }
        // Nothing above touches the stack until this line, since the meta is a copy.
        item.setItemMeta(meta);
        return item;
    }
}
