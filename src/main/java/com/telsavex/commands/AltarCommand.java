/*
 * Runs the admin-only /altar command: it checks that the sender is a player with the
 * telsavex.admin permission and gave two arguments, then checks the altar type against a fixed
 * list. It then passes spawn, remove or reset, with the player's current location, to the plugin's
 * AltarManager and reports the boolean result in chat. Tab completion offers the three actions for
 * the first argument and the altar types for the second, matched by case-insensitive prefix. Both
 * paths read the same altarTypes list.
 */
package com.telsavex.commands;

import com.telsavex.TelsaVex;
import com.telsavex.altar.AltarManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AltarCommand implements CommandExecutor, TabCompleter {
    
    private final TelsaVex plugin;
    /**
     * Entries must stay lowercase, because onCommand lowercases the typed type before calling
     * contains; a mixed-case entry could never match. The list is fixed-size, since Arrays.asList
     * does not allow adding or removing.
     */
    private final List<String> altarTypes = Arrays.asList(
        "hyperion", "nightpiercer", "boneblade", "bloodlust", "vulcanscrossbow",
        "frostscythe", "illusionwand", "shadowblade", "cutlass", "paladinaxe",
        "mindweaver", "pureblade", "earthgauntlet", "witherreaper"
    );
    
    public AltarCommand(TelsaVex plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binding gives a typed player for the rest of the method; console and command
        // blocks get the message instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("This command can only be used by players!", NamedTextColor.RED));
            return true;
        }
        
        if (!player.hasPermission("telsavex.admin")) {
            player.sendMessage(Component.text("You don't have permission to use this command!", NamedTextColor.RED));
            return true;
        }
        
        // Both action and type are required; any arguments after the second are ignored.
        if (args.length < 2) {
            player.sendMessage(Component.text("Usage: /altar <spawn|remove|reset> <altar type>", NamedTextColor.YELLOW));
            return true;
        }
        
        String action = args[0].toLowerCase();
        String altarType = args[1].toLowerCase();
        
        // The type is checked before the action, so "/altar foo bar" reports the bad type rather
        // than the bad action.
        if (!altarTypes.contains(altarType)) {
            player.sendMessage(Component.text("Invalid altar type! Available types: " + String.join(", ", altarTypes), NamedTextColor.RED));
            return true;
        }
        
        AltarManager altarManager = plugin.getAltarManager();
        
        switch (action) {
            case "spawn":
                // A false result only means spawnAltar refused or failed; the reason is not passed
                // back here.
                if (altarManager.spawnAltar(player.getLocation(), altarType)) {
                    player.sendMessage(Component.text("Altar '" + altarType + "' has been spawned!", NamedTextColor.GREEN));
                } else {
                    player.sendMessage(Component.text("Failed to spawn altar. Check console for errors.", NamedTextColor.RED));
                }
                break;
                
            case "remove":
                // A false result is reported as no matching altar nearby, whatever the manager's
                // reason.
                if (altarManager.removeNearestAltar(player.getLocation(), altarType)) {
                    player.sendMessage(Component.text("Altar '" + altarType + "' has been removed!", NamedTextColor.GREEN));
                } else {
                    player.sendMessage(Component.text("No altar of type '" + altarType + "' found nearby.", NamedTextColor.RED));
                }
                break;
                
            case "reset":
                if (altarManager.resetNearestAltar(player.getLocation(), altarType)) {
                    player.sendMessage(Component.text("Altar '" + altarType + "' has been reset!", NamedTextColor.GREEN));
                } else {
                    player.sendMessage(Component.text("No altar of type '" + altarType + "' found nearby.", NamedTextColor.RED));
                }
                break;
                
            default:
                player.sendMessage(Component.text("Invalid action! Use: spawn, remove, or reset", NamedTextColor.RED));
                break;
        }
        
        // Every path returns true, so Bukkit never prints the plugin.yml usage text for this
        // command.
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // For example, "RE" matches both "remove" and "reset", because each side is lowercased
        // before startsWith.
        if (args.length == 1) {
            completions.addAll(Arrays.asList("spawn", "remove", "reset"));
            return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                .collect(Collectors.toList());
        }
        
        if (args.length == 2) {
            return altarTypes.stream()
                .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase()))
                .collect(Collectors.toList());
        }
        
        // Three or more arguments get an empty list, so no suggestions are shown.
        return completions;
    }
}
