package app.download;

import app.downloader2.HttpCallBack;

public class BaseDownloadCallback<T> extends HttpCallBack<T> {

    public void reset() {

    }
}
