/*
 * Gives a download a throttling switch and the Guava RateLimiter to use when the switch is on.
 */
package com.fenvonor.meme.common.utils.downloader;

import com.google.common.util.concurrent.RateLimiter;

/**
 * @ClassDescription 限速器接口
 */
public interface SpeedLimitProvider {
    boolean enableSpeedLimit();

    RateLimiter rateLimiter();
}
