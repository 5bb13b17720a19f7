// Stand-in for the server API, not the real server: hands each event to the handlers registered for it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Registered(EventPriority priority, Listener listener, Method method) {
	}

	private final Server server;
	private final List<Registered> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1)
				handlers.add(new Registered(handler.priority(), listener, method));
		}
		handlers.sort(Comparator.comparing(Registered::priority));
	}

	/** Runs every handler whose parameter takes the event, lowest priority first; one that throws is logged. */
	public void callEvent(Event event) {
		for (Registered registered : handlers) {
			if (!registered.method().getParameterTypes()[0].isInstance(event))
				continue;
			try {
				registered.method().invoke(registered.listener(), event);
			} catch (ReflectiveOperationException e) {
				server.print("[internal error] Could not pass " + event.getEventName() + ": "
						+ (e.getCause() != null ? e.getCause() : e));
			}
		}
	}
}
