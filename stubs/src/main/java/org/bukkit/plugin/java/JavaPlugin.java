// Stand-in for the server API, not the real server: the base of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Takes its name from plugin.yml and keeps plugins/<name>/config.yml; unlike Bukkit, it can be
 * built directly, and getConfig adds no defaults from a bundled config.yml.
 */
public abstract class JavaPlugin {
	private final Server server = Bukkit.getServer();
	private final String name;
	private final File configFile;
	private FileConfiguration config;
	private Logger logger;

	/** Takes the plugin's name from its plugin.yml, so that getConfig works while the subclass is built. */
	protected JavaPlugin() {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			Map<String, Object> description = new Yaml().load(in);
			name = (String) description.get("name");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		configFile = new File(new File("plugins", name), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		if (logger == null) {
			logger = Logger.getAnonymousLogger();
			logger.setUseParentHandlers(false);
			logger.addHandler(new Handler() {
				@Override
				public void publish(LogRecord record) {
					server.print("[" + name + "] " + record.getMessage());
				}

				@Override
				public void flush() {
				}

				@Override
				public void close() {
				}
			});
		}
		return logger;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			config.load(configFile);
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}
}
