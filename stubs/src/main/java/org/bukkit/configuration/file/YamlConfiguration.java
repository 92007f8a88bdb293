// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	public static FileConfiguration loadConfiguration(File file) {
		try (Reader reader = new FileReader(file)) {
			return new FileConfiguration(new Yaml().load(reader));
		} catch (IOException e) {
			// Unreadable files give an empty configuration without Bukkit's error log, and YAML
			// syntax errors are not caught here.
			return new FileConfiguration(null);
		}
	}
}
