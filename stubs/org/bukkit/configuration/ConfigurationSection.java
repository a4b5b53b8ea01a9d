// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.*;

public class ConfigurationSection {
    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    /**
     * A missing path gives null here, whereas Bukkit's get first falls back to any defaults set on
     * the configuration.
     */
    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(key) : null;
        return value;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) map.compute(path, (key, old) -> value);
        else {
            String key = path.substring(0, dot);
            if (value != null && !(map.get(key) instanceof Map)) map.put(key, new LinkedHashMap<>());
            if (map.get(key) instanceof Map m) new ConfigurationSection(m).set(path.substring(dot + 1), value);
        }
    }

    public boolean contains(String path) { return get(path) != null; }

    public boolean isConfigurationSection(String path) { return get(path) instanceof Map; }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map m ? new ConfigurationSection(m) : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof Map m)
                for (String sub : new ConfigurationSection(m).getKeys(true)) keys.add(key + "." + sub);
        });
        return keys;
    }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
}
