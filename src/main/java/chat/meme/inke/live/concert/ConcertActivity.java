package chat.meme.inke.live.concert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.live.concert.gift.ConcertGiftFragment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import config.DegradeConfig;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Concert room: plays the concert stream full screen with the concert gift bar over it. Opened
 * with the stream id (the stream url is fetched when the caller has none) and the cover picture.
 */
public class ConcertActivity extends BaseActivity {

    private static final String EXTRA_STREAM_ID = "stream_id";
    private static final String EXTRA_STREAM_URL = "stream_url";
    private static final String EXTRA_IS_SINGLE = "is_single";
    private static final String EXTRA_PIC = "pic";

    private long streamId;

    public static Intent createFeedIntent(Context context, StreamFeed feed) {
        Intent intent = new Intent(context, ConcertActivity.class);
        if (feed != null) {
            intent.putExtra(EXTRA_STREAM_ID, feed.getStreamId());
            intent.putExtra(EXTRA_STREAM_URL, feed.getStreamUrl());
            intent.putExtra(EXTRA_PIC, feed.getCoverUrl());
        }
        return intent;
    }

    public static void start(Context context, long streamId, boolean isSingle, String pic) {
        if (context == null) return;
        Intent intent = new Intent(context, ConcertActivity.class);
        intent.putExtra(EXTRA_STREAM_ID, streamId);
        intent.putExtra(EXTRA_IS_SINGLE, isSingle);
        intent.putExtra(EXTRA_PIC, pic);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout playerContainer = new FrameLayout(this);
        playerContainer.setId(View.generateViewId());
        FrameLayout giftContainer = new FrameLayout(this);
        giftContainer.setId(View.generateViewId());
        root.addView(playerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        giftParams.gravity = android.view.Gravity.BOTTOM;
        root.addView(giftContainer, giftParams);
        setContentView(root);

        new ViewModelProvider(this).get(EmergencyMode.class).setEmergency(DegradeConfig.getInstance().isEmergencyMode());

        streamId = getIntent().getLongExtra(EXTRA_STREAM_ID, 0);
        if (savedInstanceState != null) return;

        ConcertGiftFragment giftFragment = ConcertGiftFragment.newInstance();
        giftFragment.setConcertId(streamId);
        getSupportFragmentManager().beginTransaction().add(giftContainer.getId(), giftFragment).commit();

        String streamUrl = getIntent().getStringExtra(EXTRA_STREAM_URL);
        if (!TextUtils.isEmpty(streamUrl)) {
            showPlayer(playerContainer.getId(), streamUrl);
        } else {
            FpnnClient.getStreamFeedById(this, LifecycleStage.ON_DESTROY, AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread(), streamId, 0, new SimpleSubscriber<StreamFeed>(this) {
                @Override
                public void onNext(StreamFeed feed) {
                    super.onNext(feed);
                    if (feed != null && !isFinishing() && !TextUtils.isEmpty(feed.getStreamUrl())) {
                        showPlayer(playerContainer.getId(), feed.getStreamUrl());
                    }
                }
            });
        }
    }

    private void showPlayer(int containerId, String streamUrl) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, ConcertPlayerFragment.newInstance(streamUrl))
                .commitAllowingStateLoss();
    }
}
