// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Map<String, Map<String, Object>> commands;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
		this.main = null;
		this.commands = Collections.emptyMap();
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yaml = (Map<String, Object>) new Yaml().load(stream);
		// Bukkit rejects a plugin.yml that lacks its name, version or main, but here a missing key
		// just becomes the text "null".
		this.name = String.valueOf(yaml.get("name"));
		this.version = String.valueOf(yaml.get("version"));
		this.main = String.valueOf(yaml.get("main"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yaml.get("commands");
		this.commands = declared == null ? Collections.<String, Map<String, Object>>emptyMap() : declared;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}
