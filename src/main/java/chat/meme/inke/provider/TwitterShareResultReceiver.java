/*
 * Shows a success or failure toast when a tweet composer upload broadcast arrives, by matching the
 * intent action against two fixed strings; any other action does nothing.
 */
package chat.meme.inke.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chika.live.R;

import toast.ToastUtils;

public class TwitterShareResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal means a null action simply fails both checks.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            new ToastUtils(context, context.getResources().getString(R.string.share_success)).show();
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            new ToastUtils(context, context.getResources().getString(R.string.share_failure)).show();
        }
    }
}
