/*
 * Wraps an HttpCallBack and forwards each event to it, doing nothing when the wrapped callback is
 * null. The detail, progress, waiting and tag events run the base class behaviour first and then
 * forward. The start, failure, cancel and success events only forward. Subclasses override the
 * plain events to add their own work and call super to reach the wrapped callback.
 */
package app.download4;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;

/**
 * 包装回调, 将各事件转发给传入的回调
 */
public class DelegatingCallback<T> extends HttpCallBack<T> {
    private final HttpCallBack<T> delegate;

    public DelegatingCallback(HttpCallBack<T> callBack) {
        super();
        delegate = callBack;
        if (delegate != null) {
            // The wrapped callback's timeout is copied so that the wrapper reports the same value;
            // with no wrapped callback, the base default stays.
            timeoutMillis = delegate.getTimeout();
        }
    }

    @Override
    public void onStart2() {
        if (delegate != null) {
            delegate.onStart2();
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        if (delegate != null) {
            delegate.onFailure(e, s);
        }
    }

    @Override
    public void onFailureDetail(HttpException e, String s, String response) {
        super.onFailureDetail(e, s, response);
        if (delegate != null) {
            delegate.onFailureDetail(e, s, response);
        }
    }

    @Override
    public void onLoading2(long total, long current, boolean isUploading) {
        super.onLoading2(total, current, isUploading);
        if (delegate != null) {
            delegate.onLoading2(total, current, isUploading);
        }
    }

    @Override
    public void onWaiting(long taskId) {
        super.onWaiting(taskId);
        if (delegate != null) {
            delegate.onWaiting(taskId);
        }
    }

    @Override
    public void onCancelled() {
        if (delegate != null) {
            delegate.onCancelled();
        }
    }

    @Override
    public void onSuccess2(BaseResult<T> d) {
        if (delegate != null) {
            delegate.onSuccess2(d);
        }
    }

    @Override
    public void onSuccessDetail(BaseResult<T> d, String response) {
        super.onSuccessDetail(d, response);
        if (delegate != null) {
            delegate.onSuccessDetail(d, response);
        }
    }

    @Override
    public void setTag(String tag) {
        super.setTag(tag);
        if (delegate != null) {
            delegate.setTag(tag);
        }
    }

    @Override
    public void setExtra(Object extra) {
        // Unlike setTag, the extra is stored only on this wrapper and is not passed on to the
        // wrapped callback.
        super.setExtra(extra);
    }

}
