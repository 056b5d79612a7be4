/*
 * Shared picture-in-picture record that PipManager stores and changes; active is volatile, so
 * reads on any thread see the latest write.
 */
package app.pip.util;

import android.content.Intent;

import androidx.annotation.Nullable;

import biz.BizData;

/**
 * 画中画全局缓存
 */
public class PipSessionState extends BizData {
    public volatile boolean active;         // 是否在画中画
    public Intent pipIntent;
    public long startTime;
    @Nullable
    public Runnable destroyCallback;        // 画中画关闭回调
}
