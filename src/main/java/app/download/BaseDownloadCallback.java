/*
 * Abstract HttpCallBack for download results whose reset hook does nothing unless a subclass
 * overrides it.
 */
package app.download;

import app.downloader2.HttpCallBack;

public abstract class BaseDownloadCallback<T> extends HttpCallBack<T> {

    public void reset() {

    }
}
