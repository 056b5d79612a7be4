/*
 * Callback through which a web page's JavaScript call is delivered as a SchemeUri.
 */
package chat.meme.inke.web;

import scheme.SchemeUri;

public interface OnWebCallBackListener {
    public void onWebJSCallBack(SchemeUri params);
}
