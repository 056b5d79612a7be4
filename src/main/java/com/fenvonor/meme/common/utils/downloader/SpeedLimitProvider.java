package com.fenvonor.meme.common.utils.downloader;

import app.util2.RateLimiter;

/**
 * @ClassDescription 限速器接口
 */
public interface SpeedLimitProvider {
    /**
     * Tells whether download speed is limited, and rateLimiter supplies the limiter to apply.
     */
    boolean enableSpeedLimit();

    RateLimiter rateLimiter();
}
