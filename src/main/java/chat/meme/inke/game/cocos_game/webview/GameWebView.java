/*
 * WebView that can hold one drag gesture for the page. After enableDisallowIntercept, move events
 * ask the parents not to intercept; lifting or cancelling the touch clears the flag and releases
 * the parents. It also guards two framework calls that can throw.
 */
package chat.meme.inke.game.cocos_game.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import toast.ToastUtils;

public class GameWebView extends WebView {
    /**
     * 为 true 时，移动手势会阻止父容器拦截触摸事件；抬起或取消时复位
     */
    private volatile boolean disallowInterceptEnabled = false;

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies from the next move event and is reset when the gesture ends, so it has to be called
     * again for each gesture.
     */
    public void enableDisallowIntercept() {
        this.disallowInterceptEnabled = true;
    }

    public void disableDisallowIntercept() {
        this.disallowInterceptEnabled = false;
    }


    @Override
    public boolean onCheckIsTextEditor() {
        try {
            return super.onCheckIsTextEditor();
        } catch (ThreadDeath death) {
            // A ThreadDeath raised inside the framework check is printed and treated as not being
            // a text editor.
            death.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (disallowInterceptEnabled) {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Both UP and CANCEL reset the flag, so the next gesture starts without the lock.
                this.disallowInterceptEnabled = false;
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.disallowInterceptEnabled = false;
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            // A failure whose message mentions WebView shows the user a prompt to update the
            // WebView app; any other failure is swallowed silently.
            if (e.getMessage() != null && e.getMessage().contains("WebView") && getContext() != null) {
                ToastUtils.makeText(getContext(), "Plz update your WebView app from Google Play Store")
                        .show();
            }
        }
    }
}
