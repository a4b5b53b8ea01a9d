/*
 * Runs as a Bukkit plugin that, on enable, converts an old config through ConfigMigrator, writes
 * the default config if none exists and registers itself as the event listener. Each handler acts
 * only on creepers or endermen, and only when its boolean setting is true, with a missing setting
 * read as true. The handlers read getConfig on every event, so the reload subcommand changes their
 * behaviour at once.
 */
package ch.lorenzo.nogrief;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class NoMobGrief extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        // ConfigMigrator.migrate returns without changes unless this file exists and holds at
        // least one of the four old keys below.
        File old = new File(getDataFolder(), "config.yml");

        // One-time migration of the old Italian config keys to English.
        ConfigMigrator.migrate(this, old, Map.of(
                "creeper.blocchi", "creeper.protect-blocks",
                "creeper.quadri-e-cornici", "creeper.protect-paintings-and-frames",
                "creeper.oggetti-a-terra", "creeper.protect-dropped-items",
                "enderman.blocchi", "enderman.protect-blocks"), null);

        // Writes the defaults only when config.yml is absent, such as on first start, so a
        // migrated or edited file is kept.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
    }

    /** Creepers no longer damage blocks. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        if (event.getEntity() instanceof Creeper && getConfig().getBoolean("creeper.protect-blocks", true)) {
            // Emptying the block list keeps the explosion and its damage to entities but leaves
            // every block standing, since the event itself is not cancelled.
            event.blockList().clear();
        }
    }

    /** Creepers no longer break paintings and item frames. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHangingBreak(HangingBreakByEntityEvent event) {
        if (event.getRemover() instanceof Creeper
                && getConfig().getBoolean("creeper.protect-paintings-and-frames", true)) {
            event.setCancelled(true);
        }
    }

    /** Creeper explosions no longer destroy items lying on the ground. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemDamage(EntityDamageByEntityEvent event) {
        // Only items hit by a creeper are spared; players and mobs still take creeper damage.
        if (event.getDamager() instanceof Creeper && event.getEntity() instanceof Item
                && getConfig().getBoolean("creeper.protect-dropped-items", true)) {
            event.setCancelled(true);
        }
    }

    /** Endermen cannot pick up or place blocks. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockChange(EntityChangeBlockEvent event) {
        // One cancel covers both picking up and placing, since both arrive as this event.
        if (event.getEntity() instanceof Enderman && getConfig().getBoolean("enderman.protect-blocks", true)) {
            event.setCancelled(true);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            reloadConfig();
            sender.sendMessage("NoMobGrief config reloaded.");
            return true;
        }
        // No arguments, extra arguments or any word other than reload end here.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Matching ignores case: "RE" gives reload, "x" gives nothing, and from the second
        // argument on the list is always empty.
        return args.length == 1 && "reload".startsWith(args[0].toLowerCase()) ? List.of("reload") : List.of();
    }
}
