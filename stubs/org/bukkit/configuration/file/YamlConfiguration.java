// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration read from and written to a YAML file through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object root;
        try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = new Yaml().load(reader);
        } catch(YAMLException e) {
            throw new InvalidConfigurationException(file + ": " + e.getMessage());
        }
        if(root != null && !(root instanceof Map)) throw new InvalidConfigurationException(file + ": the top level is not a map");
        setValues(root == null ? Collections.emptyMap() : (Map<?, ?>) root);
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, which creates missing parent folders before saving, this stub opens the
        // file directly, so a missing folder fails with an IOException.
        try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(getValues(), writer);
        }
    }
}
