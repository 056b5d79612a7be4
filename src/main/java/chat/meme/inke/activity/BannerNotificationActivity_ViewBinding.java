package chat.meme.inke.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * BannerNotificationActivity builds its views itself, so this binding only anchors the bindings
 * of its subclasses.
 */
public class BannerNotificationActivity_ViewBinding implements Unbinder {

    @UiThread
    public BannerNotificationActivity_ViewBinding(BannerNotificationActivity target, View source) {
    }

    @Override
    public void unbind() {
    }
}
