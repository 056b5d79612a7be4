/*
 * onCreate reads the extras and takes the anchor name and uid from the signed-in user when the
 * cast is theirs. It then builds the GarleTraView and binds a GarleTraPresenter to it as view
 * callback. The summary reaches the view either at once from the intent or later through the
 * presenter, and onDestroy cancels the presenter's requests.
 */
package chat.meme.inke.live.finish_page;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

/**
 * Stand-alone live finish page, opened when a cast ends (extras: live_finish_mode, stream_id,
 * anchor_uid, portrait_url, live_finish_jump_home, LIVE_SUMMARY). It shows a {@link GarleTraView}
 * with the summary of the finished stream: the one handed in LIVE_SUMMARY, else loaded by stream id.
 */
public class GarleTraActivity extends BaseActivity {

    private GarleTraPresenter presenter;
    private boolean jumpHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Mode 1 is used when the extra is absent.
        int finishMode = intent.getIntExtra("live_finish_mode", 1);
        long streamId = readLong(intent, "stream_id");
        long anchorUid = readLong(intent, "anchor_uid");
        String portraitUrl = intent.getStringExtra("portrait_url");
        jumpHome = intent.getBooleanExtra("live_finish_jump_home", false);

        String name = null;
        UserInfo me = PersonalInfoHandler.getUserInfo();
        // The user's own nickname is used only when no anchor uid was given or it is the user's
        // own; e.g. anchorUid 0 takes both name and uid from the user, while another user's uid
        // leaves name null.
        if (me != null && (anchorUid <= 0 || anchorUid == me.getUid())) {
            name = me.getNickName();
            if (anchorUid <= 0) anchorUid = me.getUid();
        }

        GarleTraView finishView = new GarleTraView(this, null);
        setContentView(finishView);
        finishView.initFinish(streamId, anchorUid, portraitUrl, name, finishMode);

        presenter = new GarleTraPresenter(this);
        presenter.setViewCallBack(finishView);
        LiveStreamSummary handed = (LiveStreamSummary) intent.getSerializableExtra("LIVE_SUMMARY");
        if (handed != null) {
            LiveStreamSummary2 summary = new LiveStreamSummary2();
            // Wrapped as the data of a LiveStreamSummary2 so the view gets it through the same
            // callback a loaded summary uses.
            summary.data = handed;
            finishView.onCallBackNormalInfo(summary);
        } else {
            presenter.doGetNormalFinishInfo(streamId, -1);
        }
    }

    /** The stream id comes as a long or as a string, depending on the caller. */
    private static long readLong(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        // Number covers both Long and Integer extras; an unparsable string, any other type or a
        // missing key gives 0.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        if (jumpHome) {
            // The main screen is started before the normal back handling finishes this page.
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.unsubscribeAll();
        super.onDestroy();
    }
}
