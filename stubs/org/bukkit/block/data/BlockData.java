// Stand-in for the Paper API (only the members this plug-in calls).
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
