// Stand-in server: the console as a command sender; its messages print as "[console] text".
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;

public class StandInConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;

    StandInConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        // Line breaks become spaces here, unlike a real server console, which prints each line of
        // the message.
        server.print("[console] " + StandInServer.plain(message).replace('\n', ' '));
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(StandInServer.plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    // The console is an operator.
    @Override
    public boolean hasPermission(String name) {
        return server.permissionDefault(name, true);
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
