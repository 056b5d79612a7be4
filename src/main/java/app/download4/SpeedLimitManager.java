/*
 * Holds a process-wide speed-limit switch and a Guava RateLimiter, exposed to the downloader
 * through SpeedLimitProvider. The holder class creates the single instance on the first
 * getInstance call.
 */
package app.download4;

import android.util.Log;

import com.fenvonor.meme.common.utils.downloader.SpeedLimitProvider;

import com.google.common.util.concurrent.RateLimiter;

/**
 * 下载限速管理器
 */

public class SpeedLimitManager implements SpeedLimitProvider {

    private volatile boolean speedLimitEnabled;
    /**
     * This stays null until setSpeedLimit is first called, so rateLimiter() can return null.
     */
    private volatile RateLimiter rateLimiter;

    public void setEnableSpeedLimit(boolean enabled) {
        Log.w("SpeedLimitMgr", "setEnableSpeedLimit: " + enabled);
        speedLimitEnabled = enabled;
    }

    public void setSpeedLimit(long speed) {
        Log.w("SpeedLimitMgr", "setSpeedLimit: " + speed + " per second");
        if (rateLimiter == null) {
            rateLimiter = RateLimiter.create(speed);
        } else {
            // The existing limiter is updated in place, so anyone already holding it sees the new
            // rate.
            rateLimiter.setRate(speed);
        }
    }

    private SpeedLimitManager() {

    }

    public static SpeedLimitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean enableSpeedLimit() {
        return speedLimitEnabled;
    }

    @Override
    public RateLimiter rateLimiter() {
        return rateLimiter;
    }

    private static class InstanceHolder {
        private final static SpeedLimitManager INSTANCE = new SpeedLimitManager();
    }

}
