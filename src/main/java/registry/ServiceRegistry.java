/*
 * Resolves a service interface to an implementation by scanning the @RouterService annotations of
 * a fixed class list. It creates instances by reflection and caches those marked singleton.
 */
package registry;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.HashMap;
import java.util.Map;

import app.router.BuildConfigService;
import app.router.BusinessService;
import app.router.ConfigBindService;
import app.router.InfoConfigService;
import app.router.NetHandlerService;
import chat.meme.inke.network.NetCreatorImpl;

/**
 * Finds the implementation of a service interface among the @RouterService classes: a singleton
 * one is made once, the others anew on each lookup. An unknown interface gives null.
 */
public final class ServiceRegistry {
    private static final Class<?>[] SERVICES = {
            BuildConfigService.class, BusinessService.class, ConfigBindService.class,
            InfoConfigService.class, NetHandlerService.class, NetCreatorImpl.class};
    /**
     * Keyed by the requested interface, so a singleton class serving two interfaces gets a
     * separate instance for each.
     */
    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    private ServiceRegistry() {
    }

    /**
     * Synchronized, so two threads cannot both create a singleton before it is cached.
     */
    public static synchronized <T> T get(Class<T> type) {
        if (singletons.containsKey(type)) {
            return type.cast(singletons.get(type));
        }
        // The first class in SERVICES that lists the interface wins.
        for (Class<?> service : SERVICES) {
            RouterService info = service.getAnnotation(RouterService.class);
            for (Class<?> iface : info.interfaces()) {
                if (iface == type) {
                    try {
                        // Needs a no-argument constructor; a reflective failure becomes an
                        // IllegalStateException.
                        T instance = type.cast(service.getDeclaredConstructor().newInstance());
                        if (info.singleton()) {
                            singletons.put(type, instance);
                        }
                        return instance;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + service.getName(), e);
                    }
                }
            }
        }
        return null;
    }
}
