/*
 * Fallback posted when a latest-stream lookup fails. It reads the failing subscriber's intent and
 * opens the anchor's profile if the profile flag is set; otherwise it shows a please-wait toast.
 */
package app.liveopen.router;

import android.widget.Toast;

import chat.meme.inke.activity.GeneralUserInfoActivity;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

class ProfileOpenRunnable implements Runnable {
    final LatestStreamSubscriber subscriber;

    @Override
    public void run() {
        if (this.subscriber.intent.getBooleanExtra("option_to_profile", false)) {
            GeneralUserInfoActivity.start(this.subscriber.context, this.subscriber.anchorUid);
        } else {
            Toast.makeText(BaseApplication.getAppContext(), R.string.please_wait, Toast.LENGTH_LONG).show();
        }
    }

    ProfileOpenRunnable(LatestStreamSubscriber latestStreamSubscriber) {
        this.subscriber = latestStreamSubscriber;
    }
}
