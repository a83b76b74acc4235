// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by key in file order; a path is dotted keys into nested sections, as in "a.b.c".
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if(value instanceof List) {
            // Every item becomes text, even null or a map, where Bukkit keeps only strings and
            // primitive wrappers.
            for(Object item : (List<?>) value) list.add(String.valueOf(item));
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /**
     * The section's own keys in file order, and with deep their dotted paths below too.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for(Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if(deep && entry.getValue() instanceof ConfigurationSection) {
                for(String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) keys.add(entry.getKey() + "." + key);
            }
        }
        return keys;
    }

    private Object get(String path) {
        int dot = path.indexOf('.');
        if(dot < 0) return values.get(path);
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        return section == null ? null : section.get(path.substring(dot + 1));
    }

    /**
     * Replaces the values with the map's, each nested map becoming a section.
     */
    protected void setValues(Map<?, ?> map) {
        values.clear();
        for(Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if(value instanceof Map) {
                ConfigurationSection section = new ConfigurationSection();
                section.setValues((Map<?, ?>) value);
                value = section;
            }
            values.put(String.valueOf(entry.getKey()), value);
        }
    }

    /**
     * The values with each section as a plain map again.
     */
    protected Map<String, Object> getValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        for(Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).getValues() : value);
        }
        return map;
    }
}
