/*
 * Handles the reply of a latest-stream lookup for one anchor and routes the user from it.
 * Everything it needs is captured once by the constructor. onNext picks one of three outcomes from
 * the current stream id and the follow and profile flags, and hands navigation back to
 * LiveOpenRouter. onError defers to ProfileOpenRunnable on the main handler, which reads these
 * same fields.
 */
package app.liveopen.router;

import android.content.Context;
import android.content.Intent;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.LatestLiveStreamResponse;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;

import toast.ToastUtils;

class LatestStreamSubscriber extends SimpleSubscriber<LatestLiveStreamResponse> {
    final boolean follow;
    final Intent intent;
    final Context context;
    final long anchorUid;
    final int openStreamType;
    final long liveStartTime;

    @Override
    public void onNext(LatestLiveStreamResponse latestLiveStreamResponse) {
        super.onNext(latestLiveStreamResponse);
        long currentStreamId = latestLiveStreamResponse.getCurrentStreamId();
        // A current id of zero or below means no stream is live. With follow set, only a toast
        // shows. Otherwise, for example id 0 with no profile flag, the latest id goes to
        // fetchUserAndOpen, and the summary logic there decides what opens.
        if (this.follow && currentStreamId <= 0) {
            StreamingApplication.getInstance2().getExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.push_new)).show();
                }
            });
        } else if (currentStreamId <= 0) {
            if (this.intent.getBooleanExtra("option_to_profile", false)) {
                GeneralUserInfoActivity.start(this.context, this.anchorUid);
            } else {
                LiveOpenRouter.fetchUserAndOpen(this.context, this.anchorUid, latestLiveStreamResponse.getLatestStreamId(), this.openStreamType, this.liveStartTime);
            }
        } else {
            LiveOpenRouter.openStreamById(this.context, this.anchorUid, currentStreamId, this.openStreamType, this.intent.getExtras());
        }
    }

    @Override
    public void onError(Throwable th) {
        super.onError(th);
        StreamingApplication.mainHandler.post(new ProfileOpenRunnable(this));
    }

    /**
     * The first context goes to SimpleSubscriber; the separate target context is the one used for
     * any navigation.
     */
    LatestStreamSubscriber(Context context, String str, boolean follow, Intent intent, Context targetContext, long anchorUid, int openStreamType, long liveStartTime) {
        super(context, str);
        this.follow = follow;
        this.intent = intent;
        this.context = targetContext;
        this.anchorUid = anchorUid;
        this.openStreamType = openStreamType;
        this.liveStartTime = liveStartTime;
    }
}
