// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit;

import net.kyori.adventure.text.Component;

public interface Nameable {
    Component customName();

    void customName(Component customName);
}
