// Stand-in for the Paper API (only the members this plug-in calls), over the real SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
    }

    @Override
    public String saveToString() {
        // This stub neither keeps nor writes comments; Paper keeps comments read from YAML and
        // writes them back on save.
        if (map.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(Integer.MAX_VALUE);
        return new Yaml(options).dump(toMap(this));
    }

    /** The file's contents; empty when the file is missing, or unreadable or not valid YAML (reported on stderr). */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try {
            return parse(Files.readString(file.toPath(), StandardCharsets.UTF_8), file.getPath());
        } catch (IOException e) {
            // Here and in parse, problems go to stderr; Paper logs them through the server's
            // logger instead.
            System.err.println("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try (reader) {
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            System.err.println("Cannot load configuration from stream: " + e);
            return new YamlConfiguration();
        }
        return parse(text.toString(), "stream");
    }

    private static YamlConfiguration parse(String contents, String source) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
            if (root instanceof Map<?, ?> values) {
                fill(config, values);
            } else if (root != null) {
                System.err.println("Cannot load " + source + ": top level is not a map");
            }
        } catch (YAMLException e) {
            System.err.println("Cannot load " + source + ": " + e.getMessage());
        }
        return config;
    }

    /** Copies YAML maps into sections; keys become strings (a key 0 becomes "0"). */
    private static void fill(MemorySection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Every nested map becomes a section, even one with a '==' key, which Paper turns into
            // a ConfigurationSerializable object.
            if (entry.getValue() instanceof Map<?, ?> child) {
                fill((MemorySection) section.createSection(key), child);
            } else {
                section.set(key, entry.getValue());
            }
        }
    }

    private static Map<String, Object> toMap(MemorySection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            result.put(key, value instanceof MemorySection child ? toMap(child) : value);
        }
        return result;
    }
}
