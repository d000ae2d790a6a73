// The stand-in's configuration section, not the real one.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A section of keys in file order; a dotted path reaches into nested sections.
 */
public class StandinSection implements ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /** Only the keys of this section itself; nothing here asks for deep keys. */
    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public Object get(String path) {
        if (path.isEmpty()) {
            return this;
        }
        StandinSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.values.get(keys[i]);
            if (!(child instanceof StandinSection)) {
                return null;
            }
            section = (StandinSection) child;
        }
        return section.values.get(keys[keys.length - 1]);
    }

    /** A null value removes the key. */
    public void set(String path, Object value) {
        StandinSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.values.get(keys[i]);
            if (!(child instanceof StandinSection)) {
                if (value == null) {
                    return;
                }
                child = new StandinSection();
                section.values.put(keys[i], child);
            }
            section = (StandinSection) child;
        }
        if (value == null) {
            section.values.remove(keys[keys.length - 1]);
        } else {
            section.values.put(keys[keys.length - 1], value);
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return contains(path);
    }

    /** Any scalar as text. */
    @Override
    public String getString(String path) {
        Object value = get(path);
        // A nested section gives null here, where Bukkit returns the section's toString text.
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    /** Numbers only, else 0. */
    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object item : (List<?>) get(path)) {
                // Any non-null element is added as text, where Bukkit keeps only strings and
                // primitive wrappers and skips maps or nested lists.
                if (item != null) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
