// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Keeps the registered listeners and hands each event to their handlers.
 */
public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /**
     * Calls every public @EventHandler method whose one parameter takes the event.
     */
    public void callEvent(Object event) {
        for(Listener listener : listeners) {
            for(Method method : listener.getClass().getMethods()) {
                if(!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch(ReflectiveOperationException e) {
                    // A failing handler stops the later ones; Bukkit logs the error and goes on.
                    throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + method, e);
                }
            }
        }
    }
}
