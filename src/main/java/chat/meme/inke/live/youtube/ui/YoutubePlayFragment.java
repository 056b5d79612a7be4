/*
 * Runs a YouTube player together with a voice-chat seat panel (one host seat and a grid of guest
 * seats) for either the broadcaster (cast mode) or an audience member. onCreate wires the
 * activity-scoped ChatRoomVM and the party presenter, and onViewCreated builds the PlayPresenter
 * and the seat grid, then requests the chat room data. Each room response flows through syncSeats,
 * which rebuilds the shared PartyLiveRoomData and sets up the host view and the user's own seat
 * and voice role, and then through fillSeats, which lays out the grid for the adapter. Group-chat
 * callbacks, push messages and EventBus events keep seats, mute state, scores and queued emoji
 * animations current; PlayHandler plays emojis one at a time. PlayPresenter calls back through
 * IPlayController to switch between the loading, playing, error and ended panels, and
 * onDestroyView removes every registration made earlier.
 */
package chat.meme.inke.live.youtube.ui;

import app.config.AppState;
import events.CustodyStateEvent;
import groupchat.callbacks.GroupChatNotifier;
import app.groupchat.notify.GroupChatClickNotifier;
import callbacks.GroupChatCallbacks;
import json.GsonProvider;
import events.PartySeatEvent;
import app.model.LongBoolHolder;
import events.HeadPicEvent;
import event.ClientPingEvent;
import push.PushListener;
import app.rtc.JoinParams;
import app.rtc.RtcManager;
import toast.ToastUtils;
import app.youtube.LoadTask;
import app.youtube.PlayTask;
import app.youtube.PlayerError;
import app.youtube.PlayerState;
import app.youtube.YoutubeStopEvent;
import app.youtube.YoutubeSwitchEvent;
import app.youtube.YtPlayInfoHolder;
import player.PlayPresenter;
import app.util2.DisplayUtil;
import emoji.cache.EmojiResourceCache;
import geometry2.EmojiAnimModel;
import contributor.ContributorUpdate;
import playback.model.PlaylistItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.emoji.database.EmojiItem;
import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.emoji.enim.EmojiAnimView;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.youtube.adapter.YTGuestAdapter;
import chat.meme.inke.live.youtube.controller.IPlayController;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.live.youtube.viewmodel.YoutubeRequestModel;
import chat.meme.inke.party.cast.CastPartyPresenter;
import chat.meme.inke.party.cast.IPartyPresenter;
import chat.meme.inke.party.karaoke.audience.GuestSeatPos;
import chat.meme.inke.party.live.adapter.PartyGuestAdapter;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.PagedView;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.facebook.thrift.TException;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubePlayFragment extends Fragment implements View.OnClickListener, IPlayController {

    // 版位
    private static final String PARAM_IS_CAST = "isCast";

    /**
     * Message codes for PlayHandler: PLAY checks whether the next queued emoji may start, QUEUE
     * removes the head of pendingEmojis and plays it.
     */
    private static final int EMOJI_WHAT_PLAY = 4096;
    private static final int EMOJI_WHAT_QUEUE = 4097;

    @BindView(R.id.fragment_youtube_root)
    View rootView;

    @BindView(R.id.youtube_player_audience_panel)
    View audienceStatePanel; // youtube播放状态容器
    @BindView(R.id.yt_play_audience_state_tips)
    TextView audienceStateTv; // 异常提示

    @BindView(R.id.youtube_player_cast_end_panel)
    View castEndPlayPanel;  //主播端播放结束的提示
    @BindView(R.id.yt_cast_play_state_tips)
    TextView castPlayStateTv; //播放结束的提示文字

    @BindView(R.id.yt_play_title)
    TextView playTitle; //播放列表标题

    @BindView(R.id.youtube_play_poweroff)
    ImageView powerOff; // 播放不可用状态
    @BindView(R.id.youtube_player)
    YouTubePlayerView playerView; //播放器容器

    @BindView(R.id.yt_previous)
    ImageView playPreviousBtn;
    @BindView(R.id.yt_next)
    ImageView playNextBtn;
    @BindView(R.id.yt_replay)
    ImageView replayBtn;

    @BindView(R.id.yt_live_host_view)
    YoutubeGuestView hostView; // 主播位, 声音、送礼联动
    @BindView(R.id.youtube_live_guest_view)
    RecyclerView guestRecyclerView; // 嘉宾位, 声音、送礼联动
    @BindView(R.id.yt_emojiAnim)
    EmojiAnimView emojiAnim; // 动画效果

    @BindView(R.id.player_loading)
    ProgressBar playLoading; //加载播放视频加载中的进度条
    @BindView(R.id.youtube_player_panel_loading)
    View ytLoadingPanel; // 加载态容器


    //true:主播版位; false: 观众版位
    public boolean castMode = false;
    /**
     * Stored by setRtcToken and reused by syncSeats when it has to rejoin the voice channel after
     * connectivity returns.
     */
    private String rtcToken; // 语音频道token
    /**
     * Read from RtmRoomManager in onViewCreated; until then it is 0, and setRtcToken only stores
     * the token without joining.
     */
    private long channelId; // 语音频道id
    private long userId; // 用户id

    /**
     * Set true when the server accepts this user onto a seat and false when the user leaves or the
     * heartbeat no longer finds them on a seat; it gates both the heartbeat check and the one-shot
     * auto-mic request.
     */
    public boolean guestJoined = false; // 上麦状态
    /**
     * The member id list observed from ChatRoomVM; refreshGuestIcons marks a seat as muted when
     * its uid is in this list, and refreshHostIcons shows the host gift icon only when the anchor
     * is in it.
     */
    private List<Long> guestUids; // 麦位uid
    private YTGuestAdapter guestAdapter;
    /**
     * Number of guest seats in the grid; it matches the span count of the GridLayoutManager, so
     * all eight seats sit in one row, and every seat loop in this class runs to it.
     */
    private int seatCount = 8; // 上麦数量
    /**
     * Set from CustodyStateEvent and consumed once by syncSeats, which rejoins the RTC channel and
     * then clears it.
     */
    private boolean needsJoin; //加入语音频道
    /**
     * The latest room response; fillSeats reads its list to place seats, and syncSeats removes the
     * host entry from that same list so the host never lands in the guest grid.
     */
    private ChatRoomResp chatRoomInfo;

    /**
     * Points at the same list held by ChatRoomVM's join user ids; code here removes entries in
     * place and then republishes the list through setJoinUserIds.
     */
    private List<Long> queueUids; // 自动上麦用户
    /**
     * The auto-queue flag seen in the previous response; the entrance toast appears only when it
     * changes to true.
     */
    private boolean autoQueue = false; // 加入即自动上麦
    private PopupWindow menuPopup;

    private IGroupChatInitListener groupChatListener;
    private IPartyPresenter partyPresenter;
    private ChatRoomVM chatRoomModel;

    /**
     * Both observers are kept in fields so onDestroyView can remove exactly these instances from
     * the LiveData.
     */
    private Observer<List<Long>> seatUidObserver;
    private Observer<List<Long>> queueObserver;
    private PlayPresenter playerPresenter;

    // emoji动画的队列
    private List<EmojiAnimModel> pendingEmojis;

    private float offset = 0;
    /**
     * Set by the presenter through resetErrorState; refreshPlay picks its retry action from this
     * value.
     */
    private PlayerError errorState; //比如播放地址返回错误, 播放失败(无网络)
    /**
     * emojiPaused true means no emoji animation is running; it starts true so the first queued
     * emoji can play at once. loading mirrors whether the loading panel was the last panel shown.
     */
    private boolean emojiPaused = true, loading;
    /**
     * The handler is created when the fragment is constructed and runs on that thread's looper;
     * push callbacks post through it so LiveData setValue, which must be called on the main
     * thread, and view work run there.
     */
    private Handler handler = new PlayHandler(this);
    /**
     * Allows one automatic retry of fetchChatRoomInfo for the whole life of the fragment; it is
     * never reset, so a later failure goes straight to the toast.
     */
    private boolean retried = false;

    private ImageView operateIcon; // 语音操作图标
    private boolean autoMic = false; // 自动上麦
    private boolean speaking = false;
    private boolean voiceJoined; //语音房间加入

    private YoutubeRequestModel requestModel; // 请求模型

    /**
     * One GuestSeatPos instance is reused and republished to GlobalBizMgr on every change; -1
     * marks the user as not seated.
     */
    private GuestSeatPos seatPos;

    // 监听页面布局变化
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing itself before reading the location makes the listener fire once per
            // addLayoutListener call, after the first layout, when getLocationInWindow returns
            // real coordinates.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int[] location = new int[2];
            rootView.getLocationInWindow(location);
            // 更新麦位的位置
            if (groupChatListener != null) {
                groupChatListener.onSeatViewLocationChange(location[1]);
            }
        }
    };

    /**
     * Registered with GroupChatManager in onViewCreated and removed in onDestroyView; it turns
     * server seat events into changes to the adapter, the host view and the shared
     * PartyLiveRoomData.
     */
    GroupChatCallBack groupChatCallBack = new GroupChatCallBack() {
        @Override
        public void onQuit(long uid, int pos) {
            // When the quitting uid is this user, the seat position drops to -1 and myData is
            // cleared before the grid is touched, so observers of PartyLiveRoomData stop treating
            // the user as seated.
            if (uid == UserManager.getUid()) {
                setSeatPos(-1);

                PartyLiveRoomData partyLiveRoomData = chatRoomModel.getPartyLiveRoomData().getValue();
                if (partyLiveRoomData != null) {
                    partyLiveRoomData.myData = null;
                }
                chatRoomModel.getPartyLiveRoomData().setValue(partyLiveRoomData);
            }
            // Positions of 9 and above are not in the grid, so only the bookkeeping in removeGuest
            // runs; for a grid seat the entry is replaced by a blank ChatRoomData at the same
            // index, so the seat stays visible as empty. Example: a guest whose getRealPosition()
            // is 2 becomes a blank entry with pos 2 at index 2.
            if (pos >= 9) {
                removeGuest(uid);
            } else {
                if (guestAdapter != null && guestAdapter.guests != null) {
                    for (ChatRoomResp.ChatRoomData guest : guestAdapter.guests) {
                        if (guest.uid == uid) {
                            ChatRoomResp.ChatRoomData data = new ChatRoomResp.ChatRoomData();
                            /**
                             * 因为房间号是下标+1,adapter内部使用list存放,所以这里存放时候规定:list中存放为下标:p,房间号为p+1
                             */
                            data.pos = guest.getRealPosition();
                            guestAdapter.guests.set(data.pos, data);
                            guestAdapter.notifyItemChanged(data.pos);
                            removeGuest(uid);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onAccept(long uid, int pos, String name, String avatar) {
            // For this user's own accept, the voice and guest flags are set, and the bottom icon
            // updates only when pos is within seatCount; for any uid the room info is then
            // refetched to redraw the seats.
            if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
                voiceJoined = true;
                guestJoined = true;
                if (groupChatListener != null) {
                    groupChatListener.onJoinVoice(true, uid);
                    if (pos <= seatCount) {
                        groupChatListener.updateBottomIcon(true);
                    }
                }
                setSeatPos(pos);
            }
            fetchChatRoomInfo(false);
        }

        @Override
        public void onMute(long uid, int mute) {
            // A uid of 0 is handled as a room-wide command: it applies to the audience member's
            // own voice through applyHostMute and then to every seat in the grid.
            if (uid == 0) {
                applyHostMute(mute);
            }
            if (guestAdapter != null && guestAdapter.guests != null) {
                // 对麦位全部静音
                if (uid == 0) {
                    for (int i = 0; i < guestAdapter.guests.size(); i++) {
                        ChatRoomResp.ChatRoomData data = guestAdapter.guests.get(i);
                        applyMute(i, data, mute);
                    }
                    guestAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < guestAdapter.guests.size(); i++) {
                        ChatRoomResp.ChatRoomData data = guestAdapter.guests.get(i);
                        if (data.uid == uid) {
                            applyMute(i, data, mute);
                            // The refresh targets the entry's getRealPosition() rather than the
                            // loop index i.
                            guestAdapter.notifyItemChanged(data.getRealPosition());
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onEmoji(EmojiAnimModel model) {
            // Queued emojis wait their turn in PlayHandler, while the others are shown on the
            // sender's seat straight away.
            if (model == null) {
                return;
            }
            if (model.isQueued()) {
                enqueueEmoji(model);
            } else {
                showGuestEmoji(model);
            }
        }

        @Override
        public void onGuestMute(long uid, int mute) {
            if (guestAdapter != null && guestAdapter.guests != null) {
                for (int i = 0; i < guestAdapter.guests.size(); i++) {
                    ChatRoomResp.ChatRoomData data = guestAdapter.guests.get(i);
                    if (data.uid == uid) {
                        applyGuestMute(i, data, mute);
                        guestAdapter.notifyItemChanged(data.getRealPosition());
                        break;
                    }
                }
            }
        }

        @Override
        public void onTicketUpdate(long uid, long ticket) {
            // A score for the anchor updates the host view and the hostData ticket, then
            // republishes the room data; any other uid is passed to the adapter, which looks up
            // the matching seat.
            if (hostView != null && uid == RtmRoomManager.getAnchorId()) {
                hostView.setScore(ticket);

                if (chatRoomModel != null && chatRoomModel.getPartyLiveRoomData() != null && chatRoomModel.getPartyLiveRoomData().getValue() != null) {
                    PartyLiveRoomData data = chatRoomModel.getPartyLiveRoomData().getValue();
                    if (data.hostData != null) {
                        data.hostData.ticket = ticket;
                    }
                    chatRoomModel.getPartyLiveRoomData().setValue(data);
                }
            } else if (guestAdapter != null) {
                guestAdapter.updateTicket(uid, ticket);
            }

            // Setting the refresh event to null acts only as a signal, so observers of the
            // activity-scoped ChatRoomVM reload after any score change.
            ChatRoomVM groupChat = new ViewModelProvider(ContextUtils.getFragmentActivity(getContext())).get(ChatRoomVM.class);
            if (groupChat != null) {
                groupChat.getRefreshEvent().setValue(null);
            }
        }

        @Override
        public void onChangeFrame(long uid, int frame) {
            // The host's frame goes to the host view; for guests, only holders that are currently
            // laid out can be found, and the first one whose getUid4 matches receives the frame
            // through setVolume.
            if (hostView != null && uid == RtmRoomManager.getAnchorId()) {
                hostView.setFrameId(frame);
            } else if (guestAdapter != null) {
                PartyLiveRoomData partyLiveRoomData = chatRoomModel.getPartyLiveRoomData().getValue();
                if (partyLiveRoomData == null) {
                    return;
                }
                for (int index = 0; index < seatCount; index++) {
                    RecyclerView.ViewHolder w = guestRecyclerView.findViewHolderForLayoutPosition(index);
                    if (w instanceof PartyGuestAdapter.PartyGuestViewHolder) {
                        PartyGuestAdapter.PartyGuestViewHolder partyGuestViewHolder = (PartyGuestAdapter.PartyGuestViewHolder) w;
                        if (partyGuestViewHolder.getUid4() == uid) {
                            partyGuestViewHolder.setVolume(frame);
                            break;
                        }
                    }
                }
            }
        }

        // These five events are not handled here; each is passed to GroupChatNotifier together
        // with this callback.
        @Override
        public void onApply(int playerId) {
            GroupChatNotifier.notifyApply(this, playerId);
        }

        @Override
        public void onRefuse(long uid) {
            GroupChatNotifier.notifyRefuse(this, uid);
        }

        @Override
        public void onBlock(long uid) {
            GroupChatNotifier.notifyBlock(this, uid);
        }

        @Override
        public void onChangeTopic(int type) {
            GroupChatNotifier.notifyTopicChange(this, type);
        }

        @Override
        public void onContributorUpdate(ContributorUpdate update) {
            GroupChatNotifier.notifyContributorUpdate(this, update);
        }

    };

    // 点击回调
    public OnGroupChatClickListener clickListener = new OnGroupChatClickListener() {
        @Override
        public void onChatClick(int index) {
            if (guestAdapter != null) {
                guestAdapter.handleClick(index);
            }
        }

        @Override
        public void onPartyALlMute(long time) {
            GroupChatClickNotifier.onClickGroup(this, time);
        }

        @Override
        public void onPartyVideoMoreClick() {
            GroupChatClickNotifier.onClickAvatar(this);
        }

        @Override
        public void onPartyVideoSwitch(boolean isOpen) {
            GroupChatClickNotifier.onClickMute(this, isOpen);
        }

        @Override
        public void onPartyVideoQuite(long uid) {
            GroupChatClickNotifier.onClickMember(this, uid);
        }

        @Override
        public boolean isMuteByPerform(long uid) {
            return GroupChatClickNotifier.canEnterGroup(this, uid);
        }

        @Override
        public boolean isGuest() {
            return GroupChatClickNotifier.isClickEnabled(this);
        }

        @Override
        public boolean isMuteBySelf(long uid) {
            return GroupChatClickNotifier.canOpenMember(this, uid);
        }
    };

    /**
     * Registered on the RTM provider in onViewCreated and removed in onDestroyView; each handler
     * posts its LiveData work through the fragment's handler instead of running it in the
     * callback.
     */
    private PushListener pushListener = new PushListener() {

        @Override
        public void push_msg(long roomId, byte type, String msg, long timestamp, int extra) throws TException {
            super.push_msg(roomId, type, msg, timestamp, extra);
            // Only this push type is parsed. Its JSON is handled when action is "onSeatTask", and
            // the work is posted to the main thread.
            if (type == 0x6a) {
                try {
                    JSONObject jo = new JSONObject(msg);
                    if ("onSeatTask".equals(jo.getString("action"))) {
                        handler.post(() -> updateSeatTask(jo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Creates a fresh PartyLiveRoomData when none exists, stamps the accept time with the
        // current clock, and copies remainTime and score; a missing key gives 0 through optLong
        // and optInt.
        private void updateSeatTask(JSONObject data) {
            PartyLiveRoomData partyLiveRoomData;
            try {
                partyLiveRoomData = chatRoomModel.getPartyLiveRoomData().getValue();
            } catch (Exception e) {
                partyLiveRoomData = null;
                e.printStackTrace();
            }
            if (partyLiveRoomData == null) {
                partyLiveRoomData = new PartyLiveRoomData();
            }
            partyLiveRoomData.partyGuestAcceptTime = System.currentTimeMillis();
            partyLiveRoomData.partyGuestLeftTime = data.optLong("remainTime");
            partyLiveRoomData.partyGuestIntegral = data.optInt("score");
            chatRoomModel.getPartyLiveRoomData().setValue(partyLiveRoomData);
        }

        @Override
        public void push_group_msg(long groupId, long uid, byte type, String msg, long timestamp, int code) throws TException {
            // Group message type 101 is parsed only while the auto-join queue has entries, so it
            // costs nothing when nobody is waiting; unparsable JSON returns null and is dropped.
            if (type == 101 && queueUids != null && !queueUids.isEmpty()) {
                NewComerMessage data = GsonProvider.fromJson(msg, NewComerMessage.class);
                if (data == null) {
                    return;
                }
                handler.post(() -> removeFromQueue(data));
            }
        }

        // Removes the newcomer from the waiting queue and republishes the list so observers of
        // join user ids see the change.
        private void removeFromQueue(NewComerMessage message) {
            if (queueUids.contains(message.uid) && chatRoomModel != null) {
                queueUids.remove(message.uid);
                chatRoomModel.setJoinUserIds(queueUids);
            }
        }

    };

    /**
     * Only isCast goes into the arguments; onViewCreated also reads "is_auto_mic", which is false
     * unless the caller adds it to the same Bundle.
     */
    public static YoutubePlayFragment newInstance(boolean isCast) {
        YoutubePlayFragment fragment = new YoutubePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_IS_CAST, isCast);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The IPlayController methods are the presenter's way back into this view; most of them
     * forward to the panel switchers further down or report this fragment's state.
     */
    @Override
    public void showPlayLoading() {
        showLoadingPanel();
    }

    @Override
    public void stopCurPlay() {
        stopPlay();
    }

    @Override
    public boolean isCast() {
        return castMode;
    }

    @Override
    public boolean isLoadingShow() {
        return loading;
    }

    @Override
    public void onPlayerReady() {
    }

    @Override
    public void showPlayView() {
        showPlayerView();
    }

    @Override
    public Lifecycle provideLifeCycle() {
        return getLifecycle();
    }

    @Override
    public long provideStreamId() {
        return getStreamId();
    }

    /**
     * Closing does not remove this fragment itself; it posts YoutubeSwitchEvent and leaves the
     * switch to the EventBus subscriber.
     */
    @Override
    public void closePlayZone() {
        EventBus.getDefault().post(new YoutubeSwitchEvent());
    }

    @Override
    public void resetErrorState(PlayerError errorState) {
        this.errorState = errorState;
    }

    @Override
    public void showEmptyCover() {

    }

    /**
     * The image comes from the emoji pool entry's pic2 when the id is known, otherwise from the
     * model's own URL. Position 0 means the host; guest positions are 1-based, so fromPosition 3
     * looks up layout index 2, and a holder that is not laid out gets nothing.
     */
    private void showGuestEmoji(EmojiAnimModel model) {
        EmojiItem item = EmojiPoolManager.getInstance().getEmojiItem(model.getEmojiId());
        String voiceText; // 表情图片地址
        if (item == null) {
            voiceText = model.getImageUrl();
        } else {
            voiceText = item.getPic2();
        }

        if (hostView != null && model.getFromPosition() == 0) {
            hostView.addEmoji(voiceText);
        } else if (guestAdapter != null) {
            RecyclerView.ViewHolder w = guestRecyclerView.findViewHolderForLayoutPosition(model.getFromPosition() - 1);
            if (w instanceof YTGuestAdapter.PartyGuestViewHolder) {
                ((YTGuestAdapter.PartyGuestViewHolder) w).setNickName(voiceText);
            }
        }
    }

    //擫除上麦用户
    private void removeGuest(long uid) {
        if (queueUids != null && queueUids.contains(uid)) {
            queueUids.remove(uid);
        }
        chatRoomModel.setJoinUserIds(queueUids);

        PartyLiveRoomData data = chatRoomModel.getPartyLiveRoomData().getValue();
        if (data != null && data.guestList != null && !data.guestList.isEmpty()) {
            // 擫除现在麦位不存在的数
            Iterator<ChatRoomResp.ChatRoomData> iterator = data.guestList.iterator();
            while (iterator.hasNext()) {
                ChatRoomResp.ChatRoomData next = iterator.next();
                if (next.uid == uid) {
                    iterator.remove();
                    data.uidToRoomData.remove(uid);
                }
            }
        }

        if (data != null && uid == getMyUid()) {
            data.isGuest = false;
            AppState.gameOpen = false;
        }
        chatRoomModel.getPartyLiveRoomData().setValue(data);

        if (uid == UserManager.getUid()) {
            guestJoined = false;
            voiceJoined = false;
            if (groupChatListener != null) {
                groupChatListener.onJoinVoice(false, uid);
                groupChatListener.updateBottomIcon(false);
            }
        }
    }

    /**
     * When EmojiResourceCache cannot make the animation ready, the queue is checked again and this
     * model is not played. Otherwise the animation starts, emojiPaused goes false, and 1500 ms
     * later resumeEmojiQueue allows the next emoji, so at most one queued emoji starts every 1.5
     * s.
     */
    private void playEmojiAnim(EmojiAnimModel model) {
        if (!EmojiResourceCache.INSTANCE.ensureAnimationCached(model.getEmojiId())) {
            handler.sendEmptyMessage(EMOJI_WHAT_PLAY);
            return;
        }
        emojiAnim.playEmojiAnim(model);
        emojiPaused = false;
        handler.postDelayed(() -> resumeEmojiQueue(), 1500);
    }

    // 填充空麦位
    private void fillSeats(List<ChatRoomResp.ChatRoomData> guests) {
        if (guests == null) {
            return;
        }

        if (chatRoomInfo == null || chatRoomInfo.list == null) {
            for (int i = 0; i < seatCount; i++) {
                guests.add(i, new ChatRoomResp.ChatRoomData());
            }
            return;
        }

        Map<Integer, ChatRoomResp.ChatRoomData> posList = new HashMap<>();
        for (ChatRoomResp.ChatRoomData room : chatRoomInfo.list) {
            posList.put(room.pos - 1, room);
        }

        for (int i = 0; i < seatCount; i++) {
            if (posList.get(i) == null) {
                ChatRoomResp.ChatRoomData data = new ChatRoomResp.ChatRoomData();
                data.pos = i;
                guests.add(i, data);
            } else {
                guests.add(posList.get(i).getRealPosition(), posList.get(i));
            }
        }
    }

    /**
     * Only the broadcaster gets this menu, and a second tap while it is open just closes it. The
     * popup opens 8dp from the left edge, just below the anchor, and its two labels show the
     * current all-mute and auto-queue states; getContext() is cast to CastActivity.
     */
    private void showGroupChatMenu(View operate) {
        if (!castMode) {
            return;
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return;
        }

        int[] position = new int[2];
        operate.getLocationOnScreen(position);
        menuPopup = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_youtube_group_chat, null);
        menuPopup.setContentView(view);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);
        menuPopup.update();
        menuPopup.showAtLocation(operate, Gravity.NO_GRAVITY, DisplayUtil.dpToPx(8.0F), position[1] + operate.getHeight());

        View muteAll = view.findViewById(R.id.group_chat_opera_tv);
        ((TextView) muteAll).setText(isAllMuted() ? R.string.multi_cancelallforbid : R.string.multi_allforbid);
        muteAll.setOnClickListener(v -> onMuteAllClick(v));

        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        muteAll.measure(wSpec, hSpec);

        final CastActivity activity = (CastActivity) getContext();
        final boolean enable = activity.isAutoQueue();
        View lineUp = view.findViewById(R.id.group_chat_auto_queue);
        ((TextView) lineUp).setText(enable ? R.string.chatroom_line_cancel : R.string.chatroom_line_no);
        lineUp.setOnClickListener(v -> onAutoQueueClick(enable, activity, v));
    }

    /**
     * Turning auto-queue off happens at once, while turning it on needs confirmation in a dialog;
     * the menu closes right away in both cases, before the dialog is answered.
     */
    private void onAutoQueueClick(boolean enable, CastActivity activity, View view) {
        if (enable) {
            activity.setAutoQueue(false, null);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(R.string.chatroom_preview);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.setAutoQueue(true, null);
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, null);
            dialog.show();
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Inverts the current state: when all seats are muted it sends 0 (unmute), otherwise 1. uid 0
     * addresses the whole room, which is the same value onMute treats as room-wide.
     */
    private void onMuteAllClick(View view) {
        boolean mute = isAllMuted();
        partyPresenter.mute(0, !mute ? 1 : 0, null);
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    //重置播放器状态
    private void resetPowerOff() {
        if (castMode) {
            return;
        }
        powerOff.setVisibility(View.GONE);
        showLoadingPanel();
    }

    // 刷新麦位群聊的麦位显示情况
    private void refreshGuestIcons() {
        for (int i = 0; i < seatCount; i++) {
            RecyclerView.ViewHolder w = guestRecyclerView.findViewHolderForLayoutPosition(i);
            if (w instanceof PartyGuestAdapter.PartyGuestViewHolder) {
                if (guestUids == null || guestUids.isEmpty()) {
                    ((YTGuestAdapter.PartyGuestViewHolder) w).setMuted(false);
                    continue;
                }
                if (chatRoomModel.getEnabled().getValue()) {
                    ((YTGuestAdapter.PartyGuestViewHolder) w).setGiftIcon(R.drawable.party_ic_emoji);
                } else {
                    ((YTGuestAdapter.PartyGuestViewHolder) w).setGiftIcon(R.drawable.party_ic_gift);
                }
                ((YTGuestAdapter.PartyGuestViewHolder) w).setMuted(guestUids.contains(((YTGuestAdapter.PartyGuestViewHolder) w).getGuestUid()));
            }
        }
    }

    // 刷新主播麦位群聊的麦位显示情况
    private void refreshHostIcons() {
        if (chatRoomModel == null || chatRoomModel.getEnabled() == null || chatRoomModel.getEnabled().getValue() == null) {
            return;
        }
        if (chatRoomModel.getEnabled().getValue()) {
            hostView.setGiftIcon(R.drawable.party_ic_emoji);
        } else {
            hostView.setGiftIcon(R.drawable.party_ic_gift);
        }
        if (guestUids == null || guestUids.isEmpty()) {
            hostView.setGiftVisible(false);
            refreshGuestIcons();
            return;
        }
        if (guestUids.contains(RtmRoomManager.getAnchorId())) {
            hostView.setGiftVisible(true);
        } else {
            hostView.setGiftVisible(false);
        }

        refreshGuestIcons();
    }

    // 同步当前用户的麦位
    private void setSeatPos(int seatPos) {
        if (this.seatPos == null) {
            this.seatPos = new GuestSeatPos();
        }
        this.seatPos.setPos(seatPos);
        GlobalBizMgr.getInstance().put(4, this.seatPos);
    }

    /**
     * The navigation buttons have no logic here; each passes its own view to the matching click
     * listener on PlayPresenter.
     */
    @OnClick({R.id.yt_replay})
    public void replay() {
        playerPresenter.replayListener.onClick(replayBtn);
    }

    @OnClick({R.id.yt_next})
    public void playNext() {
        playerPresenter.nextListener.onClick(playNextBtn);
    }

    @OnClick({R.id.yt_previous})
    public void playPrevious() {
        playerPresenter.previousListener.onClick(playPreviousBtn);
    }

    /**
     * True only when the item is non-null and its id equals the non-empty id the presenter is
     * playing; updatePlayingVideo uses it to avoid reloading the current video.
     */
    private boolean isSameVideo(PlaylistItem item) {
        return item != null
                && !TextUtils.isEmpty(playerPresenter.getPlayingId())
                && playerPresenter.getPlayingId().equals(item.getVideoId());
    }

    /**
     * Marks the animation slot free before posting PLAY, so the handler sees it free and starts
     * the next queued emoji.
     */
    private void resumeEmojiQueue() {
        emojiPaused = true;
        handler.sendEmptyMessage(EMOJI_WHAT_PLAY);
    }

    /**
     * ChatRoomVM and YoutubeRequestModel come from the activity, so this fragment shares them with
     * the activity and its other fragments, while the observers use the fragment as lifecycle
     * owner. The queue list is created when absent so queueUids is never null afterwards, and a
     * new empty PartyLiveRoomData replaces any room data already in the model.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        partyPresenter = new CastPartyPresenter(getLifecycle());
        chatRoomModel = new ViewModelProvider(getActivity()).get(ChatRoomVM.class);
        seatUidObserver = uids -> setSeatUids(uids);
        chatRoomModel.getMemberIds().observe(this, seatUidObserver);

        queueObserver = uids -> setQueueUids(uids);
        chatRoomModel.getJoinUserIds().observe(this, queueObserver);
        queueUids = chatRoomModel.getJoinUserIds().getValue();
        if (queueUids == null) {
            queueUids = new ArrayList<>();
            chatRoomModel.setJoinUserIds(queueUids);
        }

        PartyLiveRoomData partyLiveRoomData = new PartyLiveRoomData();
        chatRoomModel.getPartyLiveRoomData().setValue(partyLiveRoomData);

        requestModel = new ViewModelProvider(getActivity()).get(YoutubeRequestModel.class);

        setSeatPos(-1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_live, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reads the mode from the arguments, creates the player with the activity's paged_view, then
     * shows eight blank seats so the grid has its shape before the first room response;
     * fetchChatRoomInfo(true) also reports the grid height and position to the listener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RtmRoomManager.getRtmProvider().addListener(pushListener);
        castMode = getArguments().getBoolean(PARAM_IS_CAST);
        channelId = RtmRoomManager.getStreamId();
        userId = PersonalInfoHandler.getUserInfo().getUid();
        autoMic = getArguments().getBoolean("is_auto_mic");
        playerPresenter = new PlayPresenter(getActivity(), playerView, this, (PagedView) getActivity().findViewById(R.id.paged_view));
        playerPresenter.initPlayer();
        if (!castMode) {
            // In audience mode this calls groupChatListener with no null check, so
            // setGroupChatListener has to be called before the view is created.
            groupChatListener.onKaraokeOpened(false);
        }

        // 麦位不可纵向滚动
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        guestRecyclerView.setLayoutManager(layoutManager);
        guestAdapter = new YTGuestAdapter();
        guestAdapter.setMuteVisible(castMode);
        guestRecyclerView.setItemAnimator(null);
        guestRecyclerView.setAdapter(guestAdapter);
        // The adapter receives the listener only here; calling setGroupChatListener later changes
        // the fragment's field but not the adapter's listener.
        guestAdapter.setChatListener(groupChatListener);

        List<ChatRoomResp.ChatRoomData> seats = new ArrayList<>();
        for (int i = 0; i < seatCount; i++) {
            seats.add(i, new ChatRoomResp.ChatRoomData());
        }
        guestAdapter.setData(getContext(), seats, 0);

        addLayoutListener();
        fetchChatRoomInfo(true);
        GroupChatManager.getInstance().addCallback(groupChatCallBack);
        if (hostView != null) {
            hostView.setOnClickListener(this);
        }
        resetPowerOff();

        // The operate icon opens the broadcaster-only menu, so audience members never see it.
        operateIcon = (ImageView) view.findViewById(R.id.yt_live_operate_iv);
        operateIcon.setVisibility(!castMode ? View.GONE : View.VISIBLE);
        operateIcon.setOnClickListener(this);
    }

    private void addLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private long getMyUid() {
        return PersonalInfoHandler.getUserInfo().getUid();
    }

    /**
     * Observer target for ChatRoomVM member ids; every change redraws the host and guest icons.
     */
    public void setSeatUids(List<Long> uids) {
        guestUids = uids;
        refreshHostIcons();
    }

    private long getStreamId() {
        return RtmRoomManager.getStreamId();
    }

    private void setQueueUids(List<Long> uids) {
        queueUids = uids;
    }

    /**
     * Undoes in turn what onCreate and onViewCreated set up: seat position, member ids, LiveData
     * observers, the group-chat callback, EventBus, the layout listener and the push listener.
     * Clearing the handler drops queued emoji messages, the delayed 1.5 s resume and posted push
     * work, so none of them runs against a destroyed view; the player is released last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        setSeatPos(-1);
        if (chatRoomModel != null) {
            chatRoomModel.getMemberIds().setValue(null);
        }
        if (chatRoomModel != null && seatUidObserver != null) {
            chatRoomModel.getMemberIds().removeObserver(seatUidObserver);
        }
        if (chatRoomModel != null && queueObserver != null) {
            chatRoomModel.getJoinUserIds().removeObserver(queueObserver);
        }
        GroupChatManager.getInstance().removeCallback(groupChatCallBack);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (guestRecyclerView != null && layoutListener != null) {
            guestRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        RtmRoomManager.getRtmProvider().removeListener(pushListener);
        handler.removeCallbacksAndMessages(null);
        playerPresenter.resetPlayer();
        playerPresenter.release();
    }

    /**
     * Audience only: loads the video id at the given position, then gives the full play info to
     * the presenter. The broadcaster ignores these events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void asyncPlay(YtPlayInfoHolder event) {
        if (castMode) {
            return;
        }
        if (event != null && event.info != null) {
            playerPresenter.startLoad(new LoadTask(event.info.youToBeId, event.info.playPosition));
            playerPresenter.onPlayInfoReady(event.info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopPlayer(YoutubeStopEvent event) {
        playerPresenter.release();
    }

    // 监听网络状态通知更新状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnected(CustodyStateEvent event) {
        needsJoin = event.active;
        if (needsJoin) {
            fetchChatRoomInfo(false);
        }
    }

    //监听观众解除静音
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMuteEvent(LongBoolHolder event) {
        if (event != null && guestAdapter != null && guestAdapter.guests != null) {
            for (int i = 0; i < guestAdapter.guests.size(); i++) {
                if (guestAdapter.guests.get(i).uid == event.time) {
                    if (guestAdapter != null) {
                        guestAdapter.hideVoiceAnim(event.time);
                    }
                    break;
                }
            }
            guestAdapter.notifyDataSetChanged();
        }
    }

    //监听图片上传成功信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadHeadPicEvent(HeadPicEvent event) {
        if (!TextUtils.isEmpty(event.text)) {
            hostView.setPortrait(event.text);
        }
    }

    // 心跳时校验当前用户是否仍在麦位上
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientPingEvent(ClientPingEvent event) {
        if (guestJoined && !castMode) {
            if (!NetworkUtils.isEnabled()) {
                return;
            }
            partyPresenter.doGetChatRoomInfo(false, false, new IPartyPresenter.OnViewCallBack() {
                @Override
                public void doCallBackIsCanError() {
                    GroupChatCallbacks.doCallBackIsCanError(this);
                }

                @Override
                public void doCallBackFailed() {
                    GroupChatCallbacks.doCallBackFailed(this);
                }

                @Override
                public void doCallBackErrorStatus(ErrorStatus errorStatus) {
                    GroupChatCallbacks.doCallBackErrorStatus(this, errorStatus);
                }

                @Override
                public void doCallBackChatRoomInfo(boolean getHeight, ChatRoomResp chatInfo) {
                    if (chatInfo == null) {
                        return;
                    }
                    // 麦位是否有当前用户在
                    boolean onMic = false;
                    // A match on this user's uid anywhere in the list counts as still seated and
                    // leaves every local value as it is.
                    for(int i = 0; i < chatInfo.list.size(); i++) {
                        ChatRoomResp.ChatRoomData data = chatInfo.list.get(i);
                        if (data.uid == UserManager.getUid()) {
                            onMic = true;
                            break;
                        }
                    }

                    if (!onMic) {
                        chatRoomInfo = chatInfo;
                        syncSeats(chatInfo.list);

                        List<ChatRoomResp.ChatRoomData> realList = new ArrayList<>();
                        fillSeats(realList);
                        guestAdapter.setData(getContext(), realList, chatInfo.onSeatBorderId);
                        // Posting the icon refresh to the RecyclerView lets it run after the
                        // adapter's new data has been laid out, when
                        // findViewHolderForLayoutPosition can return holders.
                        guestRecyclerView.post(() -> refreshSeats());

                        /**
                         * 当前用户已不在麦位上, 移除本地的上麦状态
                         */
                        PartyLiveRoomData partyLiveRoomData = chatRoomModel.getPartyLiveRoomData().getValue();

                        if (partyLiveRoomData != null && partyLiveRoomData.guestList != null && !partyLiveRoomData.guestList.isEmpty()) {
                            // 擫除现在麦位不存在的数
                            Iterator<ChatRoomResp.ChatRoomData> iterator = partyLiveRoomData.guestList.iterator();
                            while (iterator.hasNext()) {
                                ChatRoomResp.ChatRoomData next = iterator.next();
                                if (next.uid == getMyUid()) {
                                    iterator.remove();
                                }
                            }
                        }

                        if (partyLiveRoomData != null && UserManager.getUid() == getMyUid()) {
                            partyLiveRoomData.isGuest = false;
                            AppState.gameOpen = false;
                        }
                        chatRoomModel.getPartyLiveRoomData().setValue(partyLiveRoomData);

                        EventBus.getDefault().post(new PartySeatEvent(2));

                        guestJoined = false;
                        if (groupChatListener != null) {
                            groupChatListener.onJoinVoice(false, getMyUid());
                            groupChatListener.updateBottomIcon(false);
                        }

                        try {
                            KibanaLogBuilder.create("PartyOffLine").addRootInfo("sub-flow", GsonProvider.toJson(chatInfo)).send();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void doCallBackIsCanMuti(CanGroupChatResp canGroupChatResp) {
                    GroupChatCallbacks.doCallBackIsCanMuti(this, canGroupChatResp);
                }

                @Override
                public void doCallBackCode(int code) {
                    GroupChatCallbacks.doCallBackCode(this, code);
                }

                @Override
                public void onBarleyResult(long r) {
                    GroupChatCallbacks.onBarleyResult(this, r);
                }

                private void refreshSeats() {
                    refreshGuestIcons();
                }
            });
        }
    }

    /**
     * Builds a new PartyLiveRoomData from the server list: the anchor goes to the host view and
     * hostData, this user to myData with the seat position and voice role, and everyone else to
     * guestList. Only the task timer and score fields carry over from the previous value, so any
     * other local change to the room data is replaced.
     */
    private void syncSeats(List<ChatRoomResp.ChatRoomData> members) {
        if (members == null) {
            return;
        }
        IRtc rtc;
        ChatRoomVM groupViewModel = new ViewModelProvider(ContextUtils.getFragmentActivity(getContext())).get(ChatRoomVM.class);
        PartyLiveRoomData partyLiveRoomData = new PartyLiveRoomData();
        partyLiveRoomData.guestList = new ArrayList<>();
        partyLiveRoomData.uidToRoomData = new HashMap<>();

        int hostPos = -1;
        for (int i = 0; i < members.size(); i++) {
            ChatRoomResp.ChatRoomData member = members.get(i);
            // Only members with pos below seatCount get a uid lookup entry; with 8 seats, pos 7 is
            // kept and pos 8 is not.
            if (member.pos < seatCount) {
                partyLiveRoomData.uidToRoomData.put(member.uid, member);
            }
            if (member.uid == RtmRoomManager.getAnchorId()) {
                hostView.bind(true, member, castMode);
                member.isHost = true;
                partyLiveRoomData.hostData = member;
                if (guestAdapter != null) {
                    guestAdapter.putVoiceAnimView(member.uid, hostView.getVoiceAnimView());
                }
                hostPos = i;
            } else if (member.uid == UserManager.getUid()) {
                setSeatPos(member.pos);
                partyLiveRoomData.myData = member;
                partyLiveRoomData.isGuest = true;

                // The bottom icon and voice state update only for positions up to seatCount, the
                // same limit onAccept uses.
                if (groupChatListener != null && member.pos <= seatCount) {
                    groupChatListener.updateBottomIcon(true);
                    groupChatListener.onJoinVoice(true, userId);
                }
                rtc = RtcManager.getInstance().getCurrentEngine();
                // needsJoin is cleared before joining, so one connectivity event causes at most
                // one rejoin; the join uses the token last given to setRtcToken.
                if (needsJoin) {
                    needsJoin = false;
                    if (rtc != null) {
                        rtc.joinChannel(new JoinParams(userId, String.valueOf(channelId), rtcToken, null, null));
                    }
                    if (groupChatListener != null) {
                        groupChatListener.onJoinVoice(true, userId);
                    }
                }
                // 视频版位接管语音
                if (rtc != null && !rtc.isPublisher()) {
                    // Becoming a publisher at full microphone volume happens only when the engine
                    // is not already publishing, so a repeated sync changes nothing.
                    rtc.setClientRole(true);
                    rtc.setMicrophoneSignalVolume(100);
                }
            } else {
                partyLiveRoomData.guestList.add(member);
            }
        }
        // Both callers set chatRoomInfo to the same response before passing its list here, so
        // hostPos indexes chatRoomInfo.list; removing the host before fillSeats keeps the host out
        // of the guest grid.
        if (chatRoomInfo != null && chatRoomInfo.list != null && hostPos > -1 && hostPos < chatRoomInfo.list.size()) {
            chatRoomInfo.list.remove(hostPos);
        }

        PartyLiveRoomData data = groupViewModel.getPartyLiveRoomData().getValue();
        if (data != null) {
            partyLiveRoomData.partyGuestLeftTime = data.partyGuestLeftTime;
            partyLiveRoomData.partyGuestIntegral = data.partyGuestIntegral;
            partyLiveRoomData.partyGuestAcceptTime = data.partyGuestAcceptTime;
        }
        groupViewModel.getPartyLiveRoomData().setValue(partyLiveRoomData);
    }

    /**
     * Creates the queue lazily and posts PLAY; the handler starts it only when no animation is
     * running.
     */
    public void enqueueEmoji(EmojiAnimModel model) {
        if (model == null) {
            return;
        }
        if (pendingEmojis == null) {
            pendingEmojis = new ArrayList<>();
        }
        pendingEmojis.add(model);
        handler.sendEmptyMessage(EMOJI_WHAT_PLAY);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by a caller show up in the grid
     * data.
     */
    public List<ChatRoomResp.ChatRoomData> getGuestList() {
        if (guestAdapter == null) {
            return null;
        }
        return guestAdapter.guests;
    }

    public boolean isAllMuted() {
        if (guestAdapter == null) {
            return false;
        }
        return guestAdapter.isAllMuted();
    }

    /**
     * uid 0 marks an empty seat; an empty list, with no seats, counts as full.
     */
    public boolean isSeatsFull() {
        if (guestAdapter == null) {
            return false;
        }
        for (int i = 0; i < guestAdapter.guests.size(); i++) {
            if (guestAdapter.guests.get(i).uid == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The token is always stored, but the join happens only once onViewCreated has set channelId
     * and userId; the join uses UserManager's uid rather than the stored userId.
     */
    public void setRtcToken(String token) {
        rtcToken = token;
        if (channelId != 0 && userId != 0) {
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.joinChannel(new JoinParams(UserManager.getUid(), String.valueOf(channelId), token, null, null));
            }
        }
    }

    public void updateVoicers(List<VoicerBean> list) {
        if (guestAdapter != null) {
            guestAdapter.setVoicers(list);
        }
    }

    /**
     * Writes the mute flag into the entry and back into the adapter list. For an audience member's
     * own seat it is also applied to the local audio stream, unless the user has muted themselves,
     * so a server unmute does not override a choice the user made.
     */
    private void applyMute(int index, ChatRoomResp.ChatRoomData data, int mute) {
        if (data == null || guestAdapter == null || guestAdapter.guests == null || guestAdapter.guests.isEmpty()) {
            return;
        }
        data.mute = mute;
        if (index <= seatCount) {
            guestAdapter.guests.set(index, data);
        }
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        if (!castMode && data.uid == uid) {
            IRtc e = RtcManager.getInstance().getCurrentEngine();
            if (e != null && !e.isLocalAudioMutedByUser()) {
                e.muteLocalAudioStream(data.isMute(), null);
            }
        }
    }

    /**
     * Same list update as applyMute, without touching the local audio stream.
     */
    private void applyGuestMute(int index, ChatRoomResp.ChatRoomData data, int mute) {
        if (data == null || guestAdapter == null || guestAdapter.guests == null || guestAdapter.guests.isEmpty()) {
            return;
        }
        data.mute = mute;
        if (index <= seatCount) {
            guestAdapter.guests.set(index, data);
        }
    }

    /**
     * Applies only to an audience member whose own seat pos is above 9. mute 1 mutes the
     * microphone unconditionally; any other value unmutes it only if the user has not muted it
     * themselves. Example: mute 1 gives muteLocalAudioStream(true); mute 0 with a user-muted mic
     * changes nothing.
     */
    private void applyHostMute(int mute) {
        if (castMode) {
            return;
        }
        if (chatRoomModel == null ||
                chatRoomModel.getPartyLiveRoomData() == null ||
                chatRoomModel.getPartyLiveRoomData().getValue() == null) {
            return;
        }
        PartyLiveRoomData partyLiveRoomData = chatRoomModel.getPartyLiveRoomData().getValue();
        if (partyLiveRoomData.myData != null
                && partyLiveRoomData.myData.pos > 9
                && partyLiveRoomData.myData.uid == UserManager.getUid()) {
            IRtc e = RtcManager.getInstance().getCurrentEngine();
            if (e != null) {
                boolean isMuteAll = mute == 1;
                if (isMuteAll) {
                    e.muteLocalAudioStream(true, null);
                } else {
                    if (!e.isLocalAudioMutedByUser()) {
                        e.muteLocalAudioStream(false, null);
                    }
                }
            }
        }
    }

    //受控点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yt_live_host_view) {
            PartyLiveRoomData data = chatRoomModel.getPartyLiveRoomData().getValue();
            if (groupChatListener != null && data != null && data.hostData != null) {
                groupChatListener.onChatClick(data.hostData, data.hostData.uid == UserManager.getUid());
            }
        } else if (id == R.id.yt_live_operate_iv) {
            showGroupChatMenu(v);
        }
    }

    // A room shown again after a pause reloads its seats.
    public void onRoomResumed() {
        fetchChatRoomInfo(false);
    }

    // 获取群聊麦位数据, 首次失败时重试一次
    public void fetchChatRoomInfo(boolean getHeight) {
        partyPresenter.doGetChatRoomInfo(getHeight, false, new IPartyPresenter.OnViewCallBack() {
            @Override
            public void doCallBackIsCanError() {
                GroupChatCallbacks.doCallBackIsCanError(this);
            }

            @Override
            public void doCallBackFailed() {
                if (!retried) {
                    fetchChatRoomInfo(getHeight);
                    retried = true;
                    return;
                }
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded()) {
                    ToastUtils.makeText(getActivity(), R.string.connectionfailed).show();
                }
            }

            @Override
            public void doCallBackErrorStatus(ErrorStatus errorStatus) {
                GroupChatCallbacks.doCallBackErrorStatus(this, errorStatus);
            }

            @Override
            public void doCallBackChatRoomInfo(boolean getHeight, ChatRoomResp chatInfo) {
                if (chatInfo == null) {
                    return;
                }

                // Only on the first request: reports the seat grid height plus a 10dp margin and
                // the grid's y position in the window to the listener.
                if (groupChatListener != null && getHeight) {
                    int height = guestRecyclerView.getLayoutParams().height + DisplayUtil.dpToPx(10.0F);
                    groupChatListener.onGetGroupChatHeight(height);
                    int[] location = new int[2];
                    guestRecyclerView.getLocationInWindow(location);
                    groupChatListener.onSeatViewLocationChange(location[1]);
                }

                // The order matters: chatRoomInfo must be the new response before syncSeats
                // removes the host from its list, and fillSeats must run after that removal so the
                // host does not fill a guest seat.
                chatRoomInfo = chatInfo;

                syncSeats(chatInfo.list);

                List<ChatRoomResp.ChatRoomData> realList = new ArrayList<>();
                fillSeats(realList);
                guestAdapter.setData(getContext(), realList, chatInfo.onSeatBorderId);
                guestRecyclerView.post(() -> refreshSeats());

                // Audience side only: the entrance toast shows when auto-queue switches on, and
                // auto-mic clicks the empty seat once, clearing the flag first so later responses
                // do not repeat it; without a listener the flag stays set for the next response.
                if (!castMode) {
                    boolean enable = chatInfo.isAutoQueue();
                    if (enable != autoQueue) {
                        autoQueue = enable;
                        if (autoQueue) {
                            new ToastUtils(getContext(), getContext().getResources().getString(R.string.chatroom_entrance_notice)).show();
                        }
                    }

                    if (!guestJoined && autoMic) {
                        if (groupChatListener != null) {
                            autoMic = false;
                            groupChatListener.onEmptyChatClick();
                        }
                    }
                }
            }

            @Override
            public void onBarleyResult(long r) {
                GroupChatCallbacks.onBarleyResult(this, r);
            }

            @Override
            public void doCallBackIsCanMuti(CanGroupChatResp canGroupChatResp) {
                GroupChatCallbacks.doCallBackIsCanMuti(this, canGroupChatResp);
            }

            @Override
            public void doCallBackCode(int code) {
                GroupChatCallbacks.doCallBackCode(this, code);
            }

            private void refreshSeats() {
                refreshGuestIcons();
            }
        });
    }

    /**
     * Must be called before onViewCreated, which uses the listener right away in audience mode and
     * hands it to the adapter only once.
     */
    public void setGroupChatListener(IGroupChatInitListener listener) {
        this.groupChatListener = listener;
    }

    /**
     * Ignores the task when it names the video already playing. Otherwise it sets the title (empty
     * when there is no item), resets the player and cues the video at its saved position; with no
     * item it cues an empty id at 0.
     */
    public void updatePlayingVideo(PlayTask task) {
        PlaylistItem item = task == null ? null : task.video;
        if (isSameVideo(item)) {
            return;
        }
        playerPresenter.setPlaylistTitle(item == null ? "" : item.getTitle());
        playerPresenter.resetPlayer();

        if (item != null) {
            // cueVideo receives the position truncated to an int, while setStartPosition receives
            // the original value.
            playerPresenter.cueVideo(item.getVideoId(), item.getPlayPosition().intValue());
            playerPresenter.setStartPosition(item.getPlayPosition());
        }else {
            playerPresenter.cueVideo("", 0.0F);
        }
    }

    // 释放播放器
    public void pausePlayer() {
        // The presenter exists only after onViewCreated, so the null check lets this run earlier
        // without effect.
        if (playerPresenter != null) {
            playerPresenter.release();
        }
    }

    /**
     * Audience only: the retry depends on errorState, re-initialising the player after an init
     * error or asking the presenter to retry playback after a play error.
     */
    @OnClick(2131302617)
    public void refreshPlay() {
        if (castMode) {
            return;
        }
        if (errorState == PlayerError.INIT_PLAYER_ERROR) {
            playerPresenter.initPlayer();
        } else if (errorState == PlayerError.FETCH_PLAY_INFO_ERROR) {
            onPlayerReady();
        } else if (errorState == PlayerError.PLAY_ERROR) {
            playerPresenter.retryPlay();
        }
    }

    /**
     * Shows the broadcaster's end panel with the playlist's end title and the power-off image,
     * hides the loading and audience panels, and passes status to updateNavButtons for the
     * previous and next buttons.
     */
    private void showCastEnd(int status) {
        loading = false;
        if (ytLoadingPanel.getVisibility() == View.VISIBLE) {
            ytLoadingPanel.setVisibility(View.GONE);
        }
        if (castEndPlayPanel.getVisibility() != View.VISIBLE) {
            castEndPlayPanel.setVisibility(View.VISIBLE);
        }

        if (audienceStatePanel.getVisibility() == View.VISIBLE) {
            audienceStatePanel.setVisibility(View.GONE);
        }
        if (audienceStateTv.getVisibility() == View.VISIBLE) {
            audienceStateTv.setVisibility(View.GONE);
        }

        playTitle.setVisibility(View.VISIBLE);
        playTitle.setText(playerPresenter.getEndTitle());
        powerOff.setVisibility(View.VISIBLE);
        castPlayStateTv.setText(R.string.party_video_over);

        playerPresenter.updateNavButtons(playPreviousBtn, playNextBtn, status);
    }

    /**
     * An ENDED state hides the player, but keeps its layout space with INVISIBLE, and shows the
     * audience panel with the video title; other states hide that panel. The tip text is shown in
     * every case.
     */
    private void showAudienceState(String tip, PlayerState state) {
        loading = false;
        if (ytLoadingPanel.getVisibility() == View.VISIBLE) {
            ytLoadingPanel.setVisibility(View.GONE);
        }
        if (castEndPlayPanel.getVisibility() == View.VISIBLE) {
            castEndPlayPanel.setVisibility(View.GONE);
        }
        powerOff.setVisibility(View.GONE);
        if (state == PlayerState.ENDED) {
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.setVisibility(View.INVISIBLE);
            }
            if (audienceStatePanel.getVisibility() != View.VISIBLE) {
                audienceStatePanel.setVisibility(View.VISIBLE);
            }
            playTitle.setVisibility(View.VISIBLE);
            playTitle.setText(playerPresenter.getTitle());
        } else {
            if (audienceStatePanel.getVisibility() == View.VISIBLE) {
                audienceStatePanel.setVisibility(View.GONE);
            }
        }

        if (audienceStateTv.getVisibility() != View.VISIBLE) {
            audienceStateTv.setVisibility(View.VISIBLE);
        }
        audienceStateTv.setText(tip);
    }

    /**
     * The only panel switch that sets loading to true; every other switch clears it, and
     * isLoadingShow reports it to the presenter.
     */
    private void showLoadingPanel() {
        loading = true;
        if (ytLoadingPanel.getVisibility() != View.VISIBLE) {
            ytLoadingPanel.setVisibility(View.VISIBLE);
        }
        if (castEndPlayPanel.getVisibility() == View.VISIBLE) {
            castEndPlayPanel.setVisibility(View.GONE);
        }
        if (audienceStatePanel.getVisibility() == View.VISIBLE) {
            audienceStatePanel.setVisibility(View.GONE);
        }
        if (audienceStateTv.getVisibility() == View.VISIBLE) {
            audienceStateTv.setVisibility(View.GONE);
        }
        if (playTitle.getVisibility() == View.VISIBLE) {
            playTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every overlay and makes the player visible; visibility is only changed when it
     * differs, which avoids needless relayouts.
     */
    private void showPlayerView() {
        loading = false;
        if (ytLoadingPanel.getVisibility() == View.VISIBLE) {
            ytLoadingPanel.setVisibility(View.GONE);
        }
        if (castEndPlayPanel.getVisibility() == View.VISIBLE) {
            castEndPlayPanel.setVisibility(View.GONE);
        }
        if (audienceStatePanel.getVisibility() == View.VISIBLE) {
            audienceStatePanel.setVisibility(View.GONE);
        }
        if (audienceStateTv.getVisibility() == View.VISIBLE) {
            audienceStateTv.setVisibility(View.GONE);
        }
        if (playTitle.getVisibility() == View.VISIBLE) {
            playTitle.setVisibility(View.GONE);
        }

        if (playerView.getVisibility() != View.VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(2131302616)
    public void stopPlay() {
        // Stops the player first, then asks the enclosing screen to close the play area through
        // YoutubeSwitchEvent.
        playerPresenter.stop(true);
        // Gives the presenter the current mode after it has stopped, before the play area is asked
        // to close.
        playerPresenter.setCastMode(castMode);
        closePlayZone();
    }

    /**
     * With castEnd set only the ENDED state changes the view (error is passed on as the nav
     * status); other cast states are ignored, and all audience states go to showAudienceState.
     */
    @Override
    public void showPlayTips(String tip, PlayerState state, boolean castEnd, int error) {
        if (castEnd) {
            if (state == PlayerState.ENDED) {
                showCastEnd(error);
            }
            return;
        }
        showAudienceState(tip, state);
    }

    /**
     * Without the power-off image the tip gets 19dp side padding, reset to 0 when info is null or
     * when it has a non-zero status and a non-empty video id (&& binds tighter than ||). Example:
     * status 2 with an id gives no padding; status 0 keeps 19dp. With the power-off image shown
     * the padding is left as it was.
     */
    @Override
    public void showPlayError(boolean showPowerOff, String tip, YTPlayInfo info) {
        loading = false;
        if (ytLoadingPanel.getVisibility() == View.VISIBLE) {
            ytLoadingPanel.setVisibility(View.GONE);
        }
        if (castEndPlayPanel.getVisibility() == View.VISIBLE) {
            castEndPlayPanel.setVisibility(View.GONE);
        }
        powerOff.setVisibility(showPowerOff ? View.VISIBLE : View.GONE);

        if (audienceStatePanel.getVisibility() != View.VISIBLE) {
            audienceStatePanel.setVisibility(View.VISIBLE);
        }
        if (audienceStateTv.getVisibility() != View.VISIBLE) {
            audienceStateTv.setVisibility(View.VISIBLE);
        }
        if (!showPowerOff) {
            int padding = DisplayUtil.dpToPxWithContext(getActivity(), 19.0F);
            audienceStateTv.setPadding(padding, 0, padding, 0);

            if (info == null || info.status != 0 && !TextUtils.isEmpty(info.youToBeId)) {
                audienceStateTv.setPadding(0, 0, 0, 0);
            }
        }
        audienceStateTv.setText(tip);
        playTitle.setVisibility(View.GONE);
    }

    /**
     * 表情动画队列的处理
     */
    static class PlayHandler extends Handler {

        /**
         * A weak reference lets queued or delayed messages outlive the fragment without keeping it
         * in memory; each message first checks that the fragment still exists.
         */
        private final WeakReference<YoutubePlayFragment> fragmentRef;
        /**
         * Held around the remove-and-play step in QUEUE.
         */
        private final ReentrantLock lock = new ReentrantLock();

        PlayHandler(final YoutubePlayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * PLAY removes any other pending PLAY messages so bursts collapse into one check, and
         * stops when the queue is empty or an animation is still running; otherwise it posts
         * QUEUE, which removes the head of the queue and plays it.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            final int action = msg.what;
            if (action == EMOJI_WHAT_PLAY) {
                removeMessages(EMOJI_WHAT_PLAY);
                if (fragmentRef.get().pendingEmojis.isEmpty()) {
                    return;
                }

                if (!fragmentRef.get().emojiPaused) {
                    return;
                }
                sendEmptyMessage(EMOJI_WHAT_QUEUE);
            } else if (action == EMOJI_WHAT_QUEUE) {
                try {
                    lock.lock();
                    EmojiAnimModel model = fragmentRef.get().pendingEmojis.remove(0);
                    fragmentRef.get().playEmojiAnim(model);
                } finally {
                    lock.unlock();
                }
            }
        }

    }

}
