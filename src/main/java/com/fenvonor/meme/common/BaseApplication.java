/*
 * Builds the registered module classes into live instances and passes application lifecycle
 * callbacks on to them. A subclass calls registerModule for each class and then initModules.
 * initModules creates each module with its no-argument constructor, attaches it, stores it by
 * class name, reports it to onModuleAttached and runs its onCreate. getModule returns null until
 * initModules has run. attachBaseContext fills the static instance and appContext.
 */
package com.fenvonor.meme.common;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.KibanaFactory;
import messaging.BaseMessager;
import module.BaseModule;

public abstract class BaseApplication extends MultiDexApplication {
    public static Context appContext;
    private static BaseApplication instance;
    private BaseMessager injector;
    /**
     * Registration order here is creation order and, through activeModules, the order in which
     * modules receive callbacks.
     */
    private List<Class<? extends BaseModule>> moduleClasses = new ArrayList<>();
    private HashMap<String, BaseModule> modules;
    /**
     * Holds only the modules that got through attach, put and onModuleAttached, and only these get
     * the lifecycle callbacks.
     */
    private List<BaseModule> activeModules = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        injector = new BaseMessager();
        instance = this;
        appContext = this;
    }

    /**
     * Looks up by fully qualified class name, so it returns null for a class that was never
     * registered or whose construction or attach threw.
     */
    public <T extends BaseModule> T getModule(Class<T> moduleClass) {
        if (modules == null) {
            return null;
        }
        T module = null;
        try {
            module = (T) modules.get(moduleClass.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return module;
    }

    protected void initModules() {
        if (modules == null) {
            modules = new HashMap<>();
        }
        // A failure in one module is logged and reported, and the loop goes on with the next. A
        // second call creates every class anew, replaces the map entries and appends to
        // activeModules again.
        for (Class<? extends BaseModule> moduleClass : moduleClasses) {
            try {
                BaseModule module = moduleClass.newInstance();
                module.attach(this);
                modules.put(moduleClass.getName(), module);
                onModuleAttached(module);
                activeModules.add(module);

                // Runs after the module joins activeModules, so a module whose onCreate throws
                // stays in the map and still gets later callbacks.
                module.onCreate();
            } catch (Exception ex) {
                ex.printStackTrace();
                //register exception to kibana
                KibanaFactory.createKibana("application")
                        .addRootInfo("sub-flow", "onCreate")
                        .addDetailInfo("sub-flow", "initModuleApp")
                        .addExceptionInfo(ex)
                        .send();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseModule m : activeModules) {
            m.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //if context is null => set context by application context
        if (appContext == null) {
            appContext = this;
        }
    }

    protected void onPreInit() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BaseModule m : activeModules) {
            m.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseModule m : activeModules) {
            m.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (BaseModule m : activeModules) {
            m.onTrimMemory(level);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public BaseMessager getInjector() {
        return injector;
    }

    protected void onModuleAttached(BaseModule module) {

    }

    protected void registerModule(Class<? extends BaseModule> moduleClass) {
        moduleClasses.add(moduleClass);
    }
}
