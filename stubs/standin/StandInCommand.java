// Stand-in server: a command declared in plugin.yml, with its permission and usage message.
package standin;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public class StandInCommand extends PluginCommand {
    private final String permission;
    private final String usage;

    StandInCommand(String name, Plugin owner, String permission, String usage) {
        super(name, owner);
        this.permission = permission;
        this.usage = usage;
    }

    boolean testPermissionSilent(CommandSender sender) {
        return permission == null || sender.hasPermission(permission);
    }

    // Refused without the permission; the usage is shown when the executor returns false.
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!testPermissionSilent(sender)) {
            sender.sendMessage(Component.text("I'm sorry, but you do not have permission to perform this command. "
                    + "Please contact the server administrators if you believe that this is in error.",
                    NamedTextColor.RED));
            return true;
        }
        boolean success = super.execute(sender, commandLabel, args);
        if (!success && usage != null && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    // Without the permission the command offers nothing, as its node is hidden on a real server.
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return testPermissionSilent(sender) ? super.tabComplete(sender, alias, args) : List.of();
    }
}
