/*
 * Shows the seat grid of a multi-user video party room and keeps each seat's video, mute state and
 * occupant in step with the server and the real-time media engine. The host fragment must call
 * setPartyInfo and setRtcType before the view exists. onViewCreated then builds empty seats,
 * registers the media and group-push listeners and fetches room info; that callback rebuilds the
 * seat list, publishes it to the activity-scoped ChatRoomVM and reattaches remote video. Group
 * pushes, EventBus events and presenter results (accept, quit, mute, video switch) edit the
 * adapter's guestList in place and refresh single view holders. The muteUids and performMuteUids
 * lists record mute flags per uid, and the click listener reads them to choose what a mute tap
 * sends. onDestroyView removes the registrations, leaves the channel and resets state.
 */
package chat.meme.inke.partyVideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import push.PushListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener.GroupChatJoinViewPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener.GroupChatPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.finish_page.GarleTraActivity;
import chat.meme.inke.party.cast.CastPartyPresenter;
import chat.meme.inke.party.cast.IPartyPresenter;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.partyVideo.model.PartyVideoMoreModel;
import chat.meme.inke.partyVideo.tools.OnPartyVideoMoreListener;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.towwayview.SpannableGridLayoutManager;
import chat.meme.inke.view.towwayview.TwoWayView;
import chat.meme.inke.view.towwayview.core.TwoWayLayoutManager;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;
import chat.meme.videosdk.rtc.ZegoRtcEngine;

import app.config.AppState;
import event.CameraSwitchEvent;
import event.ChatStateEvent;
import event.ClientPingEvent;
import app.model.BoolHolderB;
import events.PartyVideoMuteClickEvent;
import app.rtc.ConfigWrapper;
import app.rtc.RtcManager;
import app.rtc.ZegoTaggedCanvas;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import codes.ResultCodes;

import com.chika.live.R;
import com.facebook.thrift.TException;

import logging.Logger2;

import im.zego.zegoexpress.constants.ZegoViewMode;

import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.KibanaFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import party.video.control.PartyVideoManager;

import toast.ToastUtils;

/**
 * Acts as the join-view callback target for GroupChatJoinPresenter, so the presenter's mute, quit,
 * video-switch and auto-queue results land in the overrides below.
 */
public class PartyVideoFragment extends Fragment implements GroupChatJoinViewPresenter {

    /**
     * Seat index of the current user while seated, set in acceptGuest and reset to 0 on leaving.
     * muteChatResult uses it as an index into guestAdapter.guestList, and startLocalMedia builds
     * the stream extra from it, so it must be set before either runs.
     */
    private int myPos = 0;
    private PartyVideoGuestAdapter guestAdapter;
    private long roomId;
    private long myUid;
    private long hostUid;
    /**
     * Seat count, which sizes every seat list and picks the grid span. It holds the ResultCodes
     * default until setPartyInfo overwrites it.
     */
    private int guestCount = ResultCodes.defaultCode;
    /**
     * True while the current user holds a seat as a non-host. acceptGuest sets it; removeGuest and
     * the ping check clear it.
     */
    boolean isGuest = false;
    /**
     * Local copy of the room's auto-queue flag. autoQueueResult flips it and fetchChatRoomInfo
     * overwrites it from the server.
     */
    private boolean autoQueue = false;
    /**
     * Created at field initialisation; getLifecycle() is already usable while the fragment is
     * being constructed.
     */
    private IPartyPresenter partyPresenter = new CastPartyPresenter(getLifecycle());
    private GroupChatPresenter groupChatPresenter = new GroupChatJoinPresenter(getContext(), this, getLifecycle());
    private ChatRoomVM chatRoomViewModel;
    /**
     * Seat position mapped to the room data last fetched while the user was host or guest.
     * fetchChatRoomInfo only switches the visibility of a remote container for positions that are
     * missing here, so each such container is touched once until removeGuest or a drop clears it.
     */
    private Map<Integer, ChatRoomResp.ChatRoomData> posToRoomData = new HashMap<>();
    /**
     * Uids whose performMute flag (or, for room-wide mutes, mute flag) is set. isAllMuted compares
     * its size with the guest count, and a seated guest listed here cannot unmute itself.
     */
    private List<Long> performMuteUids = new ArrayList<>();
    /**
     * Uids whose own mute flag is set, kept free of duplicates by updateMuteList.
     */
    private List<Long> muteUids = new ArrayList<>();

    /**
     * Last room response with a non-null list. The media listener walks its list to find which
     * seat a remote uid sits in, so remote video can only be attached after a fetch has succeeded.
     */
    private ChatRoomResp chatRoomResp;

    /**
     * Kept in a field so onDestroyView can remove it in case the first layout pass never ran.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private String zegoToken;
    private String agoraToken;

    @BindView(R.id.recycler_view) TwoWayView guestRecyclerView;

    @Nullable private IGroupChatInitListener groupChatListener;
    private boolean isHost = false;

    /**
     * Stops requestAgoraToken from asking again once a token has arrived. resetState does not
     * clear it.
     */
    private boolean tokenRequested;
    private TokenPresenter tokenPresenter;
    private boolean videoOn;
    /**
     * Engine selector: 0 picks the agoraToken paths, any other value picks the zegoToken paths,
     * and only 1 selects SurfaceView in createVideoView.
     */
    private int rtcType;
    /**
     * Read from the "is_auto_mic" argument and cleared after its single use in fetchChatRoomInfo,
     * so a viewer is sent to the empty-seat flow once at most.
     */
    private boolean isAutoMic = false;

    /**
     * Held so onDestroyView can remove this exact observer from getVoicers().
     */
    private Observer<List<VoicerBean>> guestListObserver;

    /**
     * Media-engine callbacks, registered in onViewCreated and acceptGuest and unregistered in
     * leaveRtc. Only volume, first decoded remote frame and remote video mute do work here; the
     * other overrides call the interface defaults.
     */
    private final IRtc.RtcEngineListener rtcListener = new IRtc.RtcEngineListener() {
        @Override public void onAudioVolumeIndication(final List<VoicerBean> speakers) {
            // Passes the speaker volume list to the adapter so it can animate the talking seats.
            guestAdapter.updateVolumeAnimations(speakers);
        }

        // Finds the seat of the uid whose first frame arrived and puts a fresh render view into
        // that seat's remote container.
        @Override public void onFirstRemoteVideoDecoded(String uid, @Nullable String channel, int width, int height) {
            if (null == chatRoomResp || null == chatRoomResp.list) {
                Logger2.debug("onFirstRemoteVideoDecoded() received but ChatRoomRespData is null or empty.");
                return;
            }
            IRtc mRtcEngine = RtcManager.getInstance().getCurrentEngine();
            if (mRtcEngine == null) {
                return;
            }
            // An unparsable uid leaves 0, which attachRemoteVideo rejects for every seat, so no
            // view gets attached.
            long longUid = 0;
            try {
                longUid = Long.parseLong(uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                int size = chatRoomResp.list.size();
                for (int i = 0; i < size; i++) {
                    ChatRoomResp.ChatRoomData guest = chatRoomResp.list.get(i);
                    // Every entry visited up to and including the match gets this stream id. A
                    // null channel falls back to the room id, e.g. room 42 gives "42".
                    guest.publisherStreamId = channel == null ? String.valueOf(roomId) : channel;
                    // Stops at the first seat that attachRemoteVideo reports as handled.
                    if (attachRemoteVideo(channel, mRtcEngine, longUid, guest)) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows or hides the remote container of the seat whose uid toggled its camera. A uid of 0
        // never matches, and only the first matching seat is handled.
        @Override public void onUserMuteVideo(int uid, boolean muted) {
            if (null == chatRoomResp || null == chatRoomResp.list) {
                return;
            }
            IRtc mRtcEngine = RtcManager.getInstance().getCurrentEngine();
            if (mRtcEngine == null) {
                return;
            }
            int size = chatRoomResp.list.size();
            for (int i = 0; i < size; i++) {
                final ChatRoomResp.ChatRoomData guest = chatRoomResp.list.get(i);
                if (guest != null && guest.uid == uid && uid != 0) {
                    final PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(guest.pos);
                    if (holder != null) {
                        final View remote = holder.getRemoteContainer();
                        if (remote != null) {
                            // Posted to the container's message queue so the visibility change
                            // runs on the UI thread after pending layout work.
                            remote.post(new Runnable() {
                                @Override public void run() {
                                    // The holder may have been rebound to an empty seat before the
                                    // runnable runs; then the container is left alone.
                                    if (holder.getCurrentGuest() == null) {
                                        return;
                                    }
                                    remote.setVisibility(muted ? View.GONE : View.VISIBLE);
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }

        // The remaining callbacks only call the interface defaults.
        @Override public void onLeaveChannel() {
            IRtc.RtcEngineListener.super.onLeaveChannel();
        }

        @Override public void onUserJoined(int uid) {
            IRtc.RtcEngineListener.super.onUserJoined(uid);
        }

        @Override public void onVideoSizeChanged(String mSDKSfuId, boolean localView, long uid, int width, int height, int rotation) {
            IRtc.RtcEngineListener.super.onVideoSizeChanged(mSDKSfuId, localView, uid, width, height, rotation);
        }

        @Override public void onStreamMessage(int uid, long streamId, byte[] data) {
            IRtc.RtcEngineListener.super.onStreamMessage(uid, streamId, data);
        }

        @Override public void onUserOffline(int uid, String reason) {
            IRtc.RtcEngineListener.super.onUserOffline(uid, reason);
        }

        @Override public void onStreamPlayerStop(long range, long elapsed) {
            IRtc.RtcEngineListener.super.onStreamPlayerStop(range, elapsed);
        }

        @Override public void onRtcTransformState(double frameRate, double bitrate) {
            IRtc.RtcEngineListener.super.onRtcTransformState(frameRate, bitrate);
        }

        @Override public void onRequestToken(String serviceType, String error) {
            IRtc.RtcEngineListener.super.onRequestToken(serviceType, error);
        }

        @Override public void onRequestToken() {
            IRtc.RtcEngineListener.super.onRequestToken();
        }

        @Override public void onJoinChannelSuccess(String channel, int uid) {
            IRtc.RtcEngineListener.super.onJoinChannelSuccess(channel, uid);
        }

        @Override public void onJoinChannelExSuccess(String channel, int uid) {
            IRtc.RtcEngineListener.super.onJoinChannelExSuccess(channel, uid);
        }
    };

    /**
     * Receives room group messages from the RTM provider; registered in onViewCreated and removed
     * in onDestroyView.
     */
    private PushListener groupMsgListener = new PushListener() {

        @Override
        public void push_group_msg(long groupId, long fromUid, byte msgType, String msgData, long msgTime, int type) throws TException {
            super.push_group_msg(groupId, fromUid, msgType, msgData, msgTime, type);
            // Only message type 106 with action "videoChat" is handled; its "operate" field picks
            // the handler in handleGroupMessage.
            if (msgType == 106) {
                try {
                    JSONObject jsonObject = new JSONObject(msgData);
                    String action = jsonObject.getString("action");
                    switch (action) {
                        case "videoChat":
                            String operate = jsonObject.getString("operate");
                            // Moves to the main-thread executor because handling ends in adapter
                            // and view updates. The lambda captures the parsed JSON object, which
                            // is not touched again on this thread.
                            StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(() -> dispatchAction(operate, jsonObject));
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void dispatchAction(String operate, JSONObject jsonObject) {
            PartyVideoFragment.this.handleGroupMessage(operate, jsonObject);
        }
    };

    /**
     * Uses two columns, or three for the two larger guestCount codes, with vertical scrolling
     * turned off so every seat stays in the fixed-height grid. Returns the span count so the
     * adapter can size its items to match.
     */
    private int setupGuestLayout() {
        int spanCount = 2;
        if (guestCount == ResultCodes.code8192 || guestCount == ResultCodes.code16384) {
            spanCount = 3;
        }
        SpannableGridLayoutManager layoutManager = new SpannableGridLayoutManager(
            TwoWayLayoutManager.Orientation.VERTICAL, spanCount, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        guestRecyclerView.setLayoutManager(layoutManager);
        return spanCount;
    }

    /**
     * Returns false when this guest is not the uid (or the uid is 0), so the caller keeps
     * searching. Returns true once the uid matches, even when the holder or container is missing
     * and only a log is sent, which ends the caller's search.
     */
    private boolean attachRemoteVideo(String mediaId, IRtc mRtcEngine, long longUid, ChatRoomResp.ChatRoomData guest) {
        if (guest == null || guest.uid != longUid || longUid == 0) {
            return false;
        }
        final PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(guest.pos);
        if (holder != null) {
            final ConstraintLayout remote = holder.getRemoteContainer();
            if (remote != null) {
                // The view swap is posted to the container's queue, so the holder is re-read
                // inside the runnable in case it was rebound meanwhile.
                remote.post(new Runnable() {
                    @Override public void run() {
                        try {
                            holder.showGuest();
                            ChatRoomResp.ChatRoomData chatRoomData = holder.getCurrentGuest();
                            if (chatRoomData == null) {
                                Logger2.warn("attachRemoteVideoCanvas(): holder.getChatRoomData() is null");
                                return;
                            }
                            // The render view is still attached while the guest's video is muted;
                            // only the container is hidden, so unmuting needs just a visibility
                            // change.
                            remote.setVisibility(chatRoomData.isVideoMute() ? View.GONE : View.VISIBLE);
                            View localVideo = createVideoView();
                            // Clears the previous render view so each seat holds a single view
                            // bound to the engine.
                            remote.removeAllViews();
                            remote.addView(localVideo, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                            // Zego binds by stream id through a tagged canvas, while the other
                            // engine binds by uid in a VideoCanvas with render mode 1; the long
                            // uid is narrowed to int there, so only its low 32 bits are passed.
                            if (mRtcEngine instanceof ZegoRtcEngine) {
                                ZegoTaggedCanvas canvas = createRemoteCanvas(mediaId, localVideo);
                                mRtcEngine.setupRemoteVideo(new ConfigWrapper<ZegoTaggedCanvas>(canvas));
                            } else {
                                mRtcEngine.setupRemoteVideo(new ConfigWrapper<VideoCanvas>(new VideoCanvas(localVideo, 1, (int) longUid)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                KibanaFactory.createKibana("PartyVideo").rootSubFlow("attachRemoteVideoCanvas")
                    .rootFlowMsg("remoteContainer not found for position %d, uid = %d", guest.pos, longUid)
                    .send();
            }
        } else {
            KibanaFactory.createKibana("PartyVideo").rootSubFlow("attachRemoteVideoCanvas")
                .rootFlowMsg("PartyGuestViewHolder not found for position %d, uid = %d", guest.pos, longUid)
                .send();
        }
        return true;
    }

    /**
     * Switches the user to the publishing role. For rtcType 0 that is all it does; otherwise it
     * first sets extra info built from myPos, so myPos must already hold the new seat.
     */
    private void startLocalMedia(String token) {
        if (rtcType == 0) {
            PartyVideoManager.getInstance().setClientRole(true);
        } else {
            PartyVideoManager.getInstance().setExtraInfo(JsonUtils.toJson(PartyVideoManager.getInstance().createStreamExt(myPos)));
            PartyVideoManager.getInstance().setClientRole(true);
        }

    }

    /**
     * rtcType 1 renders into a SurfaceView, every other value into a TextureView.
     */
    private View createVideoView() {
        if (rtcType == 1) {
            return new SurfaceView(getContext());
        } else {
            return new TextureView(getContext());
        }
    }

    @NonNull private ZegoTaggedCanvas createRemoteCanvas(String mediaId, View localVideo) {
        ZegoTaggedCanvas canvas = new ZegoTaggedCanvas(localVideo, mediaId);
        // Fills the whole seat with the remote picture instead of letterboxing it.
        canvas.viewMode = ZegoViewMode.SCALE_TO_FILL;
        return canvas;
    }

    /**
     * Dispatches a "videoChat" push by its operate value. The opt* getters return "" or 0 for
     * missing keys, so a push without "videoMute" behaves as videoMute 0, and a mute push without
     * "guestUid" becomes a room-wide mute in onMuteGuest.
     */
    private void handleGroupMessage(String operate, JSONObject jsonObject) {
        switch (operate) {
            case "accept":
                String token;

                // Picks the token field that matches the active engine: "agoraToken" for rtcType
                // 0, "zegoToken" otherwise.
                if(rtcType == 0){
                    token = jsonObject.optString("agoraToken");
                }else {
                    token = jsonObject.optString("zegoToken");
                }


                acceptGuest(jsonObject.optLong("uid"), jsonObject.optInt("pos"), token,
                    jsonObject.optInt("videoMute"));
                break;
            case "quit":
                removeGuest(jsonObject.optLong("guestUid"));
                break;
            case "mute":
                onMuteGuest(jsonObject.optLong("guestUid"), jsonObject.optInt("mute"), jsonObject.optInt("videoMute"),
                    jsonObject.optInt("performMute"));
                break;
            default:
                break;
        }
    }

    /**
     * Sends a log carrying a fresh RuntimeException only to capture the calling stack, then stops
     * and releases the engine channel named after roomId. onDestroyView calls this before
     * resetState zeroes roomId, which keeps the channel name correct.
     */
    private void leaveRtc() {
        KibanaFactory.createKibana(getClass().getSimpleName())
            .rootSubFlow("doLogoOutZego")
            .addExceptionInfo("stack", new RuntimeException())
            .send();
        String channelName = String.valueOf(roomId);
        PartyVideoManager.getInstance().stopEngine(channelName);
        PartyVideoManager.getInstance().unregisterListener(rtcListener);
        PartyVideoManager.getInstance().release(channelName);
        // Records when the user left; onDestroyView then overwrites this with 0.
        PartyVideoManager.getInstance().setLastQuitTime(System.currentTimeMillis());
    }

    /**
     * Switches the seat's holder to the empty-seat look (reset) or the guest look and returns its
     * remote container. Returns null when the position has no bound holder, for example while it
     * is off screen or not yet laid out.
     */
    private ViewGroup findRemoteContainer(final int position, boolean reset) {
        PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(position);
        ViewGroup viewGroup = null;
        if (holder != null) {
            if (reset) {
                holder.showSofa(position);
            } else {
                holder.showGuest();
            }
            viewGroup = holder.getRemoteContainer();
        }

        return viewGroup;
    }

    private PartyVideoGuestAdapter.PartyGuestViewHolder findGuestViewHolder(int position) {
        // The RecyclerView returns null for positions that are not laid out, so every caller here
        // null-checks the result.
        RecyclerView.ViewHolder viewHolder = guestRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof PartyVideoGuestAdapter.PartyGuestViewHolder) {
            return (PartyVideoGuestAdapter.PartyGuestViewHolder)viewHolder;
        }

        return null;
    }

    /**
     * Fills the caller's empty list with exactly guestCount seats ordered by position and
     * publishes it through getRoomList. With guestCount 4 and guests at positions 0 and 2 it
     * yields [guest0, blank1, guest2, blank3]. Guests whose position is guestCount or above are
     * left out, and when two entries share a position the later one wins.
     */
    private void fillGuestList(List<ChatRoomResp.ChatRoomData> guestList) {
        if (guestList == null) {
            return;
        }
        if (chatRoomResp != null && chatRoomResp.list != null) {
            HashMap<Integer, ChatRoomResp.ChatRoomData> mapGuests = new HashMap<>();
            for (ChatRoomResp.ChatRoomData guest : chatRoomResp.list) {
                mapGuests.put(guest.pos, guest);
            }
            // Positions go upward from 0, so each add lands at the current list size; a non-empty
            // list passed in would shift every seat.
            for (int pos = 0; pos < guestCount; pos++) {
                if (mapGuests.get(pos) == null) {
                    ChatRoomResp.ChatRoomData data = new ChatRoomResp.ChatRoomData();
                    data.pos = pos;
                    guestList.add(pos, data);
                } else {
                    guestList.add(mapGuests.get(pos).getPos(), mapGuests.get(pos));
                }
            }
        } else {
            // Before any room response exists the seats are blank and keep the default pos of a
            // new ChatRoomData.
            for (int i = 0; i < guestCount; i++) {
                guestList.add(i, new ChatRoomResp.ChatRoomData());
            }
        }

        chatRoomViewModel.getRoomList().setValue(guestList);
    }

    /**
     * Builds the first seat list shown before room info arrives. For a host, seat 0 is filled with
     * its own uid and nickname so the local preview seat looks occupied at once; every other seat
     * is blank.
     */
    @NotNull private List<ChatRoomResp.ChatRoomData> createEmptyGuestList() {
        List<ChatRoomResp.ChatRoomData> dataList = new ArrayList<>();
        for (int i = 0; i < guestCount; i++) {
            ChatRoomResp.ChatRoomData data = new ChatRoomResp.ChatRoomData();
            // host
            if (i == 0 && isHost) {
                data.uid = UserManager.getUid();
                data.nick = PersonalInfoHandler.getUserInfo().getNickName();
                data.pos = i;
            }
            dataList.add(i, data);
        }
        return dataList;
    }

    /**
     * Only a non-host fetches a token here, and only until one has arrived. On success it reports
     * player mode 0 to the listener and joins the engine without publishing, under the stream name
     * roomId_myUid, e.g. room 42 and uid 7 give "42_7".
     */
    private void requestAgoraToken() {
        if (!isHost && !tokenRequested) {
            // 申请Token
            tokenPresenter.requestNewToken(false, rtcType == 0, roomId, new ITokenPresenter.OnTokenRefreshListener() {
                @Override public void onRefreshAgoraToken(String token) {
                    // The flag is set when the token comes back, not when it is requested, so
                    // fetches that complete before then may request again.
                    tokenRequested = true;
                    if (groupChatListener != null) {
                        groupChatListener.onChangePlayer(0);
                    }
                    PartyVideoManager.getInstance().setStreamConfig(false, "", guestCount);
                    PartyVideoManager.getInstance().joinEngine(false, roomId,
                        roomId + "_" + myUid,
                        token,
                        null);
                }
            });
        }
    }

    /**
     * 处理单个单个静音
     */
    private void updateGuestMute(int pos, ChatRoomResp.ChatRoomData guest, int mute) {
        // Applies a room-wide mute flag to one seat. Empty seats (uid 0 or less) are skipped, and
        // the flag is recorded in performMuteUids, the list isAllMuted counts.
        if (guest == null) {
            return;
        }
        if (guestAdapter != null) {
            List<ChatRoomResp.ChatRoomData> guestList = guestAdapter.guestList;
            if (guestList != null && !guestList.isEmpty()) {
                if (guest.uid <= 0) {
                    return;
                }
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(pos);
                if (guest.mute != mute) {
                    guest.mute = mute;
                }
                updateMuteList(guest.uid, guest.isMute(), performMuteUids);
                guestAdapter.guestList.set(pos, guest);
                if (holder != null) {
                    holder.refreshInfo();
                }
                // When the seat belongs to the current user and they are not the host, the engine
                // mute is applied as well as the display.
                if (!isHost && guest.uid == UserManager.getUid()) {
                    PartyVideoManager.getInstance().setRemoteAudioMuted(guest.isMute());
                }
            }
        }
    }

    /**
     * 静音回调
     */
    @Override public void muteChatResult(long uid, int mute, CodeFpnnResponse response) {
        // Acts only on a successful response (code 0) for a non-zero uid.
        if (response != null && response.code == 0 && uid != 0) {
            if (uid == myUid) {
                // Reads the user's own seat by myPos, which must still be a valid seat index here.
                ChatRoomResp.ChatRoomData guest = guestAdapter.guestList.get(myPos);
                guest.mute = mute;
                updateMuteList(guest.uid, guest.isMute(), muteUids);
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(myPos);
                if (holder != null) {
                    holder.refreshInfo();
                }
                // The engine mute follows the requested value, where 1 means muted.
                PartyVideoManager.getInstance().setAudioMuted(mute == 1);
                if (isHost) {
                    // The host gets a long toast for its own change, a guest a short one.
                    ToastUtils.makeText(getContext(), mute == 1 ? R.string.videoparty_mike_closed : R.string.videoparty_mike_opened, Toast.LENGTH_LONG).show();
                } else {
                    if (mute == 1) {
                        ToastUtils.makeText(getContext(), R.string.videoparty_mike_closed, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(getContext(), R.string.videoparty_mike_opened, Toast.LENGTH_SHORT).show();
                    }
                }
                // Posts the new own mute state on the EventBus for other screens.
                EventBus.getDefault().post(new BoolHolderB(mute == 1));
            } else if (isHost) {
                if (mute == 1) {
                    ToastUtils.makeText(getContext(), R.string.videoparty_mike_closed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(getContext(), R.string.videoparty_mike_opened, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 摄像头开关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onCameraEvent(CameraSwitchEvent event) {
        // Forwards the event value as the user's new video mode; nothing is sent before the
        // presenter exists.
        if (event == null || groupChatPresenter == null) {
            return;
        }
        groupChatPresenter.switchVideoModel(myUid, 1, event.getValue());
    }

    /**
     * Observer target for the voicers LiveData, which is observed from onCreate before
     * onViewCreated creates the adapter; hence the null check.
     */
    private void onAudioVolume(final List<VoicerBean> speakers) {
        if(this.guestAdapter == null){
            return;
        }
        guestAdapter.updateVolumeAnimations(speakers);
    }

    /**
     * Opens the finish page in mode 1 with the user's own cover, uid and the room id, then closes
     * the current activity.
     */
    private void jumpToFinishPage() {
        Intent intent = new Intent(getActivity(), GarleTraActivity.class);
        intent.putExtra("live_finish_mode", 1);
        intent.putExtra("portrait_url", PersonalInfoHandler.getUserInfo().getCoverUrl());
        intent.putExtra("anchor_uid", PersonalInfoHandler.getUserInfo().getUid());
        intent.putExtra("stream_id", roomId);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Rebinds a remote seat's video when its holder no longer shows it. The current user's seat is
     * skipped because it uses the local preview. A missing stream id is filled to match the
     * publish name: Zego gets roomId_uid, e.g. "42_9" for room 42 and uid 9, and other engines get
     * the room id "42".
     */
    private void reattachRemoteVideo(ChatRoomResp.ChatRoomData data, IRtc mRtcEngine) {
        KibanaFactory.createKibana("PartyVideo").rootSubFlow("reAttachRemoteVideoSurface").send();
        if (data != null && data.uid != UserManager.getUid() && mRtcEngine != null) {
            if (TextUtils.isEmpty(data.publisherStreamId)) {
                if (mRtcEngine instanceof ZegoRtcEngine) {
                    data.publisherStreamId = roomId + "_" + data.uid;
                } else {
                    data.publisherStreamId = String.valueOf(roomId);
                }
            }
            attachRemoteVideo(data.publisherStreamId, mRtcEngine, data.uid, data);
        }
    }

    /**
     * setup host preview
     */
    private void setupLocalVideo() {
        if (isHost) {
            PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(0);
            if (holder != null) {
                FrameLayout frameLayout = holder.getLocalVideoView();
                String extra = JsonUtils.toJson(PartyVideoManager.getInstance().createStreamExt(0));
                PartyVideoManager.getInstance().joinEngine(true, roomId,
                    roomId + "_" + myUid,
                    rtcType == 0 ? agoraToken : zegoToken,
                    extra);
                // PartyMoreListener switches the holder to the guest look once the preview reports
                // it is ready.
                PartyVideoManager.getInstance().startPreview(frameLayout, new PartyMoreListener(holder));
            }
        }
    }

    /**
     * 上麦
     *
     * @param uid 用户id
     * @param token token
     * @param videoMute 初始化摄像头状态
     */
    public void acceptGuest(final long uid, final int pos, String token, int videoMute) {
        // Only the current user's own acceptance changes media state; for any other uid this
        // method only triggers the room refresh at its end.
        if (uid == myUid) {
            isGuest = true;
            myPos = pos;
            if (groupChatListener != null) {
                groupChatListener.onChangePartyVideoMuteIcon(true);
            }
            // Registering again re-attaches the media listener, which leaveRtc removes.
            PartyVideoManager.getInstance().registerListener(rtcListener);
            PartyVideoManager.getInstance().setStreamConfig(false, "", guestCount);
            // videoMute 0 starts publishing without a preview and marks the holder video-muted;
            // any other value clears the local view and starts the camera preview.
            // fetchChatRoomInfo passes 0 for a video-muted seat. In the second branch nothing
            // starts when the holder is missing.
            if (videoMute == 0) {
                startLocalMedia(token);
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(myPos);
                if (holder != null) {
                    holder.setVideoMute(1);
                    holder.showGuest();
                }
            } else {
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(myPos);
                if (holder != null) {
                    startLocalMedia(token);
                    final FrameLayout frameLayout = holder.getLocalVideoView();
                    frameLayout.removeAllViews();
                    PartyVideoManager.getInstance().startPreview(frameLayout, new PartyMoreListener(holder));
                    holder.showGuest();
                }
            }
        }
        // Every accept, whether of this user or of another, refreshes room info without the
        // refresh tip so every seat redraws.
        fetchChatRoomInfo(false);
    }

    /**
     * 处理房间静音
     */
    public void onMuteGuest(long guestUid, int mute, int videoMute, int performMute) {

        if (guestAdapter != null && guestAdapter.guestList != null) {
            if (guestUid != 0) {
                // The host ignores pushes about its own seat; its mute is handled through
                // muteChatResult instead.
                if (isHost && guestUid == myUid) {
                    return;
                }
                for (int i = 0; i < guestAdapter.guestList.size(); i++) {
                    ChatRoomResp.ChatRoomData curGuest = guestAdapter.guestList.get(i);
                    if (curGuest.uid == guestUid) {
                        updateGuestState(i, curGuest, mute, videoMute, performMute);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < guestAdapter.guestList.size(); i++) {
                    ChatRoomResp.ChatRoomData curGuest = guestAdapter.guestList.get(i);
                    if (curGuest.uid != hostUid) {
                        updateGuestMute(i, curGuest, mute);
                    }
                }
            }
        }

    }

    /**
     * 下麦
     */
    public void removeGuest(final long guestUid) {
        if (guestAdapter != null && guestAdapter.guestList != null) {

            for (ChatRoomResp.ChatRoomData guest : guestAdapter.guestList) {
                if (guest.uid == guestUid) {
                    ChatRoomResp.ChatRoomData data = new ChatRoomResp.ChatRoomData();
                    data.pos = guest.getPos();
                    // The blank replacement keeps the seat's position so later lookups by pos
                    // still find it.
                    guestAdapter.guestList.set(data.pos, data);
                    guestAdapter.notifyItemChanged(data.pos);
                    posToRoomData.remove(guest.getPos());
                    PartyLiveRoomData partyLiveRoomData = chatRoomViewModel.getPartyLiveRoomData().getValue();
                    if (partyLiveRoomData != null) {
                        List<ChatRoomResp.ChatRoomData> guestList = partyLiveRoomData.guestList;
                        if (guestList != null && !guestList.isEmpty()) {
                            // Removes the leaver from the view model's guest list through the
                            // iterator, which avoids a ConcurrentModificationException.
                            for (Iterator<ChatRoomResp.ChatRoomData> iterator = partyLiveRoomData.guestList.iterator();
                                 iterator.hasNext(); ) {
                                if (iterator.next().uid == guestUid) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if (partyLiveRoomData != null && guestUid == myUid) {
                        partyLiveRoomData.isGuest = false;
                        AppState.gameOpen = false;
                        myPos = 0;
                    }
                    chatRoomViewModel.getPartyLiveRoomData().setValue(partyLiveRoomData);
                    chatRoomViewModel.getRoomList().setValue(guestAdapter.guestList);
                    // Cleanup only for the current user: records the quit time, releases the
                    // capture, switches to the audience role, empties the local preview and hides
                    // the mute icon.
                    if (guestUid == myUid) {
                        isGuest = false;
                        posToRoomData.clear();
                        PartyVideoManager.getInstance().setLastQuitTime(System.currentTimeMillis());
                        PartyVideoManager.getInstance().releaseCapture();
                        PartyVideoManager.getInstance().setClientRole(false);
                        PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(guest.pos);
                        if (holder != null) {
                            holder.getLocalVideoView().removeAllViews();
                        }
                        if (groupChatListener != null) {
                            groupChatListener.onChangePartyVideoMuteIcon(false);
                        }
                    }

                } else if (guest.uid > 0) {
                    guestAdapter.notifyItemChanged(guest.pos);
                }

                if (guestAdapter != null) {
                    // Recomputed on every loop pass, so it ends up reflecting whether any seat is
                    // still empty after the removal.
                    chatRoomViewModel.setMuted(guestAdapter.hasEmptySeat());
                }
            }
        }
    }

    /**
     * 退出房间,重置状态
     */
    public void resetState() {
        roomId = 0L;
        groupChatListener = null;
        isHost = false;
        chatRoomResp = null;
    }

    public void setGroupChatListener(@Nullable IGroupChatInitListener groupChatListener) {
        this.groupChatListener = groupChatListener;
    }

    /**
     * Must run before onViewCreated, which reads isHost, guestCount, hostUid and videoOn to build
     * the grid and set the initial video state.
     */
    public void setPartyInfo(boolean isHost, long roomId, int guestCount, String zegoToken, String agoraToken, long hostUid, boolean videoIsOn) {
        this.isHost = isHost;
        this.roomId = roomId;
        this.guestCount = guestCount;
        this.zegoToken = zegoToken;
        this.agoraToken = agoraToken;
        this.hostUid = hostUid;
        this.videoOn = videoIsOn;
    }

    /**
     * 更新相根据标志位更新数据
     */
    private void updateGuestState(int pos, ChatRoomResp.ChatRoomData guest, int mute, int videoMute, int performMute) {
        if (guest == null) {
            return;
        }
        if (guestAdapter != null) {
            List<ChatRoomResp.ChatRoomData> guestList = guestAdapter.guestList;
            if (guestList != null && !guestList.isEmpty()) {
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(pos);
                guest.mute = mute;
                updateMuteList(guest.uid, guest.isMute(), muteUids);
                if (guest.videoMute != videoMute) {
                    guest.videoMute = videoMute;
                }
                guest.performMute = performMute;
                updateMuteList(guest.uid, guest.isPerformMute(), performMuteUids);
                // For the current non-host user, the engine mute follows performMute rather than
                // the user's own mute flag.
                if (!isHost && guest.uid == UserManager.getUid()) {
                    PartyVideoManager.getInstance().setRemoteAudioMuted(guest.isPerformMute());
                }
                guestAdapter.guestList.set(pos, guest);
                if (holder != null) {
                    holder.refreshInfo();
                } else {
                    KibanaLogBuilder.create("party-video")
                        .addDetailInfo("sub-flow", "updateAdapterItem")
                        .addDetailInfo("flow-msg", "viewHolder is null")
                        .send();
                }
            }
        }
    }

    /**
     * Attaches an empty arguments bundle so getArguments() is non-null and "is_auto_mic" reads as
     * false unless the caller adds it.
     */
    public static PartyVideoFragment newInstance() {
        final PartyVideoFragment fragment = new PartyVideoFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void joinResult(CodeFpnnResponse resp) {
        GroupChatJoinViewPresenter.super.joinResult(resp);
    }

    @Override public void quiteChatResult(long uid, CodeFpnnResponse response) {
        // A successful quit clears that uid's seat at once instead of waiting for the push.
        if (response != null && response.code == 0) {
            removeGuest(uid);
        }
    }

    @Override
    public void switchVideoResult(int receive, CodeFpnnResponse response) {
        if (response != null && response.code == 0) {
            if (receive == 1) {
                PartyVideoManager.getInstance().pauseCapture();
                PartyVideoManager.getInstance().setVideoMuted(false);
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(myPos);
                if (holder != null) {
                    holder.setVideoMute(1);
                    holder.refreshInfo();
                }
            } else {
                PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(myPos);
                if (holder != null) {
                    holder.setVideoMute(0);
                    final FrameLayout frameLayout = holder.getLocalVideoView();
                    frameLayout.removeAllViews();
                    PartyVideoManager.getInstance().startPreview(frameLayout, new PartyMoreListener(holder));
                }
            }
        }
    }

    /**
     * The mute button only acts for seated users. A guest listed in performMuteUids gets a toast
     * instead of a request; otherwise the request is the opposite of the engine's current mute
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMuteEvent(PartyVideoMuteClickEvent event) {
        if (isHost || isGuest) {
            if(isGuest && performMuteUids.contains(myUid)){
                Toast.makeText(getContext(), R.string.videoparty_toast_turnoff_host,
                    Toast.LENGTH_SHORT).show();
            }else {
                boolean isLocalMuted = PartyVideoManager.getInstance().isAudioMuted();
                muteGuest(myUid, isLocalMuted);
            }

        }

    }

    /**
     * Sends the opposite of the given state: muted asks for 0 (unmute), unmuted asks for 1 (mute).
     */
    private void muteGuest(long uid, boolean isLocalMuted) {
        if (isLocalMuted) {
            groupChatPresenter.muteChat(true, uid, 0, 0);
        } else {
            groupChatPresenter.muteChat(true, uid, 0, 1);
        }
    }

    /**
     * On each client ping a seated non-host checks whether it is still on the server's seat list.
     * If a non-empty list no longer contains the user, it is treated as dropped: local publishing
     * stops, both mute lists drop the user, a ChatStateEvent(2) is posted and the grid is rebuilt
     * as a viewer. An empty or missing list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onClientPingEvent(ClientPingEvent event) {
        if (isGuest && !isHost) {
            // No fetch is made while the network is off, so a temporary outage cannot be read as
            // removal.
            if (!NetworkUtils.isEnabled()) {
                return;
            }
            partyPresenter.doGetChatRoomInfo(false, true, new IPartyPresenter.OnViewCallBack() {
                @Override public void doCallBackIsCanMuti(CanGroupChatResp response) {
                    IPartyPresenter.OnViewCallBack.super.doCallBackIsCanMuti(response);
                }

                @Override public void doCallBackIsCanError() {
                    IPartyPresenter.OnViewCallBack.super.doCallBackIsCanError();
                }

                @Override public void doCallBackFailed() {
                    IPartyPresenter.OnViewCallBack.super.doCallBackFailed();
                }

                @Override public void doCallBackChatRoomInfo(boolean result, ChatRoomResp response) {
                    if (isHost) {
                        return;
                    }
                    if (response != null && response.list != null && !response.list.isEmpty()) {
                        boolean isInList = false;
                        for (int i = 0; i < response.list.size(); i++) {
                            if (response.list.get(i).uid == UserManager.getUid()) {
                                isInList = true;
                                break;
                            }
                        }
                        if (!isInList) {
                            PartyVideoManager.getInstance().releaseCapture();
                            PartyVideoManager.getInstance().setClientRole(false);
                            isGuest = false;
                            posToRoomData.clear();
                            chatRoomResp = response;
                            updateMuteList(myUid, false, muteUids);
                            updateMuteList(myUid, false, performMuteUids);
                            EventBus.getDefault().post(new ChatStateEvent(2));
                            updateRoomData(response.list);
                            final List<ChatRoomResp.ChatRoomData> guestList = new ArrayList<>();
                            fillGuestList(guestList);
                            guestAdapter.setGuests(getContext(), guestList);
                            // After the rebuild the user is a viewer, so every occupied seat in
                            // the new response is re-rendered and its remote video reattached.
                            if (!isHost && !isGuest && chatRoomResp != null && chatRoomResp.list != null
                                && !chatRoomResp.list.isEmpty()) {
                                try {
                                    IRtc mRtcEngine = RtcManager.getInstance().getCurrentEngine();
                                    if (mRtcEngine != null) {
                                        for (ChatRoomResp.ChatRoomData data : chatRoomResp.list) {
                                            if (data != null && data.uid != 0) {
                                                guestAdapter.notifyItemChanged(data.getPos());
                                                reattachRemoteVideo(data, mRtcEngine);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (groupChatListener != null) {
                                groupChatListener.onChangePartyVideoMuteIcon(false);
                            }
                            try {
                                KibanaLogBuilder.create("PartyVideoOffLine").addRootInfo("sub-flow", JsonUtils.toJson(response)).send();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override public void onBarleyResult(long uid) {
                    IPartyPresenter.OnViewCallBack.super.onBarleyResult(uid);
                }

                @Override public void doCallBackErrorStatus(ErrorStatus errorStatus) {
                    // Only this error code with the host flag set leads to the finish page.
                    if (errorStatus.code == 100018 && isHost) {
                        jumpToFinishPage();
                    }
                }

                @Override public void doCallBackCode(int code) {
                    IPartyPresenter.OnViewCallBack.super.doCallBackCode(code);
                }
            });
        }
    }

    /**
     * Rebuilds PartyLiveRoomData from the server list and stores it in the activity-scoped view
     * model. The host entry is the user's own uid when they host, otherwise the RTM anchor id;
     * every other entry goes to guestList. The user's own non-host entry also sets myData, isGuest
     * and AppState.gameOpen. Each entry updates both mute lists.
     */
    private void updateRoomData(List<ChatRoomResp.ChatRoomData> roomDatas) {
        if (roomDatas == null) {
            return;
        }
        ChatRoomVM vm = new ViewModelProvider(ContextUtils.getFragmentActivity(getContext())).get(ChatRoomVM.class);
        PartyLiveRoomData partyLiveRoomData = new PartyLiveRoomData();
        partyLiveRoomData.guestList = new ArrayList<>();
        partyLiveRoomData.uidToRoomData = new HashMap<>();
        for (int index = 0; index < roomDatas.size(); index++) {
            ChatRoomResp.ChatRoomData curData = roomDatas.get(index);
            partyLiveRoomData.uidToRoomData.put(curData.uid, curData);
            if (curData.uid == myUid && isHost) {
                curData.isHost = true;
                partyLiveRoomData.hostData = curData;
            } else if(curData.uid == RtmRoomManager.getAnchorId() && !isHost){
                curData.isHost = true;
                partyLiveRoomData.hostData = curData;
            } else {
                if (curData.uid == myUid) {
                    AppState.gameOpen = true;
                    partyLiveRoomData.myData = curData;
                    partyLiveRoomData.isGuest = true;
                    partyLiveRoomData.guestList.add(curData);
                } else {
                    partyLiveRoomData.guestList.add(curData);
                }
            }
            updateMuteList(curData.uid, curData.isMute(), muteUids);
            updateMuteList(curData.uid, curData.isPerformMute(), performMuteUids);
        }
        // True when the list leaves a seat empty, for example 3 entries with guestCount 4.
        vm.setMuted(roomDatas.size() < guestCount);
        vm.getPartyLiveRoomData().setValue(partyLiveRoomData);
    }

    /**
     * Adds the uid when muted and absent, removes it when unmuted and present, so each uid appears
     * once at most. Because uid is a long, remove takes the boxed-object overload and removes the
     * value, not an index.
     */
    private void updateMuteList(long uid, boolean mute, List<Long> list) {
        if (!list.contains(uid) && mute) {
            list.add(uid);
        } else if(list.contains(uid) && !mute) {
            list.remove(uid);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Activity-scoped, so this view model is shared with the containing activity and its other
        // fragments.
        chatRoomViewModel = new ViewModelProvider(getActivity()).get(ChatRoomVM.class);
        PartyLiveRoomData partyLiveRoomData = new PartyLiveRoomData();
        // Starts from an empty room data object so isAllMuted and removeGuest find a value before
        // the first fetch.
        chatRoomViewModel.getPartyLiveRoomData().setValue(partyLiveRoomData);
        guestListObserver = guestList -> onAudioVolume(guestList);
        // Observes with the fragment as owner, so updates stop when the fragment is destroyed;
        // onDestroyView also removes the observer.
        chatRoomViewModel.getVoicers().observe(PartyVideoFragment.this, guestListObserver);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_video, container, false);
        // Binds guestRecyclerView, which every seat lookup in this class relies on.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs leaveRtc before resetState because leaveRtc needs roomId for the channel name. The quit
     * time leaveRtc records is then reset to 0.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RtmRoomManager.getRtmProvider().removeListener(groupMsgListener);
        leaveRtc();
        PartyVideoManager.getInstance().setLastQuitTime(0);
        if (guestRecyclerView != null && guestRecyclerView.getViewTreeObserver() != null) {
            guestRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (guestListObserver != null) {
            chatRoomViewModel.getVoicers().removeObserver(guestListObserver);
        }
        resetState();
    }

    @Override public void bindJoinList(JoinApplyListResp response) {
        GroupChatJoinViewPresenter.super.bindJoinList(response);
    }

    @Override public void cancelJoinResult(CodeFpnnResponse response) {
        GroupChatJoinViewPresenter.super.cancelJoinResult(response);
    }

    @Override public void refuseJoinResult(CodeFpnnResponse response, long uid) {
        GroupChatJoinViewPresenter.super.refuseJoinResult(response, uid);
    }

    @Override public void autoQueueResult() {
        // Flips the local flag rather than reading the result, and stores the new value in
        // preferences.
        autoQueue = !autoQueue;
        PreferenceStore2.getInstance().putBoolean("CAST_LINE_UP_AUTO_PARTY_VIDEO", autoQueue);
    }



    /**
     * Preview callback for one seat's holder, used by every startPreview call in this class.
     */
    private class PartyMoreListener implements OnPartyVideoMoreListener {

        private PartyVideoGuestAdapter.PartyGuestViewHolder holder;

        public PartyMoreListener(PartyVideoGuestAdapter.PartyGuestViewHolder holder) {
            this.holder = holder;
        }

        private void refreshHolder() {
            holder.showGuest();
        }

        @Override public void onClickPosition(PartyVideoMoreModel moreModel) {
            OnPartyVideoMoreListener.super.onClickPosition(moreModel);
        }

        @Override
        public void onPreviewOk() {
            // The preview callback can come from a non-UI thread, so the holder update is moved to
            // the main thread.
            StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(() -> refreshHolder());
        }
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RtmRoomManager.getRtmProvider().addListener(groupMsgListener);
        if (getArguments() != null) {
            isAutoMic = getArguments().getBoolean("is_auto_mic");
        }
        tokenPresenter = new TokenPresenter(getLifecycle());
        myUid = UserManager.getUid();
        // No item animator, so seat refreshes do not flash on every notifyItemChanged.
        guestRecyclerView.setItemAnimator(null);
        guestRecyclerView.setHasFixedSize(true);
        int spanCount = setupGuestLayout();
        // Adapter
        guestAdapter = new PartyVideoGuestAdapter();
        // groupChatListener must be set before this point; a later setGroupChatListener does not
        // reach the adapter.
        guestAdapter.setListeners(groupChatListener, clickListener);
        List<ChatRoomResp.ChatRoomData> guestList = createEmptyGuestList();
        // The grid height is set to the display's short side and reported to the listener so the
        // surrounding layout can place itself.
        int groupChatHeight = DisplayUtil.getShortSide();
        guestRecyclerView.getLayoutParams().height = groupChatHeight;
        guestAdapter.setLayoutConfig(isHost, guestCount, spanCount, hostUid, true);
        guestAdapter.setGuests(getContext(), guestList);
        guestRecyclerView.setAdapter(guestAdapter);
        if (groupChatListener != null) {
            groupChatListener.onGetGroupChatHeight(groupChatHeight);
        }

        // setup local video
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // One-shot: removes itself on the first layout pass, reports the grid's y position in
            // the window, then starts the host's local video now that seat 0's holder exists.
            @Override public void onGlobalLayout() {
                guestRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                guestRecyclerView.getLocationInWindow(location);
                if (groupChatListener != null) {
                    groupChatListener.onSeatViewLocationChange(location[1]);
                }
                setupLocalVideo();
            }
        };
        guestRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // setup media
        PartyVideoManager.getInstance().registerListener(rtcListener);
        // Applies the initial video state from setPartyInfo before any room data arrives.
        PartyVideoManager.getInstance().setVideoMuted(videoOn);
        fetchChatRoomInfo(true);
    }

    /**
     * Fetches the room's seat list and reconciles the grid with it. Stale remote videos are
     * cleared, seats are rebuilt, mismatched remote views are reattached and a user the server
     * still seats is re-accepted. The callback also syncs auto-queue, records positions in
     * posToRoomData and may start the auto-mic flow. acceptGuest calls this again after each
     * accept.
     */
    public void fetchChatRoomInfo(final boolean showRefreshTip) {
        partyPresenter.doGetChatRoomInfo(showRefreshTip, true, new IPartyPresenter.OnViewCallBack() {
            @Override public void doCallBackChatRoomInfo(boolean result, ChatRoomResp response) {
                if (response == null || response.list == null) {
                    return;
                }
                chatRoomResp = response;
                // Lets a viewer obtain a token and join the channel on the first successful fetch;
                // later calls do nothing once a token has arrived.
                requestAgoraToken();
                // 移除已经不在麦上的用户
                for (ChatRoomResp.ChatRoomData localData : guestAdapter.guestList) {
                    // Seats whose occupant is no longer in the response lose their remote view and
                    // go back to the empty-seat look. The user's own seat is not touched here.
                    if ((isHost || isGuest) && localData.uid > 0 && !response.getDataMap().containsKey(localData.uid)) {
                        if (localData.uid != myUid) {
                            ViewGroup viewGroup = findRemoteContainer(localData.getPos(), true);
                            if (viewGroup != null) {
                                viewGroup.removeAllViews();
                                viewGroup.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                updateRoomData(response.list);
                final List<ChatRoomResp.ChatRoomData> guestList = new ArrayList<>();
                fillGuestList(guestList);
                guestAdapter.setGuests(getContext(), guestList);
                IRtc mRtcEngine = RtcManager.getInstance().getCurrentEngine();
                // 上报注册Uid，把自己画面刷过去
                for (final ChatRoomResp.ChatRoomData guest : response.list) {
                    // The host reports every seat's uid and position to the manager on each fetch.
                    if (isHost) {

                        PartyVideoManager.getInstance().updateUser(guest.uid, guest.pos);
                    }
                    // 对比当前麦上用户和json是否一致
                    if (guest.uid != UserManager.getUid()) {
                        final PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(guest.getPos());
                        // A remote seat is rebound when its holder is missing, bound to another
                        // uid or shows no render view. mRtcEngine may be null here;
                        // reattachRemoteVideo then does nothing.
                        if (holder == null
                            || holder.guestData == null
                            || holder.guestData.uid != guest.uid
                            || holder.getRemoteContainer() == null
                            || holder.getRemoteContainer().getChildCount() <= 0) {
                            KibanaFactory.createKibana("PartyVideo")
                                .rootSubFlow("doCallBackChatRoomInfo")
                                .rootFlowMsg("user[%d]'s video surface not match or not set.", guest.uid)
                                .send();
                            guestAdapter.notifyItemChanged(guest.pos);
                            reattachRemoteVideo(guest, mRtcEngine);
                        }
                    }

                    // The container's visibility follows the video mute flag only for positions
                    // not yet in posToRoomData. Because posToRoomData is filled below, this runs
                    // once per seat until the map is cleared.
                    if ((isHost || isGuest)
                        && null == posToRoomData.get(guest.pos)
                        && guest.uid != myUid) {
                        final View videoContainer = findRemoteContainer(guest.pos, false);
                        if (videoContainer != null) {
                            videoContainer.setVisibility(guest.isVideoMute() ? View.GONE : View.VISIBLE);
                        }
                    } else if (isGuest && guest.uid == myUid) {
                        PartyVideoGuestAdapter.PartyGuestViewHolder holder = findGuestViewHolder(guest.getPos());
                        if (holder != null) {
                            holder.refreshInfo();
                        }
                    }
                }

                // Re-renders every empty seat so leftovers from a previous occupant disappear.
                for (final ChatRoomResp.ChatRoomData guest : guestAdapter.guestList) {
                    if (guest.uid == 0) {
                        guestAdapter.notifyItemChanged(guest.pos);
                    }
                }

                // Handles a user the server still seats while the local flag says otherwise, for
                // example after the screen was rebuilt: it fetches a publishing token and accepts
                // the user back into their seat. The video argument is inverted, so a video-muted
                // seat passes 0.
                if (!isGuest && chatRoomViewModel != null && chatRoomViewModel.getPartyLiveRoomData() != null
                    && chatRoomViewModel.getPartyLiveRoomData().getValue() != null
                    && chatRoomViewModel.getPartyLiveRoomData().getValue().isGuest) {
                    PartyLiveRoomData partyLiveRoomData = chatRoomViewModel.getPartyLiveRoomData().getValue();
                    tokenPresenter.requestNewToken(true, rtcType == 0, roomId, new ITokenPresenter.OnTokenRefreshListener() {
                        @Override public void onRefreshAgoraToken(String token) {
                            if (partyLiveRoomData != null && partyLiveRoomData.myData != null) {
                                acceptGuest(myUid, partyLiveRoomData.myData.getPos(),
                                    token, partyLiveRoomData.myData.isVideoMute() ? 0 : 1);
                            }
                        }
                    });
                }

                boolean responseAutoQueue = response.isAutoQueue();
                // The toast only shows for non-hosts, and only when auto-queue turns on.
                if (responseAutoQueue != autoQueue) {
                    autoQueue = responseAutoQueue;
                    if (autoQueue && !isHost) {
                        new ToastUtils(getContext(), getContext().getResources().getString(R.string.chatroom_entrance_notice)).show();
                    }
                }

                if (isHost || isGuest) {
                    for (ChatRoomResp.ChatRoomData data : response.list) {
                        posToRoomData.put(data.pos, data);
                    }
                }
                // The view model's muted flag tracks whether any seat is empty.
                if (guestAdapter != null) {
                    chatRoomViewModel.setMuted(guestAdapter.hasEmptySeat());
                }
                // Opens the empty-seat flow once for a viewer who arrived with the auto-mic
                // argument, then clears the flag.
                if(!isHost && !isGuest && isAutoMic && groupChatListener != null){
                    isAutoMic = false;
                    groupChatListener.onEmptyChatClick();
                }
            }

            @Override public void doCallBackIsCanMuti(CanGroupChatResp response) {
                IPartyPresenter.OnViewCallBack.super.doCallBackIsCanMuti(response);
            }

            @Override public void doCallBackIsCanError() {
                IPartyPresenter.OnViewCallBack.super.doCallBackIsCanError();
            }

            @Override public void doCallBackFailed() {
                IPartyPresenter.OnViewCallBack.super.doCallBackFailed();
            }

            @Override public void onBarleyResult(long uid) {
                IPartyPresenter.OnViewCallBack.super.onBarleyResult(uid);
            }

            @Override public void doCallBackErrorStatus(ErrorStatus errorStatus) {
                IPartyPresenter.OnViewCallBack.super.doCallBackErrorStatus(errorStatus);
            }

            @Override public void doCallBackCode(int code) {
                IPartyPresenter.OnViewCallBack.super.doCallBackCode(code);
            }
        });
    }


    /**
     * Must be set before any token, render-view or publishing choice, since each of them branches
     * on rtcType.
     */
    public void setRtcType(int rtcType) {
        this.rtcType = rtcType;
    }

    /**
     * Builds the host's "more" menu: a room-mute toggle chosen by isAllMuted, an auto-queue toggle
     * chosen by autoQueue, a camera toggle chosen by whether the preview is running, and cancel.
     * onPartyVideoMoreClick maps each code back to a presenter request.
     */
    public List<PartyVideoMoreModel> buildMoreList() {
        List<PartyVideoMoreModel> mItems = new ArrayList<>();
        Resources resource = getContext().getResources();

        boolean isAllMuted = isAllMuted();

        // 全体静音
        if (isAllMuted) {
            mItems.add(new PartyVideoMoreModel(ResultCodes.code111, resource.getString(R.string.multi_cancelallforbid)));
        } else {
            mItems.add(new PartyVideoMoreModel(ResultCodes.code112, resource.getString(R.string.multi_allforbid)));
        }

        //自动上麦
        if (autoQueue) {
            mItems.add(new PartyVideoMoreModel(ResultCodes.code113, resource.getString(R.string.chatroom_line_cancel)));
        } else {
            mItems.add(new PartyVideoMoreModel(ResultCodes.code114, resource.getString(R.string.chatroom_line_no)));
        }

        //视频
        if (!PartyVideoManager.getInstance().isPreviewing()) {
            mItems.add(new PartyVideoMoreModel(ResultCodes.code115, resource.getString(R.string.videoparty_camera_opened)));
        } else {
            mItems.add(new PartyVideoMoreModel(ResultCodes.code116, resource.getString(R.string.videoparty_camera_closed)));
        }
        mItems.add(new PartyVideoMoreModel(ResultCodes.code110, resource.getString(R.string.cancel)));
        return mItems;
    }

    /**
     * Counts rather than compares uids: it is true when performMuteUids holds as many uids as the
     * non-host guest list and that list is not empty, e.g. 3 guests and 3 listed uids. It is false
     * before any room data exists.
     */
    public boolean isAllMuted() {
        if (null == chatRoomViewModel || null == chatRoomViewModel.getPartyLiveRoomData() || null == chatRoomViewModel.getPartyLiveRoomData().getValue()) {
            return false;
        }

        List<ChatRoomResp.ChatRoomData> guestList = chatRoomViewModel.getPartyLiveRoomData().getValue().guestList;
        if (null == guestList) {
            return false;
        }

        int guestCount = guestList.size();
        return performMuteUids.size() == guestCount && guestCount != 0;
    }

    /**
     * Seat callbacks handed to the adapter in onViewCreated; the adapter asks isMuteByPerform,
     * isMuteBySelf and isGuest when drawing seats.
     */
    public OnGroupChatClickListener clickListener = new OnGroupChatClickListener() {
        @Override
        public void onPartyVideoSwitch(boolean isVideoOpen) {
            // An open camera asks for video mode 1, a closed one for mode 0.
            groupChatPresenter.switchVideoModel(myUid, 1, isVideoOpen ? 0 : 1);
        }

        @Override
        public void onPartyVideoQuite(long uid) {
            // Asks for confirmation first, with a different message for the host, before sending
            // the quit request.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(isHost ? R.string.multi_hangout : R.string.multi_hangout1);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    groupChatPresenter.quiteChat(uid, true, isHost);
                }
            });
            builder.show();
        }

        @Override
        public boolean isMuteByPerform(long uid) {
            return performMuteUids.contains(uid);
        }

        @Override
        public boolean isMuteBySelf(long uid) {
            return muteUids.contains(uid);
        }

        @Override
        public void onPartyVideoMoreClick() {
            PartyVideoMoreDialogFragment dialogFragment = new PartyVideoMoreDialogFragment();
            dialogFragment.setData(buildMoreList(), new OnPartyVideoMoreListener() {
                @Override
                public void onClickPosition(PartyVideoMoreModel moreModel) {

                    // Each code from buildMoreList maps to one request: room mute off or on,
                    // auto-queue off, auto-queue on after a confirm dialog, or camera on or off.
                    // The dialog is dismissed after any of them.
                    if (moreModel == null) {
                        return;
                    }

                    int code = moreModel.code;

                    if (code == ResultCodes.code111) {
                        groupChatPresenter.muteChat(true, 0, 0, 0);
                    } else if (code == ResultCodes.code112) {
                        groupChatPresenter.muteChat(true, 0, 0, 1);
                    } else if (code == ResultCodes.code113) {
                        groupChatPresenter.setAutoQueue(roomId, false);
                    } else if (code == ResultCodes.code114) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.chatroom_preview);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                groupChatPresenter.setAutoQueue(roomId, true);
                                dialog.cancel();
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    } else if (code == ResultCodes.code116) {
                        groupChatPresenter.switchVideoModel(myUid, 1, 1);
                    } else if (code == ResultCodes.code115) {
                        groupChatPresenter.switchVideoModel(myUid, 1, 0);
                    }

                    dialogFragment.dismiss();
                }

                @Override
                public void onPreviewOk() {
                    OnPartyVideoMoreListener.super.onPreviewOk();
                }
            });
            dialogFragment.show(getChildFragmentManager(), "videoMore");
        }

        @Override
        public boolean isGuest() {
            return isGuest;
        }

        @Override
        public void onPartyALlMute(long uid) {
            // A uid of 0 mutes the whole room. A host toggles its own seat by the engine's state
            // and any other seat by performMuteUids. A non-host may only toggle its own seat by
            // muteUids, and gets a toast instead when listed in performMuteUids.
            if (uid == 0) {
                groupChatPresenter.muteChat(true, 0, 0, 1);
            } else {
               if(isHost){
                   if(uid == hostUid) {
                       boolean isLocalMuted = PartyVideoManager.getInstance().isAudioMuted();
                       muteGuest(hostUid, isLocalMuted);
                   } else {
                       boolean muted = performMuteUids.contains(uid);
                       muteGuest(uid, muted);
                   }

               } else {
                   if(uid != myUid) {
                       return;
                   }
                   boolean muted = muteUids.contains(uid);
                   if (performMuteUids == null || !performMuteUids.contains(uid)) {
                       muteGuest(uid, muted);
                   } else {
                       ToastUtils.makeText(getContext(), R.string.videoparty_toast_turnoff_host,
                           Toast.LENGTH_SHORT).show();
                   }
               }

            }
        }

        @Override
        public void onChatClick(int type) {
            OnGroupChatClickListener.super.onChatClick(type);
        }
    };
}
