package com.fenvonor.meme.common.utils.downloader.http.callback;

/**
 * @ClassDescription 请求回调
 */
public interface RequestCallBackHandler {

    /**
     * 更新进度
     */
    boolean updateProgress(long total, long current, boolean upload);
}
