/*
 * Keeps one DownloadListener that subclasses read back for callbacks, along with a fixed retry
 * limit, a retry counter and a subscription field that subclasses share.
 */
package app.download;

import java.util.concurrent.atomic.AtomicReference;

import listener.DownloadListener;

import rx.Subscription;

/**
 * 基类，负责存储listener,以便回调
 */
@Deprecated
public class DownloadListenerHolder {
    protected Subscription subscription;
    protected final int maxRetry=3;
    protected int retryCount=0;
    private volatile AtomicReference<DownloadListener> listenerRef;
    protected DownloadListener getListener() {
        if (listenerRef == null) {
            return null;
        }
        return listenerRef.get();
    }

    /**
     * Creates the reference on the first set; until then getListener returns null.
     */
    public void setListener(DownloadListener listener) {
        if(listenerRef==null){
            listenerRef = new AtomicReference<>();
        }
        listenerRef.getAndSet(listener);
    }
}
