// Stand-in server: an item lying in the world, as dropped; it is never picked up.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {
    private final ItemStack item;

    public StandInItem(StandInWorld world, Location location, ItemStack item) {
        super(world, EntityType.ITEM, location);
        this.item = item.clone();
    }

    @Override
    public ItemStack getItemStack() {
        return item.clone();
    }
}
