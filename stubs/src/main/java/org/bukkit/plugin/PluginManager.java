// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: registers listeners' @EventHandler methods and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Handlers are kept in one list and matched to an event by parameter type at each call;
 * registerEvents finds only public methods, where Bukkit also takes a listener's non-public
 * handler methods.
 */
public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, info));
            }
        }
    }

    /** LOWEST first, registration order within a priority; ignoreCancelled handlers skip a cancelled event. */
    public void callEvent(Event event) {
        List<Handler> sorted = new ArrayList<>(handlers);
        sorted.sort(Comparator.comparing(h -> h.info().priority()));
        for (Handler handler : sorted) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Bukkit.getServer().log("Could not pass event " + event.getClass().getSimpleName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }
}
