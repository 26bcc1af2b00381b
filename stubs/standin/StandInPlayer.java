// Stand-in server: a player; messages, the action bar and boss bars are printed as plain text.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Unlike a player on a real server, this stub sends nothing to a client. Sounds and particles are
 * dropped and isBlocking always gives false. hasPermission ignores permission attachments and
 * children, so only the plugin.yml default and the op flag decide. Output stops while the player
 * is offline, because every message goes through print.
 */
public class StandInPlayer extends StandInLivingEntity implements Player {
    private final String name;
    private final StandInInventory inventory = new StandInInventory();
    private final Map<Material, Integer> cooldowns = new HashMap<>();
    private final Set<BossBar> bossBars = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean op;
    private boolean online = true;
    private boolean sneaking;

    public StandInPlayer(StandInWorld world, String name, Location loc) {
        super(world, EntityType.PLAYER, loc,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override
    protected double height() {
        return sneaking ? 1.5 : 1.8;
    }

    @Override
    public double getEyeHeight() {
        return sneaking ? 1.27 : 1.62;
    }

    @Override
    protected void tick() {
        super.tick();
        cooldowns.replaceAll((material, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    // A player drops the whole inventory.
    @Override
    protected List<ItemStack> takeDrops() {
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && !item.getType().isAir()) {
                drops.add(item);
                inventory.setItem(i, null);
            }
        }
        return drops;
    }

    // A player is not removed on death: it respawns where it stands.
    @Override
    protected void afterDeath() {
        restore();
    }

    private void print(String channel, String text) {
        if (online) {
            server().print("[" + name + channel + "] " + text);
        }
    }

    private static String text(Component component) {
        return StandInServer.plain(StandInServer.plain(component)).replace('\n', ' ');
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        print("", StandInServer.plain(message));
    }

    @Override
    public void sendMessage(Component message) {
        print("", text(message));
    }

    @Override
    public void sendActionBar(Component message) {
        print(" action bar", text(message));
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (bossBars.add(bar)) {
            print(" boss bar", text(bar.name()));
        }
    }

    @Override
    public void hideBossBar(BossBar bar) {
        if (bossBars.remove(bar)) {
            print(" boss bar gone", text(bar.name()));
        }
    }

    @Override
    public boolean hasPermission(String name) {
        return server().permissionDefault(name, op);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Going offline takes the player out of its world. */
    public void setOnline(boolean online) {
        this.online = online;
        if (!online) {
            ((StandInWorld) getWorld()).remove(this);
        }
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public int getCooldown(Material material) {
        return cooldowns.getOrDefault(material, 0);
    }

    @Override
    public void setCooldown(Material material, int ticks) {
        if (ticks > 0) {
            cooldowns.put(material, ticks);
        } else {
            cooldowns.remove(material);
        }
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX,
            double offsetY, double offsetZ, double extra, T data) {
    }
}
