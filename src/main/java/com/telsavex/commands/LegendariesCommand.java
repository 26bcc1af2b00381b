/*
 * Sends a bold gold header followed by one line per legendary weapon. Each line comes from a fresh
 * stack built by an ItemManager factory only to read its display name, so the list shows the names
 * and colours the factories set.
 */
package com.telsavex.commands;

import com.telsavex.TelsaVex;
import com.telsavex.items.ItemManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class LegendariesCommand implements CommandExecutor {

    private final TelsaVex plugin;

    public LegendariesCommand(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ItemManager items = plugin.getItemManager();
        // Same order as the altar's crafting list, with each name taken from the item itself.
        List<ItemStack> weapons = List.of(
            items.createHyperion(), items.createNightpiercer(), items.createFrostScythe(),
            items.createIllusionWand(), items.createBoneBlade(), items.createBloodlust(),
            items.createVulcansCrossbow(), items.createShadowBlade(), items.createCutlass(),
            items.createPaladinBattleAxe(), items.createMindweaver(), items.createPureBlade(),
            items.createEarthGauntlet(), items.createWitherReaper()
        );

        sender.sendMessage(Component.text("=== Legendary Weapons ===", NamedTextColor.GOLD)
            .decoration(TextDecoration.BOLD, true));
        for (ItemStack weapon : weapons) {
            // The grey dash is the parent component; the appended name sets its own colour, bold
            // and italic, so it keeps the look it has on the item.
            sender.sendMessage(Component.text("- ", NamedTextColor.GRAY)
                .append(weapon.getItemMeta().displayName()));
        }
        // Arguments are ignored and the command always reports success.
        return true;
    }
}
