package module;

import android.content.res.Configuration;

import com.fenvonor.meme.common.BaseApplication;

/**
 * A part of the application that BaseApplication creates, attaches and forwards its lifecycle
 * callbacks to.
 */
public abstract class BaseModule {

    private BaseApplication application;

    public void attach(BaseApplication application) {
        this.application = application;
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }
}
