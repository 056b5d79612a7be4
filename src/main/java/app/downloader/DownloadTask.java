/*
 * Abstract cancelable task that also acts as a request progress handler and carries an
 * HttpCallBack that can be swapped, typed by the result.
 */
package app.downloader;

import app.downloader2.HttpCallBack;
import com.fenvonor.meme.common.utils.downloader.http.callback.RequestCallBackHandler;
import priority.CancelableTask;

public abstract class DownloadTask<T> extends CancelableTask<Object, Object, Void> implements RequestCallBackHandler {
    public abstract HttpCallBack<T> getCallback();

    public abstract void setCallback(HttpCallBack<T> callBack);
}
