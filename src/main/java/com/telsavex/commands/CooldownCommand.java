/*
 * Handles a command that reports a player's cooldowns. It picks the target: the named online
 * player, or the sender when no name is given and the sender is a player. It asks the plugin's
 * cooldown manager for that target's active cooldowns, then sends a header and one key-and-seconds
 * line per entry, or a single green line when there are none. Tab completion offers online player
 * names for the first argument.
 */
package com.telsavex.commands;

import com.telsavex.TelsaVex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CooldownCommand implements CommandExecutor, TabCompleter {

    private final TelsaVex plugin;

    public CooldownCommand(TelsaVex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player target;
        if (args.length > 0) {
            // Only online players have cooldowns to show; an unknown or offline name is refused.
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(Component.text("Player '" + args[0] + "' is not online!", NamedTextColor.RED));
                // Returning true here and below stops Bukkit from also printing the command's
                // usage text.
                return true;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            // A console or other non-player sender with no argument has no cooldowns of its own to
            // show.
            sender.sendMessage(Component.text("Usage: /cooldown <player>", NamedTextColor.YELLOW));
            return true;
        }

        Map<String, Integer> cooldowns = plugin.getCooldownManager().getActiveCooldowns(target);
        // Compares by reference, so "You have" appears when the target is the same Player object
        // as the sender.
        String who = target == sender ? "You have" : target.getName() + " has";
        if (cooldowns.isEmpty()) {
            sender.sendMessage(Component.text(who + " no active cooldowns.", NamedTextColor.GREEN));
            return true;
        }

        sender.sendMessage(Component.text(who + " these cooldowns:", NamedTextColor.GOLD));
        // One message per entry, in the map's own iteration order; a key with 12 seconds left
        // prints as "key: 12s".
        cooldowns.forEach((key, seconds) -> sender.sendMessage(
            Component.text(key + ": ", NamedTextColor.YELLOW)
                .append(Component.text(seconds + "s", NamedTextColor.WHITE))));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument, a player name, is completed.
        if (args.length != 1) return new ArrayList<>();

        // Lowercased once so matching ignores case: typing "al" offers both "Alex" and "ALAN".
        String typed = args[0].toLowerCase();
        return Bukkit.getOnlinePlayers().stream()
            .map(Player::getName)
            .filter(name -> name.toLowerCase().startsWith(typed))
            .collect(Collectors.toList());
    }
}
