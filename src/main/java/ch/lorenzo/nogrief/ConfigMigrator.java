package ch.lorenzo.nogrief;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BiFunction;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One-time migration of an old Italian config.yml to the English format.
 *
 * The old file is loaded into memory first and copied to
 * "config-old-italian.yml" before config.yml is replaced by the defaults.
 * The recognised old settings are then written into the fresh defaults
 * under their English names.
 */
final class ConfigMigrator {

    private ConfigMigrator() {
    }

    /**
     * @param config the existing config file to convert
     * @param oldToNew Italian old key -> English new key
     * @param valueFix optional per-key value conversion; receives
     *        (newKey, rawValue) and returns the value to store. May be null.
     */
    static void migrate(JavaPlugin plugin, File config,
            Map<String, String> oldToNew, BiFunction<String, Object, Object> valueFix) {
        if (!config.isFile()) return;
        // The old file is loaded into memory before anything is touched, so its values survive
        // when config.yml is deleted below.
        YamlConfiguration old = YamlConfiguration.loadConfiguration(config);

        // treat it as Italian only if at least one renamed old key is present
        boolean italian = oldToNew.entrySet().stream()
                .anyMatch(e -> !e.getKey().equals(e.getValue()) && old.contains(e.getKey()));
        // Only renamed keys count, so an English file is left alone. Old keys are never copied
        // into the new file, so the next startup returns here and the migration runs just once.
        if (!italian) return;

        File where = new File(plugin.getDataFolder(), "config.yml");
        File oldCopy = new File(plugin.getDataFolder(), "config-old-italian.yml");
        plugin.getDataFolder().mkdirs();
        try {
            // 1) the copy itself — must succeed before the original is touched
            Files.copy(config.toPath(), oldCopy.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            // 2) only now replace config.yml with the defaults (saveDefaultConfig
            //    does NOT overwrite, so remove it first)
            if (where.isFile()) where.delete();
            plugin.saveDefaultConfig();
            // 3) move the settings over from the in-memory old config
            YamlConfiguration fresh = YamlConfiguration.loadConfiguration(where);
            int migrated = 0;
            for (Map.Entry<String, String> e : oldToNew.entrySet()) {
                if (!old.contains(e.getKey())) continue;
                if (old.isConfigurationSection(e.getKey())) {
                    // Drop the default section first, so sub-keys missing from the old file do not
                    // linger from the defaults.
                    fresh.set(e.getValue(), null);
                    ConfigurationSection s = old.getConfigurationSection(e.getKey());
                    // Deep keys are used and only leaf values copied; set() rebuilds the nested
                    // sections from the dotted path.
                    for (String k : s.getKeys(true)) {
                        if (!s.isConfigurationSection(k))
                            fresh.set(e.getValue() + "." + k, s.get(k));
                    }
                    migrated++;
                } else {
                    Object v = old.get(e.getKey());
                    // valueFix is applied to plain values only, never to copied sections.
                    if (valueFix != null) v = valueFix.apply(e.getValue(), v);
                    fresh.set(e.getValue(), v);
                    migrated++;
                }
            }
            fresh.save(where);
            // Reload so getConfig() returns the migrated values, not the ones cached before the
            // file was rewritten.
            plugin.reloadConfig();
            plugin.getLogger().info("Converted the old Italian config to English (" +
                    migrated + " settings kept). The old file is saved as " +
                    oldCopy.getName() + ".");
        } catch (Exception ex) {
            plugin.getLogger().warning(
                    "Could not convert the old config: " + ex.getMessage());
        }
    }
}
