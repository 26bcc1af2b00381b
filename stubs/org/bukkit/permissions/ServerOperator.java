// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.permissions;

public interface ServerOperator {
    boolean isOp();

    void setOp(boolean value);
}
