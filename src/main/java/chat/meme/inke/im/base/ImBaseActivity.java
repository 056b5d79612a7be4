/*
 * Gives IM activities two handlers, created in onCreate. One runs on the application's background
 * looper and the other on the thread that created the activity. onDestroy drops their pending work
 * and clears them.
 */
package chat.meme.inke.im.base;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;

/**
 * Activity基类
 */
public abstract class ImBaseActivity extends BaseActivity {

    protected Handler backgroundHandler;
    protected Handler uiHandler3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundHandler = new Handler(StreamingApplication.getInstance2().getBackLooper());
        uiHandler3 = new Handler();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks first stops queued tasks from running after destroy; afterwards
        // both fields are null.
        backgroundHandler.removeCallbacksAndMessages(null);
        uiHandler3.removeCallbacksAndMessages(null);
        backgroundHandler = null;
        uiHandler3 = null;

    }

}
