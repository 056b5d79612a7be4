/*
 * Router service factory that returns an object already held in ServiceRegistry for the class, or
 * otherwise builds a new instance through the public no-argument constructor. It is shared through
 * a single static instance.
 */
package app.router3;

import androidx.annotation.NonNull;

import registry.ServiceRegistry;

import com.sankuai.waimai.router.service.IFactory;

public class DefaultServiceFactory implements IFactory {

    public static final DefaultServiceFactory instance = new DefaultServiceFactory();

    @NonNull
    @Override
    public <T> T create(@NonNull Class<T> clz) throws Exception {
        Object success = ServiceRegistry.get(clz);
        if (success != null) {
            return (T) success;
        }

        // Reflection throws when the class lacks an accessible no-argument constructor, and create
        // propagates that exception.
        return clz.newInstance();
    }

    private DefaultServiceFactory() {
    }

}
