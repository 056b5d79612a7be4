/*
 * Static service lookups: the one-argument form asks ServiceRegistry directly, while the forms
 * that take a client name go through the registered INetCreator, optionally with a
 * NetParamManager.
 */
package app.service;

import com.meme.android.common.net.INetCreator;
import com.meme.android.menetwork.NetParamManager;

import registry.ServiceRegistry;

public class ServiceLocator {
    public static <T> T getService(Class<T> clazz) {
        return ServiceRegistry.get(clazz);
    }

    public static <T> T getService(Class<T> clazz, String clientName) {
        return ServiceRegistry.get(INetCreator.class).getService(clazz, clientName);
    }

    public static <T> T getService(Class<T> clazz, String clientName, NetParamManager manager) {
        return ServiceRegistry.get(INetCreator.class).getService(clazz, clientName, manager);
    }
}
