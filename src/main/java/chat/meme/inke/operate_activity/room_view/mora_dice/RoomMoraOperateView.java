/*
 * Operate-area entry that lets the current user throw a mora or dice game into the room chat. bind
 * stores the activity bean and game state, picks a built-in or remote icon and hooks the root
 * click to sendGameMessage. On click, a banned user gets a toast. Anyone else produces an
 * RTMMessage built from cached user info, carrying a random result, and it is posted on the
 * default EventBus. In both cases the sub-view listener is told about the click afterwards.
 */
package chat.meme.inke.operate_activity.room_view.mora_dice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import app.model.RtmOperateHolder;
import app.click.PersistedClickListener;

import agent.AgentManager;

import toast.ToastUtils;

/**
 * 房间运营区域控件 猜拳、骰子游戏入口
 */

public class RoomMoraOperateView extends BaseRoomOperateView implements View.OnClickListener {

    @BindView(R.id.game_mora_dice_image)
    MeMeDraweeView mImageView;
    @BindView(R.id.mora_dice_root_view)
    View rootView;

    private long startTime;
    private long endTime;
    /**
     * Consulted on each click to decide whether the current user is banned from this feature.
     */
    private AgentManager gameState;
    private boolean isFirstClick = false;

    public RoomMoraOperateView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mora_dice_operate_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Must be called before the first click: actBean and gameState are read by sendGameMessage,
     * and the click listener is only attached here.
     */
    public void bind(boolean isFirstClick,
                     long startTime,
                     long endTime,
                     LiveRoomActBean activityBean,
                     AgentManager gameState) {
        this.isFirstClick = isFirstClick;
        this.startTime = startTime;
        this.endTime = endTime;
        this.actBean = activityBean;
        this.gameState = gameState;
        // equals is called on activityCode(), so a null bean or null code throws here; codes other
        // than mora and dice load the bean's remote url as the icon.
        if (activityBean.activityCode().equals(LiveRoomJumpType.MORA)) {
            ImageLoader.with(mImageView)
                    .loadResource(R.drawable.icon_live_more_other_tools_caiquan);
        } else if (activityBean.activityCode().equals(LiveRoomJumpType.DICE)) {
            ImageLoader.with(mImageView)
                    .loadResource(R.drawable.icon_live_more_other_tools_dice);
        } else {
            ImageLoader.with(mImageView).load(activityBean.url);
        }

        // Clicks are routed through PersistedClickListener with this tag and 3000L before they
        // reach onClick.
        rootView.setOnClickListener(new PersistedClickListener(this, "RoomMoraOperateView", 3000L));
    }

    public void sendGameMessage() {
        // The cached user info is dereferenced without a check, so it must already be loaded when
        // the user clicks.
        UserInfo userInfo = PersonalInfoHandler.getCachedUserInfo();
        // A banned user still triggers the listener callback but no message is posted.
        if (gameState != null && gameState.isBanned(userInfo.getUid())) {
            ToastUtils.makeText(StreamingApplication.getInstance2(),
                    R.string.Cannot_use_this_feature,
                    Toast.LENGTH_SHORT).show();
            if (this.subViewClickListener != null) {
                if (this.actBean != null) {
                    this.subViewClickListener.onItemClick(this.actBean.activityCode(), this.actBean);
                }
            }
            return;
        }

        RTMMessage rtmMessage = new RTMMessage(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(),
                userInfo.getCustomId(), userInfo.getUserRole(), StreamingApplication.getInstance2().getString(R.string.msg_type_unknown));
        rtmMessage.isFirst = userInfo.isSevenDayInNewUser();
        rtmMessage.noble = userInfo.getNoble();
        rtmMessage.invisible = userInfo.getInvisible();
        rtmMessage.portraitUrl = userInfo.getPortraitUrl();

        if (this.actBean != null && this.actBean.activityCode().equals(LiveRoomJumpType.MORA)) {
            // Math.random() is in [0, 1), so times 3, truncated, plus 1 gives 1 to 3; e.g. 0.7
            // becomes 2.1, then 2, then 3.
            int result = (int) (Math.random() * 3) + 1;
            // The payload is a small JSON object, e.g. {"type":"mora","value":3}.
            rtmMessage.clientGifGameType = "{\"type\":\"mora\",\"value\":" + result +
                    "}";
            AnalyticsTracker.trackBasicEvent("mora_click", 0L, 0L,
                    "", "", 0L, "");
        }

        if (this.actBean != null && this.actBean.activityCode().equals(LiveRoomJumpType.DICE)) {
            // Same scheme with 6 faces, giving 1 to 6; e.g. 0.99 becomes 5.94, then 5, then 6.
            int result = (int) (Math.random() * 6) + 1;
            rtmMessage.clientGifGameType = "{\"type\":\"dice\",\"value\":" + result +
                    "}";
            AnalyticsTracker.trackBasicEvent("shaker_click", 0L, 0L,
                    "", "", 0L, "");
        }
        rtmMessage.userRole = userInfo.getUserRole();
        rtmMessage.fromUid = userInfo.getUid();
        rtmMessage.noble = userInfo.getNoble();
        rtmMessage.fromLevel = userInfo.getLevel();
        rtmMessage.fromNickName = userInfo.getNickName();
        // Border ids are copied only for a positive comment id, so users without one send no
        // border.
        if (userInfo.getCommentId() > 0) {
            rtmMessage.setBorderId(userInfo.getCommentId());
            rtmMessage.setBorderId2(userInfo.getCommentId2());
        }
        EventBus.getDefault()
                .post(new RtmOperateHolder(rtmMessage, this.actBean == null ? null : this.actBean.activityCode()));

        if (this.subViewClickListener != null) {
            if (this.actBean != null) {
                this.subViewClickListener.onItemClick(this.actBean.activityCode(), this.actBean);
            }
        }

    }

    @Override
    public void onClick(View view) {
        sendGameMessage();
    }

    /**
     * Nothing to cancel: this view starts no requests or subscriptions.
     */
    @Override
    public void onRelease() {
    }
}
