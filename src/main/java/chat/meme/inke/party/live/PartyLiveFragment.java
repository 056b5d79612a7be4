/*
 * Drives a party room's seat panel: a host portrait, a non-scrolling grid of guest seats, an emoji
 * animation overlay and an optional karaoke child fragment. Seat data comes from the presenter's
 * chat room info request. syncRoomData splits it into host, local user and other guests inside a
 * PartyLiveRoomData held by the activity-scoped ChatRoomVM, and padSeatList pads it into a
 * fixed-length list for the adapter. Between reloads, GroupChatManager callbacks, EventBus events
 * and RTM pushes patch seats, mute state, tickets and emojis in place. Queued emojis pass through
 * EmojiHandler, which plays them one at a time with a 1.5 second gap, and the cloud-control
 * interact flag switches the layout between normal and karaoke constraints.
 */
package chat.meme.inke.party.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.emoji.database.EmojiItem;
import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.emoji.enim.EmojiAnimView;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.party.cast.CastPartyPresenter;
import chat.meme.inke.party.cast.IPartyPresenter;
import chat.meme.inke.party.karaoke.KaraokeFragment;
import chat.meme.inke.party.karaoke.KtvRoomCOM;
import chat.meme.inke.party.karaoke.audience.GuestSeatPos;
import chat.meme.inke.party.live.adapter.PartyGuestAdapter;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.bubble.BubbleLayout;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.facebook.thrift.TException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppState;

import app.util2.DisplayUtil;

import geometry2.EmojiAnimModel;
import geometry2.ItemPosition;

import emoji.cache.EmojiResourceCache;

import event.ClientPingEvent;
import event.GuestStateEvent;
import event.UploadHeadPicEvent;
import event.VoiceMuteEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.layout.ActPopupWindow;

import push.PushListener;

import app.rtc.JoinParams;
import app.rtc.RtcManager;

import toast.ToastUtils;

/**
 * Through KtvRoomCOM, other code can ask whether the local user holds a seat and whether the
 * viewer is the caster; seat requests from there come back through onRequestToJoin.
 */
public class PartyLiveFragment extends Fragment implements View.OnClickListener, KtvRoomCOM {
    @BindView(R.id.party_live_host_view)
    PartyGuestView hostView;
    @BindView(R.id.party_live_guest_view)
    RecyclerView guestRecyclerView;
    @BindView(R.id.party_live_karaoke_container)
    View karaokeContainer;
    @BindView(R.id.emojiAnim)
    EmojiAnimView emojiAnim;
    /**
     * Stream id read from RtmRoomManager in onViewCreated; reset() sets it to 0, and
     * joinRtcChannel does nothing while it is 0.
     */
    private long roomId;
    /**
     * Local user's uid from PersonalInfoHandler, compared against seat and guest-list entries to
     * detect when this user gains or loses a seat.
     */
    private long userId;
    private KaraokeFragment karaokeFragment;
    /**
     * Queue of pending emoji animations, created lazily by enqueueEmoji and drained from index 0
     * by EmojiHandler.
     */
    private List<EmojiAnimModel> emojiQueue;
    /**
     * True when the viewer is the broadcaster, from the "isCast" argument; it shows the more
     * button and enables the menu, and makes the ping check, handleGuestListJson and
     * updateLocalMute return early.
     */
    public boolean isCastMode = false;
    private String channelName;
    private PartyGuestAdapter guestAdapter;
    /**
     * Whether the local user holds a grid seat; set by onAccept, syncRoomData and
     * handleGuestListJson, and cleared by removeGuest, the ping check and reset().
     */
    public boolean joined = false;
    /**
     * Number of grid cells always shown; every list handed to the adapter is padded to this length
     * with empty entries.
     */
    private int maxSeats = 8;
    /**
     * Last auto-queue flag seen in a response, so the entrance notice toast appears only when the
     * flag changes to true.
     */
    private boolean autoQueue = false;
    GlobalVarViewModel globalVarViewModel;
    private ViewTreeObserver.OnGlobalLayoutListener guestLayoutListener;
    /**
     * Grid Y last passed to the emoji overlay; the layout listener re-positions the overlay only
     * when the grid's Y differs from it.
     */
    private float lastGuestY = 0;
    /**
     * False while an emoji animation is within its 1.5 second slot; EmojiHandler won't start the
     * next queued emoji until allowNextEmoji sets it back.
     */
    private boolean emojiReady = true;
    private Handler handler = new EmojiHandler(this);
    /**
     * Member ids from ChatRoomVM; refreshGuestViews marks a seat muted when its uid is in this
     * list and unmutes every seat when it is null or empty.
     */
    private List<Long> seatUids;
    private ChatRoomVM chatRoomVM;
    /**
     * Join user ids shared with ChatRoomVM; removeGuest and the push listener remove uids from
     * this same list and then write it back to the view model.
     */
    private List<Long> speakerUids;
    private IGroupChatInitListener groupChatListener;
    private Observer<List<Long>> guestUidsObserver;
    private Observer<List<Long>> speakerUidsObserver;
    /**
     * Latest chat room response; padSeatList reads its list, and syncRoomData removes the anchor's
     * entry from that list.
     */
    private ChatRoomResp chatRoomResp;
    /**
     * Allows one automatic retry of loadChatRoomInfo after a failure; only reset() clears it
     * again, so a successful load does not re-arm it.
     */
    private boolean retried = false;
    /**
     * One GuestSeatPos object is reused for every update and published to GlobalBizMgr under key
     * 4.
     */
    private GuestSeatPos seatPos;

    /**
     * Receives -1 when the local user has no seat (on create, on view destroy, on their own quit),
     * otherwise the seat pos from the server or an accept event.
     */
    private void updateSeatPos(int pos) {
        if (seatPos == null) {
            seatPos = new GuestSeatPos();
        }
        seatPos.setPos(pos);
        GlobalBizMgr.getInstance().put(4, seatPos);
    }

    /**
     * Registers for EventBus only once, builds the presenter bound to this lifecycle, and starts
     * observing the activity-scoped ChatRoomVM with the fragment as owner.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        partyPresenter = new CastPartyPresenter(getLifecycle());
        chatRoomVM = new ViewModelProvider(getActivity()).get(ChatRoomVM.class);
        guestUidsObserver = (uids) -> setGuestUids(uids);
        chatRoomVM.getMemberIds().observe(this, guestUidsObserver);
        speakerUidsObserver = (uids) -> setSpeakerUids(uids);
        chatRoomVM.getJoinUserIds().observe(this, speakerUidsObserver);
        // Seeds speakerUids from the current value; if there is none, an empty list is created and
        // published so later contains and remove calls always have a list.
        speakerUids = chatRoomVM.getJoinUserIds().getValue();
        if (speakerUids == null) {
            speakerUids = new ArrayList<>();
            chatRoomVM.setJoinUserIds(speakerUids);
        }
        // Every new fragment starts from an empty room data object, replacing whatever the shared
        // view model held before.
        PartyLiveRoomData liveRoomData = new PartyLiveRoomData();
        chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
        updateSeatPos(-1);
    }

    /**
     * The OK button first closes the karaoke media center, then forwards the request to
     * groupChatListener; cancel does nothing.
     */
    @Override
    public void onRequestToJoin() {
        // Without a context no dialog can be built, so the request is dropped silently.
        if (getContext() == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), false, null, getString(R.string.ktv_tips_onlyuser), getString(R.string.ktv_tips_getseat), getString(R.string.cancel));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                if (karaokeFragment != null) {
                    karaokeFragment.dismissMediaCenter();
                }
                if (groupChatListener != null) {
                    groupChatListener.onRequestToJoin();
                }
            }
        });
        confirmDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_live, container, false);
        // The @BindView fields stay null until this bind, so they can't be used before
        // onCreateView.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Undoes what onCreate and onViewCreated set up: clears the seat position, detaches observers,
     * callbacks and listeners, and drops pending handler work so nothing reaches the destroyed
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        updateSeatPos(-1);
        if (chatRoomVM != null) {
            // Member ids are set to null in the shared view model before this fragment's observers
            // are detached.
            chatRoomVM.getMemberIds().setValue(null);
        }
        if (chatRoomVM != null && guestUidsObserver != null) {
            chatRoomVM.getMemberIds().removeObserver(guestUidsObserver);
        }
        if (chatRoomVM != null && speakerUidsObserver != null) {
            chatRoomVM.getJoinUserIds().removeObserver(speakerUidsObserver);
        }
        GroupChatManager.getInstance().removeCallback(groupChatCallBack);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (guestRecyclerView != null && guestLayoutListener != null) {
            guestRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(guestLayoutListener);
        }
        RtmRoomManager.getRtmProvider().removeListener(pushHandler);
        // Removes pending emoji check and play messages as well as the delayed allowNextEmoji
        // runnables.
        handler.removeCallbacksAndMessages(null);
        if (globalVarViewModel != null && karaokeOpenObserver != null) {
            globalVarViewModel.getBannerFlagData().removeObserver(karaokeOpenObserver);
        }
    }

    /**
     * Only a non-empty url replaces the host portrait; a null or empty one keeps the current
     * image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadHeadPicEvent(UploadHeadPicEvent event) {
        if (!TextUtils.isEmpty(event.url)) {
            hostView.setPortrait(event.url);
        }
    }

    /**
     * Stops the voice animation for the uid only if that uid sits in one of the adapter's seats;
     * the first match ends the search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMuteEvent(VoiceMuteEvent event) {
        if (event == null) {
            return;
        }
        if (guestAdapter == null) {
            return;
        }
        if (guestAdapter.chatRooms == null) {
            return;
        }
        for (int i = 0; i < guestAdapter.chatRooms.size(); i++) {
            ChatRoomResp.ChatRoomData data = guestAdapter.chatRooms.get(i);
            if (data.uid == event.uid && guestAdapter != null) {
                guestAdapter.hideVoiceAnim(event.uid);
                break;
            }
        }
    }

    /**
     * On each ping, a seated audience member re-fetches room info to check whether the server
     * still lists them; if it does not, the local seat state is torn down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientPingEvent(ClientPingEvent event) {
        if (!joined || isCastMode) {
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        // Loading is false, so this background check shows no loading state.
        partyPresenter.doGetChatRoomInfo(false, false, new IPartyPresenter.OnViewCallBack() {
            @Override
            public void doCallBackChatRoomInfo(boolean res, ChatRoomResp response) {
                if (response == null) {
                    return;
                }
                // If the user is still listed, nothing else happens; everything below runs only
                // when the server has dropped this user.
                boolean isUserIn = false;
                for (int i = 0; i < response.list.size(); i++) {
                    if (response.list.get(i).uid == UserManager.getUid()) {
                        isUserIn = true;
                        break;
                    }
                }
                if (isUserIn) {
                    return;
                }
                chatRoomResp = response;
                // Rebuilds shared room data before padSeatList reads chatRoomResp, so the padded
                // seats no longer contain the anchor that syncRoomData removes.
                syncRoomData(response.list);
                List<ChatRoomResp.ChatRoomData> chatRooms = new ArrayList<>();
                padSeatList(chatRooms);
                guestRecyclerView.getLayoutParams().height = DisplayUtil.dpToPxWithContext(getContext(), 200.0F);
                guestAdapter.setData(getContext(), chatRooms, response.onSeatBorderId);
                // Posted so that the holders for the new data are laid out before
                // refreshGuestViews looks them up by layout position.
                guestRecyclerView.post(() -> refreshGuests());
                PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
                if (liveRoomData != null) {
                    if (liveRoomData.guestList != null && !liveRoomData.guestList.isEmpty()) {
                        // Removes the local user from guestList in the room data that syncRoomData
                        // has just rebuilt.
                        for (Iterator<ChatRoomResp.ChatRoomData> iterator = liveRoomData.guestList.iterator(); iterator.hasNext();) {
                            if (iterator.next().uid == userId) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // The guest flag and global game flag are cleared only when the two local-user ids
                // agree.
                if (liveRoomData != null && UserManager.getUid() == userId) {
                    liveRoomData.isGuest = false;
                    AppState.gameOpen = false;
                }
                chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
                // This code posts GuestStateEvent(2) when a seat is lost and GuestStateEvent(1)
                // when handleGuestListJson detects a new seat.
                EventBus.getDefault().post(new GuestStateEvent(2));
                joined = false;
                if (groupChatListener != null) {
                    groupChatListener.onJoinVoice(false, userId);
                    groupChatListener.updateBottomIcon(false);
                }
                // Logs the whole response; failures while serializing or sending are swallowed so
                // they can't interrupt the teardown above.
                try {
                    KibanaLogBuilder.create("PartyOffLine").addRootInfo("sub-flow", JsonUtils.toJson(response)).send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void refreshGuests() {
                refreshGuestViews();
            }
        });
    }

    /**
     * Reads arguments and ids, builds the grid with placeholder seats, starts the first room load,
     * registers callbacks and sets up the karaoke layout; getArguments() must be non-null, as
     * newInstance ensures.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RtmRoomManager.getRtmProvider().addListener(pushHandler);
        // The same observer objects and owner as in onCreate; LiveData ignores a repeat
        // registration of the same observer with the same owner.
        chatRoomVM.getMemberIds().observe(this, guestUidsObserver);
        chatRoomVM.getJoinUserIds().observe(this, speakerUidsObserver);
        isCastMode = getArguments().getBoolean("isCast");
        // newInstance puts only "isCast", so unless another caller adds "is_auto_mic" this reads
        // false.
        autoMic = getArguments().getBoolean("is_auto_mic");
        roomId = RtmRoomManager.getStreamId();
        userId = PersonalInfoHandler.getUserInfo().getUid();
        // Four columns with vertical scrolling disabled, so eight seats form two rows inside the
        // fixed 200dp height set below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        guestRecyclerView.setLayoutManager(layoutManager);
        guestAdapter = new PartyGuestAdapter();
        guestAdapter.setShowVoice(isCastMode);
        // Without an item animator, the notifyItemChanged calls elsewhere redraw seats without
        // change animations.
        guestRecyclerView.setItemAnimator(null);
        guestRecyclerView.setAdapter(guestAdapter);
        // The adapter gets the listener as it stands now; setGroupChatListener only updates the
        // field, so a listener set later doesn't reach the adapter.
        guestAdapter.setListener(groupChatListener);

        // Empty placeholder seats let the grid show eight cells before the first response arrives.
        List<ChatRoomResp.ChatRoomData> chatRooms = new ArrayList<>();
        for (int i = 0; i < maxSeats; i++) {
            chatRooms.add(i, new ChatRoomResp.ChatRoomData());
        }
        guestRecyclerView.getLayoutParams().height = DisplayUtil.dpToPxWithContext(getContext(), 200.0F);
        guestAdapter.setData(getContext(), chatRooms, 0);

        // True marks this first fetch as a loading request; later refreshes pass false.
        loadChatRoomInfo(true);
        GroupChatManager.getInstance().addCallback(groupChatCallBack);
        if (hostView != null) {
            hostView.setOnClickListener(this);
        }

        moreIcon = (ImageView) view.findViewById(R.id.party_opera_view);
        //观众不显示头部更多按钮
        moreIcon.setVisibility(isCastMode ? View.VISIBLE :View.GONE);
        moreIcon.setOnClickListener(this);

        // A one-shot listener that reports the grid's window Y once after the first layout, then
        // removes itself.
        if (groupChatListener != null) {
            guestRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    guestRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    guestRecyclerView.getLocationInWindow(location);
                    if (groupChatListener != null) {
                        groupChatListener.onSeatViewLocationChange(location[1]);
                    }
                }
            });
        }
        // applyKaraokeLayout uses moreIcon, guestRecyclerView and groupChatListener, so this call
        // must come after they are set up.
        initKaraokeLayout();
        globalVarViewModel = new ViewModelProvider(getActivity()).get(GlobalVarViewModel.class);
        // The listener receives the negation of the banner flag, so a true banner flag is reported
        // as karaoke not opened.
        karaokeOpenObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (groupChatListener != null) {
                    groupChatListener.onKaraokeOpened(!aBoolean);
                }
            }
        };
        // Observed with the activity as owner, which outlives the view, so onDestroyView removes
        // this observer explicitly.
        globalVarViewModel.getBannerFlagData().observe(getActivity(), karaokeOpenObserver);
    }

    private Observer<Boolean> karaokeOpenObserver;

    public void updateVoicers(List<VoicerBean> beans) {
        if (guestAdapter != null) {
            guestAdapter.updateVoicers(beans);
        }
    }

    private void setSpeakerUids(List<Long> list) {
        speakerUids = list;
    }

    /**
     * Called by the member-ids observer; stores the list and repaints the host gift icon and the
     * seats' mute state.
     */
    public void setGuestUids(List<Long> seatUids) {
        this.seatUids = seatUids;
        refreshHostAndSeats();
    }

    /**
     * Does nothing until the enabled flag has a value. Enabled selects the emoji icon and disabled
     * the gift icon; the host's icon is visible only when the anchor id is in seatUids.
     */
    private void refreshHostAndSeats() {
        if (chatRoomVM == null || chatRoomVM.getEnabled() == null || chatRoomVM.getEnabled().getValue() == null) {
            return;
        }
        if (chatRoomVM.getEnabled().getValue()) {
            hostView.setGiftIcon(R.drawable.party_ic_emoji);
        } else {
            hostView.setGiftIcon(R.drawable.party_ic_gift);
        }
        if (seatUids == null || seatUids.isEmpty()) {
            hostView.setGiftIconVisible(false);
            refreshGuestViews();
            return;
        }
        if (seatUids.contains(RtmRoomManager.getAnchorId())) {
            hostView.setGiftIconVisible(true);
        } else {
            hostView.setGiftIconVisible(false);
        }
        refreshGuestViews();
    }

    /**
     * Touches only holders currently laid out at positions 0 to maxSeats-1; positions without a
     * holder are skipped.
     */
    private void refreshGuestViews() {
        for (int i = 0; i < maxSeats; i++) {
            RecyclerView.ViewHolder holder = guestRecyclerView.findViewHolderForLayoutPosition(i);
            if (holder instanceof PartyGuestAdapter.PartyGuestViewHolder) {
                if (seatUids == null || seatUids.isEmpty()) {
                    ((PartyGuestAdapter.PartyGuestViewHolder) holder).setMuted(false);
                    continue;
                }
                if (chatRoomVM.getEnabled().getValue()) {
                    ((PartyGuestAdapter.PartyGuestViewHolder) holder).setGiftIcon(R.drawable.party_ic_emoji);
                } else {
                    ((PartyGuestAdapter.PartyGuestViewHolder) holder).setGiftIcon(R.drawable.party_ic_gift);
                }
                ((PartyGuestAdapter.PartyGuestViewHolder) holder).setMuted(seatUids.contains(((PartyGuestAdapter.PartyGuestViewHolder) holder).getUid4()));
            }
        }
    }

    /**
     * Registered with GroupChatManager in onViewCreated and removed in onDestroyView; applies
     * real-time seat events between full reloads.
     */
    GroupChatCallBack groupChatCallBack = new GroupChatCallBack() {
        @Override
        public void onEmoji(final EmojiAnimModel event) {
            if (event == null) {
                return;
            }
            if (event.isQueued()) {
                enqueueEmoji(event);
            } else {
                showEmojiOnSeat(event);
            }
        }

        @Override
        public void onChangeFrame(long uid, int frame) {
            if (hostView != null && uid == RtmRoomManager.getAnchorId()) {
                hostView.setFrameById(frame);
            } else {
                if (guestAdapter == null) {
                    return;
                }
                PartyLiveRoomData partyLiveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
                if (partyLiveRoomData == null) {
                    return;
                }
                for (int i = 0; i < maxSeats; i++) {
                    RecyclerView.ViewHolder holder = guestRecyclerView.findViewHolderForLayoutPosition(i);
                    if (holder instanceof PartyGuestAdapter.PartyGuestViewHolder) {
                        if (((PartyGuestAdapter.PartyGuestViewHolder) holder).getUid4() == uid) {
                            ((PartyGuestAdapter.PartyGuestViewHolder) holder).setVolume(frame);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onAccept(long uid, int pos, String subPos, String ktvManager) {
            if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
                joined = true;
                if (groupChatListener != null) {
                    groupChatListener.onJoinVoice(true, uid);
                    if (pos < 9) {
                        groupChatListener.updateBottomIcon(true);
                    }
                }
                updateSeatPos(pos);
            }
            loadChatRoomInfo(false);
        }

        @Override
        public void onQuit(long uid, int pos) {
            if (uid == UserManager.getUid()) {
                updateSeatPos(-1);
                PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
                if (liveRoomData != null) {
                    liveRoomData.myData = null;
                }
                chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
            }
            if (pos >= 9) {
                removeGuest(uid);
                return;
            }
            if (guestAdapter == null) {
                return;
            }
            if (guestAdapter.chatRooms == null) {
                return;
            }
            for (ChatRoomResp.ChatRoomData data : guestAdapter.chatRooms) {
                if (data.uid == uid) {
                    // An empty entry replaces the seat rather than removing it, so the list keeps
                    // its length and the adapter positions stay fixed.
                    ChatRoomResp.ChatRoomData resetData = new ChatRoomResp.ChatRoomData();
                    resetData.pos = data.getRealPosition();
                    guestAdapter.chatRooms.set(resetData.pos, resetData);
                    guestAdapter.notifyItemChanged(resetData.pos);
                    removeGuest(uid);
                    break;
                }
            }
        }

        @Override
        public void onMute(long uid, int mute) {
            if (uid == 0) {
                updateLocalMute(mute);
            }
            if (guestAdapter == null) {
                return;
            }
            if (guestAdapter.chatRooms == null) {
                return;
            }
            if (uid == 0) {
                for (int i = 0; i < guestAdapter.chatRooms.size(); i++) {
                    ChatRoomResp.ChatRoomData data = guestAdapter.chatRooms.get(i);
                    updateMuteState(i, data, mute);
                }
                guestAdapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < guestAdapter.chatRooms.size(); i++) {
                ChatRoomResp.ChatRoomData data = guestAdapter.chatRooms.get(i);
                if (data.uid == uid) {
                    updateMuteState(i, data, mute);
                    guestAdapter.notifyItemChanged(data.getRealPosition());
                    return;
                }
            }
        }

        @Override
        public void onTicketUpdate(long uid, long ticket) {
            if (hostView != null && uid == RtmRoomManager.getAnchorId()) {
                hostView.setScore(ticket);
                if (chatRoomVM != null && chatRoomVM.getPartyLiveRoomData() != null && chatRoomVM.getPartyLiveRoomData().getValue() != null) {
                    PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
                    if (liveRoomData.hostData != null) {
                        liveRoomData.hostData.ticket = ticket;
                        chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
                    }
                }
            } else if (guestAdapter != null) {
                guestAdapter.updateTicket(uid, ticket);
            }
            // Looks up ChatRoomVM through the context's activity; this local variable shadows the
            // field of the same name.
            ViewModelProvider provider = new ViewModelProvider(ContextUtils.getFragmentActivity(getContext()));
            ChatRoomVM chatRoomVM = provider.get(ChatRoomVM.class);
            if (chatRoomVM != null) {
                chatRoomVM.getRefreshEvent().setValue(null);
            }
        }
    };

    /**
     * Stores the mute flag on the seat and writes it back only for indexes below 9. For the local
     * audience user, the RTC stream follows the seat's state only when the user has not muted the
     * mic themselves.
     */
    private void updateMuteState(int i, ChatRoomResp.ChatRoomData data, int mute) {
        if (data == null) {
            return;
        }
        if (guestAdapter == null || guestAdapter.chatRooms == null || guestAdapter.chatRooms.isEmpty()) {
            return;
        }
        data.mute = mute;
        if (i < 9) {
            guestAdapter.chatRooms.set(i, data);
        }
        long localUid = PersonalInfoHandler.getUserInfo().getUid();
        if (!isCastMode && data.uid == localUid) {
            IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
            if (rtcEngine != null) {
                if (!rtcEngine.isLocalAudioMutedByUser()) {
                    rtcEngine.muteLocalAudioStream(data.isMute(), null);
                }
            }
        }
    }

    private void updateLocalMute(int mute) {
        if (isCastMode) {
            return;
        }
        if (chatRoomVM == null || chatRoomVM.getPartyLiveRoomData() == null || chatRoomVM.getPartyLiveRoomData().getValue() == null) {
            return;
        }
        PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
        if (liveRoomData.myData == null) {
            return;
        }
        // This applies only to the local user seated at position 9 or above. Grid seats are handled
        // by updateMuteState.
        if (liveRoomData.myData.pos < 9) {
            return;
        }
        if (liveRoomData.myData.uid != UserManager.getUid()) {
            return;
        }
        IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
        if (rtcEngine == null) {
            return;
        }
        // Mute always applies, while unmute is skipped after a manual mute: mute 1 silences the
        // stream, and mute 0 leaves a user-muted mic muted.
        boolean muted = mute == 1;
        if (muted) {
            rtcEngine.muteLocalAudioStream(true, null);
        } else {
            if (!rtcEngine.isLocalAudioMutedByUser()) {
                rtcEngine.muteLocalAudioStream(false, null);
            }
        }
    }

    /**
     * Public hook that forwards a seat tap to the adapter by seat position.
     */
    public OnGroupChatClickListener groupChatClickListener = new OnGroupChatClickListener() {
        @Override
        public void onChatClick(int pos) {
            if (guestAdapter != null) {
                guestAdapter.onSeatClick(pos);
            }
        }
    };

    /**
     * Drops the uid from the speaker list and from the guest list and uid map in the shared data,
     * republishes both, and for the local user clears joined and notifies the listener.
     */
    private void removeGuest(final long uid) {
        if (speakerUids != null) {
            // Removes by value: boxing the uid makes sure the object overload of remove is used,
            // not the index one.
            if (speakerUids.contains(uid)) {
                speakerUids.remove(Long.valueOf(uid));
            }
        }
        // The speaker list is written back even when the uid was not in it.
        chatRoomVM.setJoinUserIds(speakerUids);
        PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
        if (liveRoomData != null) {
            if (liveRoomData.guestList != null && !liveRoomData.guestList.isEmpty()) {
                for (Iterator<ChatRoomResp.ChatRoomData> iterator = liveRoomData.guestList.iterator(); iterator.hasNext();) {
                    ChatRoomResp.ChatRoomData data = iterator.next();
                    if (data.uid == uid) {
                        iterator.remove();
                        liveRoomData.uidToRoomData.remove(uid);
                    }
                }
            }
        }
        if (liveRoomData != null && uid == userId) {
            liveRoomData.isGuest = false;
            AppState.gameOpen = false;
        }
        chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
        if (uid == UserManager.getUid()) {
            joined = false;
            if (groupChatListener != null) {
                groupChatListener.onJoinVoice(joined, uid);
                groupChatListener.updateBottomIcon(joined);
            }
        }
    }

    /**
     * Uses the emoji pool's second picture when the id is known, otherwise the model's image url.
     * fromPosition 0 targets the host and n targets grid holder n-1, so fromPosition 3 means
     * layout position 2; a holder that isn't laid out gets nothing.
     */
    private void showEmojiOnSeat(EmojiAnimModel model) {
        EmojiItem emojiItem = EmojiPoolManager.getInstance().getEmojiItem(model.getEmojiId());
        String img2 = null;
        if (emojiItem != null) {
            img2 = emojiItem.getPic2();
        } else {
            img2 = model.getImageUrl();
        }
        if (hostView != null && model.getFromPosition() == 0) {
            hostView.addEmoji(img2);
        } else if (guestAdapter != null) {
            RecyclerView.ViewHolder holder = guestRecyclerView.findViewHolderForLayoutPosition(model.getFromPosition() - 1);
            if (holder instanceof PartyGuestAdapter.PartyGuestViewHolder) {
                ((PartyGuestAdapter.PartyGuestViewHolder) holder).setName(img2);
            }
        }
    }

    /**
     * Holds the fragment weakly so pending messages don't keep it alive. Message 4096 is the
     * check: it collapses duplicates and, if the queue is non-empty and no emoji is playing, sends
     * 4097, which takes and plays the head of the queue.
     */
    static class EmojiHandler extends Handler {
        private final ReentrantLock queueLock = new ReentrantLock();
        private final WeakReference<PartyLiveFragment> fragment;

        EmojiHandler(PartyLiveFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (fragment.get() == null) {
                return;
            }
            if (msg.what == 4096) {
                // Clears any further check messages already queued, so a burst of enqueues leads
                // to a single decision.
                removeMessages(4096);
                if (fragment.get().emojiQueue.isEmpty()) {
                    return;
                }
                // While an animation holds its slot, the check is dropped; allowNextEmoji sends a
                // new check when the slot ends.
                if (!fragment.get().emojiReady) {
                    return;
                }
                sendEmptyMessage(4097);
            } else if (msg.what == 4097) {
                try {
                    queueLock.lock();
                    // The head is removed before playback, so a model that playEmoji can't play is
                    // not retried.
                    EmojiAnimModel model = fragment.get().emojiQueue.remove(0);
                    fragment.get().playEmoji(model);
                } finally {
                    queueLock.unlock();
                }
            }
        }
    }

    private void playEmoji(EmojiAnimModel model) {
        // If the animation resource is not cached yet, the taken model is skipped and a new check
        // moves on to the next queued entry.
        boolean ensureCached = EmojiResourceCache.INSTANCE.ensureAnimationCached(model.getEmojiId());
        if (!ensureCached) {
            handler.sendEmptyMessage(4096);
            return;
        }
        emojiAnim.playEmojiAnim(model);
        emojiReady = false;
        // Blocks the queue for 1500 ms after each start, so queued emojis start at most once every
        // 1.5 seconds.
        handler.postDelayed(() -> allowNextEmoji(), 1500);
    }

    private void allowNextEmoji() {
        emojiReady = true;
        handler.sendEmptyMessage(4096);
    }

    /**
     * Null events are ignored. Every enqueue sends a check, and the check coalesces with any check
     * already pending.
     */
    public void enqueueEmoji(final EmojiAnimModel event) {
        if (event == null) {
            return;
        }
        if (emojiQueue == null) {
            emojiQueue = new ArrayList<>();
        }
        emojiQueue.add(event);
        handler.sendEmptyMessage(4096);
    }

    private IPartyPresenter partyPresenter;
    private ActPopupWindow menuPopup;
    private ImageView moreIcon;

    /**
     * The more button opens the caster menu; a host tap passes the host's data and whether the
     * host is the local user.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.party_opera_view) {
            showMorePopup(v);
        } else if (id == R.id.party_live_host_view) {
            PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
            if (groupChatListener != null && liveRoomData != null && liveRoomData.hostData != null) {
                groupChatListener.onChatClick(liveRoomData.hostData, liveRoomData.hostData.uid == UserManager.getUid());
            }
        }
    }

    /**
     * Caster only. A tap while the menu is showing just closes it; otherwise the menu opens below
     * the button, shifted left by half the button's width.
     */
    private void showMorePopup(View view) {
        if (!isCastMode) {
            return;
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        menuPopup = new ActPopupWindow.ActPopupBuilder(getContext(), R.layout.pop_bubble_group_chat).show(view, 0, location[0] - view.getWidth() / 2, location[1] + view.getHeight());
        menuPopup.setOutsideTouchable(true);
        View contentView = menuPopup.getContentView();
        if (contentView != null && !karaokeOpened) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = contentView.getWidth();
                    BubbleLayout bubbleLayout = menuPopup.getBubbleLayout();
                    // Arrow offset = popup width − 8dp − distance from the button's centre to the
                    // value getScreenDimension(true) returns. Example at density 3 with that value
                    // 1080, the button at x 980, width 40 and a popup 400 wide: 400 − 24 − 80 =
                    // 296.
                    float f = width - DisplayUtil.dpToPx(16.0F) / 2f - (DisplayUtil.getScreenDimension(true) - location[0] - view.getWidth() / 2f);
                    bubbleLayout.setArrowPosition(f);
                    bubbleLayout.postInvalidate();
                }
            });
        }
        TextView tvAll = (TextView) contentView.findViewById(R.id.group_chat_opera_tv);
        boolean allMuted = isAllMuted();
        tvAll.setText(allMuted ? R.string.multi_cancelallforbid : R.string.multi_allforbid);
        tvAll.setOnClickListener((v) -> onMuteAllClick(v));
        tvAll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Requires the hosting context to be a CastActivity. The auto-queue flag is read when the
        // menu opens, and the click handler captures that value.
        CastActivity activity = (CastActivity) getContext();
        boolean autoQueue = activity.castController.isAutoQueue();
        TextView autoQueueTv = (TextView) contentView.findViewById(R.id.group_chat_auto_queue);
        autoQueueTv.setText(autoQueue ? R.string.chatroom_line_cancel : R.string.chatroom_line_no);
        autoQueueTv.setOnClickListener((v) -> { onAutoQueueClick(autoQueue, activity, v); });
    }

    /**
     * Turning auto-queue off takes effect at once, while turning it on first asks for
     * confirmation; the menu closes either way, before the dialog is answered.
     */
    private void onAutoQueueClick(boolean autoQueue, CastActivity activity, View v) {
        if (autoQueue) {
            activity.setAutoQueue(false, null);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.chatroom_preview);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.setAutoQueue(true, null);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Toggles the mute for everyone: sends 0 when every seat is already muted, otherwise 1.
     */
    private void onMuteAllClick(View v) {
        boolean allMuted = isAllMuted();
        partyPresenter.mute(0, !allMuted ? 1 : 0, null);
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Only the "isCast" argument is set here.
     */
    public static PartyLiveFragment newInstance(boolean isMeOpen) {
        PartyLiveFragment fragment = new PartyLiveFragment();
        Bundle args = new Bundle();
        args.putBoolean("isCast", isMeOpen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The channel name is stored even when ids are not yet known, and handleGuestListJson reuses
     * it later; the stream id becomes the room string for the join.
     */
    public void joinRtcChannel(String channelName) {
        this.channelName = channelName;
        if (roomId == 0 || userId == 0) {
            return;
        }
        IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
        if (rtcEngine != null) {
            rtcEngine.joinChannel(new JoinParams(UserManager.getUid(), String.valueOf(roomId), channelName, null, null));
        }
    }

    /**
     * RTM listener added in onViewCreated and removed in onDestroyView; state changes are handed
     * to the main-thread executor before they touch the view model.
     */
    private PushListener pushHandler = new PushListener() {

        @Override
        public void push_group_msg(long id, long domain, byte type, String value, long time, int xsection) throws TException {
            // Only type 101 is handled, and only while there are speakers to remove.
            if (type == 101) {
                if (speakerUids == null) {
                    return;
                }
                if (speakerUids.isEmpty()) {
                    return;
                }
                NewComerMessage newComerMessage = JsonUtils.fromJsonString(value, NewComerMessage.class);
                if (newComerMessage == null) {
                    return;
                }
                StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(() -> removeSpeaker(newComerMessage));
            }
        }

        // The view model is updated only when chatRoomVM exists; the uid is boxed so removal is by
        // value.
        private void removeSpeaker(NewComerMessage message) {
            if (speakerUids.contains(message.uid)) {
                if (chatRoomVM != null) {
                    speakerUids.remove(Long.valueOf(message.uid));
                    chatRoomVM.setJoinUserIds(speakerUids);
                }
            }
        }

        @Override
        public void push_msg(long id, byte receiver, String value, long time, int xsection) throws TException {
            super.push_msg(id, receiver, value, time, xsection);
            // Only receiver 106 with action "onSeatTask" is handled; malformed JSON or a missing
            // "action" is caught and logged.
            if (receiver == 106) {
                try {
                    JSONObject seatObject = new JSONObject(value);
                    String action = seatObject.getString("action");
                    if ("onSeatTask".equals(action)) {
                        StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(() -> updateSeatTask(seatObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stamps the acceptance time as now and reads the remaining time and score from the push,
        // with optLong and optInt giving 0 when a key is missing; room data is created if none
        // exists yet.
        private void updateSeatTask(JSONObject seatObject) {
            PartyLiveRoomData liveRoomData = null;
            try {
                liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (liveRoomData == null) {
                liveRoomData = new PartyLiveRoomData();
            }
            liveRoomData.partyGuestAcceptTime = System.currentTimeMillis();
            liveRoomData.partyGuestLeftTime = seatObject.optLong("remainTime");
            liveRoomData.partyGuestIntegral = seatObject.optInt("score");
            chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
        }
    };

    /**
     * Audience only. Compares this user's presence in guestList with joined: seated but missing
     * means reload, post 2 and leave the channel; unseated but listed means set joined, reload,
     * post 1 and join the channel. A missing or empty list changes nothing.
     */
    public void handleGuestListJson(String guestListJson) {
        if (isCastMode) {
            return;
        }
        try {
            JSONObject object = new JSONObject(guestListJson);
            JSONArray guestList = object.optJSONArray("guestList");
            if (guestList == null || guestList.length() <= 0) {
                return;
            }
            boolean isUserIn = false;
            for (int i = 0; i < guestList.length(); i++) {
                long uid = guestList.getJSONObject(i).optLong("uid");
                if (uid == userId) {
                    isUserIn = true;
                    break;
                }
            }
            if (joined) {
                if (!isUserIn) {
                    loadChatRoomInfo(false);
                    EventBus.getDefault().post(new GuestStateEvent(2));
                    IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
                    if (rtcEngine != null) {
                        rtcEngine.leaveChannel(String.valueOf(roomId));
                    }
                }
            } else {
                if (isUserIn) {
                    joined = true;
                    loadChatRoomInfo(false);
                    EventBus.getDefault().post(new GuestStateEvent(1));
                    IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
                    if (rtcEngine != null) {
                        // Joins with the channelName stored by joinRtcChannel, which is null if
                        // that method never ran.
                        rtcEngine.joinChannel(new JoinParams(userId, String.valueOf(roomId), channelName, null, null));
                    }
                    if (groupChatListener != null) {
                        groupChatListener.onJoinVoice(joined, userId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success this syncs shared data and rebuilds the padded grid, then for the audience
     * handles the auto-queue toast and the automatic seat request; a failure retries at most once.
     */
    public void loadChatRoomInfo(boolean loading) {
        partyPresenter.doGetChatRoomInfo(loading, false, new IPartyPresenter.OnViewCallBack() {
            @Override
            public void doCallBackChatRoomInfo(boolean res, ChatRoomResp response) {
                if (response == null) {
                    return;
                }
                chatRoomResp = response;
                // The grid's height and window Y are reported only when res is true.
                if (groupChatListener != null && res) {
                    groupChatListener.onGetGroupChatHeight(guestRecyclerView.getLayoutParams().height);
                    int[] location = new int[2];
                    guestRecyclerView.getLocationInWindow(location);
                    groupChatListener.onSeatViewLocationChange(location[1]);
                }
                // Must run before padSeatList, which reads chatRoomResp after syncRoomData has
                // taken the anchor out of its list.
                syncRoomData(response.list);

                List<ChatRoomResp.ChatRoomData> chatRooms = new ArrayList<>();
                padSeatList(chatRooms);
                guestRecyclerView.getLayoutParams().height = DisplayUtil.dpToPxWithContext(getContext(), 200.0F);
                guestAdapter.setData(getContext(), chatRooms, response.onSeatBorderId);
                guestRecyclerView.post(() -> refreshGuests());
                if (isCastMode) {
                    return;
                }
                boolean queue = response.isAutoQueue();
                if (queue != autoQueue) {
                    autoQueue = queue;
                    if (queue) {
                        new ToastUtils(getContext(), getContext().getResources().getString(R.string.chatroom_entrance_notice)).show();
                    }
                }
                // autoMic is cleared before the empty-seat request, so the automatic request
                // happens at most once.
                if (!joined && autoMic && groupChatListener != null) {
                    autoMic = false;
                    groupChatListener.onEmptyChatClick();
                }
            }

            @Override
            public void doCallBackFailed() {
                // The first failure retries with the same loading flag; after that, each failure
                // shows a toast only while the fragment is attached and the activity isn't
                // finishing.
                if (!retried) {
                    loadChatRoomInfo(loading);
                    retried = true;
                } else {
                    if (getActivity() != null && !(getActivity().isFinishing() || isDetached() || !isAdded())) {
                        ToastUtils.makeText(getActivity(), R.string.connectionfailed).show();
                    }
                }
            }

            private void refreshGuests() {
                refreshGuestViews();
            }
        });
    }

    /**
     * Always yields maxSeats entries. Server seats are keyed by pos-1, so seats with pos 1 and 3
     * fill keys 0 and 2, and the other six indexes get empty entries whose pos is set to the index
     * itself.
     */
    private void padSeatList(List<ChatRoomResp.ChatRoomData> chatRooms) {
        if (chatRooms == null) {
            return;
        }
        if (chatRoomResp == null || chatRoomResp.list == null) {
            for (int i = 0; i < maxSeats; i++) {
                chatRooms.add(i, new ChatRoomResp.ChatRoomData());
            }
            return;
        }
        HashMap<Integer, ChatRoomResp.ChatRoomData> dataMap = new HashMap<>();
        for (ChatRoomResp.ChatRoomData room : chatRoomResp.list) {
            // A later entry with the same pos replaces an earlier one in the map.
            dataMap.put(room.pos - 1, room);
        }
        for (int i = 0; i < maxSeats; i++) {
            if (dataMap.get(i) == null) {
                ChatRoomResp.ChatRoomData data = new ChatRoomResp.ChatRoomData();
                data.pos = i;
                chatRooms.add(i, data);
            } else {
                chatRooms.add(dataMap.get(i).getRealPosition(), dataMap.get(i));
            }
        }
    }

    /**
     * Rebuilds PartyLiveRoomData on every load: the anchor becomes hostData, the local user myData
     * with the guest flags, and everyone else guestList; only entries with pos below 9 go into
     * uidToRoomData. Seat-task time and score are copied from the old data so pushes survive
     * reloads.
     */
    private void syncRoomData(List<ChatRoomResp.ChatRoomData> chatRoomDatas) {
        if (chatRoomDatas == null) {
            return;
        }
        ViewModelProvider provider = new ViewModelProvider(ContextUtils.getFragmentActivity(getContext()));
        ChatRoomVM chatRoomVM = provider.get(ChatRoomVM.class);
        PartyLiveRoomData liveRoomData = new PartyLiveRoomData();
        liveRoomData.guestList = new ArrayList<>();
        liveRoomData.uidToRoomData = new HashMap<>();
        int anchorPosition = -1;
        for (int i = 0; i < chatRoomDatas.size(); i++) {
            ChatRoomResp.ChatRoomData data = chatRoomDatas.get(i);
            if (data.pos < 9) {
                liveRoomData.uidToRoomData.put(data.uid, data);
            }
            if (data.uid == RtmRoomManager.getAnchorId()) {
                // The anchor's voice animation is registered against the host view, so voice
                // updates for that uid animate the host.
                hostView.bindGuest(true, data, isCastMode);
                data.isHost = true;
                liveRoomData.hostData = data;
                if (guestAdapter != null) {
                    guestAdapter.registerVoiceView(data.uid, hostView.getVoiceAnimView());
                }
                anchorPosition = i;
            } else if (data.uid == UserManager.getUid()) {
                updateSeatPos(data.pos);
                liveRoomData.myData = data;
                liveRoomData.isGuest = true;
                AppState.gameOpen = true;
                // The bottom icon and joined change only for a grid seat and only when a listener
                // is set.
                if (groupChatListener != null && data.pos < 9) {
                    groupChatListener.updateBottomIcon(true);
                    groupChatListener.onJoinVoice(true, userId);
                    joined = true;
                }
                // A local user found in the list becomes a publisher with microphone volume 100 if
                // the engine says they are not one yet.
                IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
                if (rtcEngine != null) {
                    if (!rtcEngine.isPublisher()) {
                        rtcEngine.setClientRole(true);
                        rtcEngine.setMicrophoneSignalVolume(100);
                    }
                }
            } else {
                liveRoomData.guestList.add(data);
            }
        }
        // Both callers pass response.list after storing response in chatRoomResp, so this index
        // points at the anchor in that same list and padSeatList then sees no anchor.
        if (chatRoomResp != null && chatRoomResp.list != null && anchorPosition > -1 && anchorPosition < chatRoomResp.list.size()) {
            chatRoomResp.list.remove(anchorPosition);
        }
        PartyLiveRoomData oldData = chatRoomVM.getPartyLiveRoomData().getValue();
        if (oldData != null) {
            liveRoomData.partyGuestLeftTime = oldData.partyGuestLeftTime;
            liveRoomData.partyGuestIntegral = oldData.partyGuestIntegral;
            liveRoomData.partyGuestAcceptTime = oldData.partyGuestAcceptTime;
        }
        chatRoomVM.getPartyLiveRoomData().setValue(liveRoomData);
    }

    /**
     * Clears per-room state for reuse; userId, autoMic, autoQueue and the seat UI are left as they
     * are.
     */
    public void reset() {
        if (karaokeFragment != null) {
            karaokeFragment.dismissAllDialogs();
        }
        if (hostView != null) {
            hostView.resetBackground();
        }
        roomId = 0;
        groupChatListener = null;
        joined = false;
        isCastMode = false;
        channelName = null;
        chatRoomResp = null;
        retried = false;
    }

    /**
     * Checks only guestList, which syncRoomData fills without the anchor or the local user, so it
     * returns false for both.
     */
    public boolean isGuestUid(long uid) {
        if (chatRoomVM == null || chatRoomVM.getPartyLiveRoomData() == null || chatRoomVM.getPartyLiveRoomData().getValue() == null) {
            return false;
        }
        PartyLiveRoomData liveRoomData = chatRoomVM.getPartyLiveRoomData().getValue();
        List<ChatRoomResp.ChatRoomData> roomDatas = liveRoomData.guestList;
        if (roomDatas == null || roomDatas.isEmpty()) {
            return false;
        }
        for (int i = 0; i < roomDatas.size(); i++) {
            ChatRoomResp.ChatRoomData roomData = roomDatas.get(i);
            if (roomData.uid == uid) {
                return true;
            }
        }
        return false;
    }

    public boolean isSinger(long uid) {
        return karaokeFragment != null && karaokeFragment.isSinger(uid);
    }

    /**
     * Returns the adapter's own list object, so any change by the caller also changes the grid
     * data.
     */
    public List<ChatRoomResp.ChatRoomData> getGuestList() {
        if (guestAdapter == null) {
            return null;
        }
        return guestAdapter.chatRooms;
    }

    public void dispatchTouch(MotionEvent ev) {
        if (karaokeFragment != null) {
            karaokeFragment.dispatchDragTouch(ev);
        }
    }

    @Override
    public boolean hasJoin() {
        return joined;
    }

    @Override
    public boolean isCast() {
        return isCastMode;
    }

    public void notifyKaraokeShow() {
        if (karaokeFragment != null) {
            karaokeFragment.endDragScale();
        }
    }

    /**
     * Must be set before onViewCreated for the adapter and the first-layout listener to receive
     * it; reset() clears it.
     */
    public void setGroupChatListener(IGroupChatInitListener groupChatListener) {
        this.groupChatListener = groupChatListener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Returns 1 when no karaoke fragment exists.
     */
    public int getKaraokeState() {
        if (karaokeFragment != null) {
            return karaokeFragment.getSingState();
        }
        return 1;
    }

    /**
     * Each call creates a new KaraokeFragment that replaces the current one;
     * commitAllowingStateLoss lets the transaction run even after state has been saved.
     */
    private void showKaraokeFragment() {
        karaokeFragment = new KaraokeFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.party_live_karaoke_container, karaokeFragment).commitAllowingStateLoss();
        if (karaokeContainer != null) {
            karaokeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideKaraoke() {
        if (karaokeFragment != null) {
            getChildFragmentManager().beginTransaction().remove(karaokeFragment).commitAllowingStateLoss();
        }
        if (karaokeContainer != null) {
            karaokeContainer.setVisibility(View.GONE);
        }
    }

    private boolean autoMic = false;

    public boolean isAllMuted() {
        if (guestAdapter == null) {
            return false;
        }
        return guestAdapter.areAllMuted();
    }

    /**
     * Full means no entry has uid 0, so an empty list also counts as full.
     */
    public boolean isSeatsFull() {
        if (guestAdapter == null) {
            return false;
        }
        for (int i = 0; i < guestAdapter.chatRooms.size(); i++) {
            if (guestAdapter.chatRooms.get(i).uid == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Last interact flag given to applyKaraokeLayout; showMorePopup skips the arrow adjustment
     * while it is true.
     */
    private boolean karaokeOpened = false;

    /**
     * Applies the karaoke layout at once if interact is already enabled; otherwise it observes the
     * flag for the view's lifetime and applies each non-null value posted to the root view.
     */
    private void initKaraokeLayout() {
        CloudControlVM cloudControlVM = new ViewModelProvider(getActivity()).get(CloudControlVM.class);
        if (cloudControlVM.isInteractEnabled()) {
            applyKaraokeLayout(true);
        } else {
            cloudControlVM.getInteractEnabledData().observe(getViewLifecycleOwner(), (isInteractEnabled) -> {
                if (isInteractEnabled != null && getView() != null) {
                    getView().post(() -> {
                        applyKaraokeLayout(isInteractEnabled);
                    });
                }
            });
        }
    }

    /**
     * Switches constraints with a 100 ms transition after a 50 ms delay, re-attaches the grid
     * listener, swaps the karaoke child, re-reads the host position for the emoji overlay, and
     * rebuilds the emoji cache queue on the disk executor.
     */
    private void applyKaraokeLayout(boolean isInteractEnabled) {
        karaokeOpened = isInteractEnabled;
        View view = getView();
        // karaokeOpened is updated even when the view is gone and the rest is skipped.
        if (view == null || isDetached()) {
            return;
        }
        if (groupChatListener != null) {
            groupChatListener.onKaraokeOpened(isInteractEnabled);
        }
        ConstraintLayout layout = (ConstraintLayout) view;
        TransitionSet transitionSet = new AutoTransition();
        transitionSet.setDuration(100);
        transitionSet.setStartDelay(50);
        // beginDelayedTransition must come before applyTo so that the constraint change below is
        // animated.
        TransitionManager.beginDelayedTransition(layout, transitionSet);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        if (isInteractEnabled) {
            applyKaraokeConstraints(view, constraintSet);
        } else {
            applyNormalConstraints(view, constraintSet);
        }
        if (guestRecyclerView != null) {
            if (guestLayoutListener == null) {
                int limitValue = DisplayUtil.dpToPx(86.0F);
                guestLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    int lastX = -1;
                    int lastY = -1;

                    @Override
                    public void onGlobalLayout() {
                        if (groupChatListener != null) {
                            int[] location = new int[2];
                            guestRecyclerView.getLocationInWindow(location);
                            // Skips the work when the grid hasn't moved since the last layout
                            // pass.
                            if (lastX == location[0] && lastY == location[1]) {
                                return;
                            }
                            lastX = location[0];
                            lastY = location[1];
                            // Only Y values above 86dp are reported: at density 3 the limit is
                            // 258px, so Y 300 is sent and Y 200 is dropped.
                            if (lastY > limitValue) {
                                groupChatListener.onSeatViewLocationChange(lastY);
                            }
                            //更新emoji动画位置及参数
                            if (lastGuestY != guestRecyclerView.getY()) {
                                emojiAnim.layoutViewPositions(new ItemPosition((int) guestRecyclerView.getX(), (int) guestRecyclerView.getY()), guestRecyclerView.getHeight());
                                lastGuestY = guestRecyclerView.getY();
                            }
                        }
                    }
                };
            }
            // Removed before being added, so repeated calls never leave the same listener
            // registered twice.
            guestRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(guestLayoutListener);
            guestRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(guestLayoutListener);
        }
        constraintSet.applyTo(layout);
        if (isInteractEnabled) {
            showKaraokeFragment();
        } else {
            hideKaraoke();
        }
        //更新动画参数
        hostView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hostView.getWidth() == 0) {
                    return;
                }
                hostView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                hostView.getLocationInWindow(location);
                int width = DisplayUtil.dpToPx(82.0F);
                // Centres an 82dp slot on the host: for a 300px host at density 3, (300 − 246) / 2
                // = 27, so left is the host's x plus 27.
                int left = (int) (hostView.getX() + (hostView.getWidth() - width) / 2);
                emojiAnim.setHostViewPosition(new ItemPosition(left, (int) hostView.getY()));
            }
        });
        try {
            // Errors inside the cache rebuild go to Crashlytics, and the outer catch covers a
            // failure to submit the task.
            StreamingApplication.getInstance2().getAppExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EmojiResourceCache.INSTANCE.rebuildPendingQueue();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ConstraintSet sides are 3 top, 4 bottom, 6 start, 7 end. The grid's top moves to the
     * top-background guide, the host is centred on the left karaoke guide at a fixed 82dp width,
     * and the more button sits 2dp inside that guide and the background top.
     */
    private void applyKaraokeConstraints(View rootView, ConstraintSet constraintSet) {
        ((ImageView) rootView.findViewById(R.id.party_live_background_top)).setBackgroundResource(R.drawable.party_k_bg_guest_top);
        //位置调整
        constraintSet.clear(R.id.party_live_guest_view, 3);
        constraintSet.connect(R.id.party_live_guest_view, 3, R.id.party_live_top_bg_bottom_guide, 4);
        //头像调整
        constraintSet.clear(R.id.party_live_host_view, 7);
        constraintSet.clear(R.id.party_live_host_view, 6);
        constraintSet.clear(R.id.party_live_host_view, 4);
        constraintSet.connect(R.id.party_live_host_view, 6, R.id.party_live_karaoke_left_guide, 6);
        constraintSet.connect(R.id.party_live_host_view, 7, R.id.party_live_karaoke_left_guide, 7);
        constraintSet.connect(R.id.party_live_host_view, 4, R.id.party_live_top_bg_bottom_guide, 4);
        constraintSet.constrainWidth(R.id.party_live_host_view, DisplayUtil.dpToPx(82.0F));
        //更多按钮调整
        constraintSet.clear(R.id.party_opera_view, 7);
        constraintSet.clear(R.id.party_opera_view, 3);
        int margin = DisplayUtil.dpToPx(2.0F);
        constraintSet.connect(R.id.party_opera_view, 7, R.id.party_live_karaoke_left_guide, 7, margin);
        constraintSet.connect(R.id.party_opera_view, 3, R.id.party_live_background_top, 3, margin);
        moreIcon.setImageResource(R.drawable.party_live_ic_more_for_karaoke);
    }

    /**
     * The grid's top goes back under the host, and the host spans the parent (id 0) with width 0,
     * which stretches it to its constraints; its bottom stays cleared. The more button sits 10dp
     * from the parent's end and 14dp below the portrait space's top.
     */
    private void applyNormalConstraints(View rootView, ConstraintSet constraintSet) {
        ((ImageView) rootView.findViewById(R.id.party_live_background_top)).setBackgroundResource(R.drawable.party_live_guest_bg_top);
        //位置调整
        constraintSet.clear(R.id.party_live_guest_view, 3);
        constraintSet.connect(R.id.party_live_guest_view, 3, R.id.party_live_host_view, 4);
        //头像调整
        constraintSet.clear(R.id.party_live_host_view, 7);
        constraintSet.clear(R.id.party_live_host_view, 6);
        constraintSet.clear(R.id.party_live_host_view, 4);
        constraintSet.connect(R.id.party_live_host_view, 6, 0, 6);
        constraintSet.connect(R.id.party_live_host_view, 7, 0, 7);
        constraintSet.constrainWidth(R.id.party_live_host_view, 0);
        //更多按钮调整
        constraintSet.clear(R.id.party_opera_view, 7);
        constraintSet.clear(R.id.party_opera_view, 3);
        constraintSet.connect(R.id.party_opera_view, 7, 0, 7, DisplayUtil.dpToPx(10.0F));
        constraintSet.connect(R.id.party_opera_view, 3, R.id.party_live_host_portrait_space, 3, DisplayUtil.dpToPx(14.0F));

        moreIcon.setImageResource(R.drawable.mg_live_ic_more);
    }
}
