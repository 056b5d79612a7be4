/*
 * Base class for download callbacks, generic over the result type. Subclasses must handle success
 * and failure, and may override the empty start, progress, waiting, cancel and detail hooks. It
 * also carries a timeout, an optional tag and an optional extra object set by the user.
 */
package app.downloader2;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.downloader.BaseResult;

public abstract class HttpCallBack<T> {
    //timeout
    protected int timeoutMillis = 1000;
    //tag setted by user, can be null;
    private String tag;
    //extra setted by user, can be null;
    protected Object extra;

    public HttpCallBack() {

    }

    public HttpCallBack(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Clamps the timeout to at least 200 ms, so a value of 50 yields 200 while 1500 is returned
     * unchanged.
     */
    public final int getTimeout() {
        return this.timeoutMillis < 200 ? 200 : this.timeoutMillis;
    }

    public final String getTag() {
        return this.tag;
    }

    public Object getExtra() {
        return this.extra;
    }

    public void onStart2() {

    }

    public abstract void onSuccess2(BaseResult<T> t);

    public void onSuccessDetail(final BaseResult<T> t, String url) {

    }

    public void onCancelled() {
    }

    public abstract void onFailure(HttpException failure, String msg);

    public void onFailureDetail(HttpException e, String json, String url) {

    }

    /**
     * isUploading tells the caller the direction of transfer; the default does nothing.
     */
    public void onLoading2(long total, long current, boolean isUploading) {

    }

    public void onLoadingDetail(long total, long current, boolean uploading, String url) {
    }


    public void onWaiting(long waitingTime) {

    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setExtra(final Object extra) {
        this.extra = extra;
    }
}
