package chat.meme.inke.live.concert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import api.InkeApi;
import app.tourist.TouristManager;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.concert.HomeConcertFragment;
import chat.meme.inke.live.concert.gift.ConcertGiftFragment;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.proto.SendMsgParams;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.view.ReactionView;

import com.chika.live.R;

import config.DegradeConfig;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Concert room: plays the concert stream full screen with the room's chat list (the user's gift
 * lines and comments), its comment box and share button, and the concert gift bar over it. Opened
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
        setContentView(R.layout.concert_room);

        new ViewModelProvider(this).get(EmergencyMode.class).setEmergency(DegradeConfig.getInstance().isEmergencyMode());

        streamId = getIntent().getLongExtra(EXTRA_STREAM_ID, 0);

        // The room's chat list shows the lines queued in TextRTMManager: the user's gift lines
        // (ConcertFastGiftHelper) and comments.
        ReactionView chatList = findViewById(R.id.concert_chat_list);
        chatList.setReactionAdapter(new ConcertReactionAdapter(chatList));
        TextRTMManager.getInstance().setPrimaryListener((messages, index, change) -> {
            if (change > 0 && index + change <= messages.size()) {
                chatList.addMessages(messages.subList(index, index + change));
            }
        });
        findViewById(R.id.concert_comment_view).setOnClickListener(v -> {
            ConcertInputDialog input = new ConcertInputDialog();
            input.setOnSendListener(this::sendComment);
            input.show(getSupportFragmentManager(), "concert_input");
        });
        findViewById(R.id.concert_room_share_view).setOnClickListener(v -> showShare());
        if (savedInstanceState != null) return;

        ConcertGiftFragment giftFragment = ConcertGiftFragment.newInstance();
        giftFragment.setConcertId(streamId);
        getSupportFragmentManager().beginTransaction().add(R.id.concert_gift_container, giftFragment).commit();

        String streamUrl = getIntent().getStringExtra(EXTRA_STREAM_URL);
        if (!TextUtils.isEmpty(streamUrl)) {
            showPlayer(R.id.concert_player_container, streamUrl);
        } else {
            FpnnClient.getStreamFeedById(this, LifecycleStage.ON_DESTROY, AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread(), streamId, 0, new SimpleSubscriber<StreamFeed>(this) {
                @Override
                public void onNext(StreamFeed feed) {
                    super.onNext(feed);
                    if (feed != null && !isFinishing() && !TextUtils.isEmpty(feed.getStreamUrl())) {
                        showPlayer(R.id.concert_player_container, feed.getStreamUrl());
                    }
                }
            });
        }
    }

    /**
     * Sends a comment as the live room sends a chat line without a room link: guests are blocked,
     * line breaks become spaces, the text is filtered, the line goes to the concert's stream
     * (sendGroupChatMsg) and is queued into the room's own chat list.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content) || TouristManager.getInstance().blockGuestOperation(this)) return;
        String sanitized = SensiWordManager.getInstance().filterSensiWord(content.replace('\n', ' ').replace('\r', ' '));
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        RTMMessage<Object> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), sanitized);
        message.noble = userInfo.getNoble();
        message.invisible = userInfo.getInvisible();
        message.portraitUrl = userInfo.getPortraitUrl();
        SendMsgParams params = new SendMsgParams(JsonUtils.toJson(message));
        params.streamId = streamId;
        InkeApi.getInstance().sendGroupChatMsg2(params, new SimpleSubscriber<>(this));
        TextRTMManager.getInstance().enqueueMessage(message, false);
    }

    /**
     * Opens the concert's share sheet with what the concert home's share icon shares: its title,
     * its page and its picture (the app icon when the room has none).
     */
    private void showShare() {
        if (getSupportFragmentManager().findFragmentByTag("concert_share") != null) return;
        String pic = getIntent().getStringExtra(EXTRA_PIC);
        String img = !TextUtils.isEmpty(pic) ? pic : Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.app_icon).toString();
        ConcertShareFragment share = ConcertShareFragment.newInstance(getString(R.string.JB_share1), null,
                UrlParamUtils.appendCommonParams(HomeConcertFragment.SHARE_URL), img);
        share.setOnDismissListener(() -> getSupportFragmentManager().beginTransaction().remove(share).commitAllowingStateLoss());
        getSupportFragmentManager().beginTransaction().add(R.id.concert_share_container, share, "concert_share").commit();
    }

    @Override
    protected void onDestroy() {
        TextRTMManager.getInstance().setPrimaryListener(null);
        super.onDestroy();
    }

    private void showPlayer(int containerId, String streamUrl) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, ConcertPlayerFragment.newInstance(streamUrl))
                .commitAllowingStateLoss();
    }
}
