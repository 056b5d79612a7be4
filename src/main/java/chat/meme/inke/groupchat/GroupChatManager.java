/*
 * Keeps the state of a multi-guest live room and routes its push messages to listeners. The guest
 * windows (video or radio) live in one bound container; video windows are ordered by seat, and the
 * container and the guest map are updated together, with a close that can end the live view.
 * Messages that pass dispatchPkMessage are split on their "operate" field: most go to every weakly
 * held GroupChatCallBack on the UI thread, while KTV and emoji messages become chat lines first.
 * bindActivity must run before anything else, because almost every method returns early without a
 * live activity or container. Callback registration and removal are posted to
 * StreamingApplication.mainHandler rather than done inline.
 */
package chat.meme.inke.groupchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import app.rtc.RtcManager;
import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import api.InkeApi;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.guest.GroupBaseGuestView;
import chat.meme.inke.groupchat.guest.GroupRadioGuestView;
import chat.meme.inke.groupchat.guest.OnGuestListener;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.listeners.RunCallback;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.groupchat.protocol.RefuseChatReq;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.screenshot.CaptureWrapperConstraintLayout;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;

import geometry2.EmojiAnimModel;

import groupvideo.GroupVideoWrapperView;

import contributor.ContributorUpdate;

import io.agora.rtc2.ClientRoleOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责处理 PK 消息，并且持有连麦状态
 */
public class GroupChatManager {
    /**
     * Single shared instance; volatile so the double-checked locking in getInstance never
     * publishes a half-built object.
     */
    private static volatile GroupChatManager instance;
    /**
     * Weak so this long-lived singleton does not keep the activity alive; once it is collected
     * getActivity returns null and most entry points quietly return.
     */
    private WeakReference<LiveShowActivity> activityRef;

    /**
     * Listeners held weakly and pruned lazily: addCallbackInternal drops cleared entries it
     * passes, and invokeCallbacks drops any it meets while dispatching.
     */
    private final List<WeakReference<GroupChatCallBack>> callbacks = new LinkedList<>();

    /**
     * Parent of all guest windows, set by bindActivity. Each child carries its uid as a Long tag,
     * which findViewByUid, removeViewByUid and addAudienceCanvasView match on.
     */
    private ViewGroup videoContainer;

    /**
     * uid -> guest view shown in the videoContainer.
     */
    private final Map<Long, GroupBaseGuestView> guestViews = new ConcurrentHashMap<>();

    /* 等待加入连线列表的 uid, 出现在 guestList 中后添加其视频窗口 */
    private long targetUid = -1L;

    //存储座位号
    private final Map<Long, Integer> seatPositions = new HashMap<>();

    /**
     * Private so the only way in is getInstance.
     */
    private GroupChatManager() {
    }

    /**
     * The unsynchronized first check avoids locking on every call; the second check inside the
     * lock stops two threads from both creating an instance.
     */
    public static GroupChatManager getInstance() {
        if (instance == null) {
            synchronized (GroupChatManager.class) {
                if (instance == null) {
                    instance = new GroupChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only with a live activity, API level 24 or higher and the activity currently in
     * picture-in-picture; addGuestView uses it to drop the container's bottom margin.
     */
    private boolean isInPipMode() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = ContextUtils.getActivity(activityRef.get());
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return activity.isInPictureInPictureMode();
            }
        }
        return false;
    }

    /**
     * Identity check, so one listener object is stored at most once. Cleared references met before
     * a match are removed on the way; an early return on a duplicate leaves any later stale
     * entries for the next pass.
     */
    private void addCallbackInternal(GroupChatCallBack callBack) {
        Iterator<WeakReference<GroupChatCallBack>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<GroupChatCallBack> next = iterator.next();
            if (next == null || next.get() == null) {
                // remove empty reference.
                iterator.remove();
            }
            if (next != null && next.get() == callBack) {
                return; // already in list.
            }
        }
        callbacks.add(new WeakReference<>(callBack));
    }

    /**
     * Turns the sender seat and the list of target seats into an EmojiAnimModel, copying the emoji
     * id, VIP flag, type and URL from the message.
     */
    private static void notifyEmoji(int fromPos, List toPos, RTMMessage emojiMsg, GroupChatCallBack callback) {
        callback.onEmoji(new EmojiAnimModel(fromPos, toPos, emojiMsg.emojiId, emojiMsg.isVipEmoji, emojiMsg.emojiType, emojiMsg.chatEmojiUrl, 0));
    }

    /**
     * Runs the action on every listener that is still reachable and removes cleared ones with a
     * warning. It is reached only through dispatchCallback, so it runs on the UI thread.
     */
    private void invokeCallbacks(RunCallback runnable) {
        Iterator<WeakReference<GroupChatCallBack>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<GroupChatCallBack> next = iterator.next();
            GroupChatCallBack callback = next == null ? null : next.get();
            if (callback != null) {
                runnable.run(callback);
            } else {
                Logger2.tag("GroupChatManager").warn("callback expires!");
                iterator.remove();
            }
        }
    }

    /**
     * A payload without "status" reports 0; optInt also yields 0 when the value is not numeric.
     */
    private static void notifyMute(JSONObject payload, long guestUid, GroupChatCallBack callback) {
        int status = 0;
        if (payload.has("status")) {
            status = payload.optInt("status");
        }
        callback.onMute(guestUid, status);
    }

    /**
     * Stops at the first identity match; addCallbackInternal never stores duplicates, so one
     * removal is enough.
     */
    private void removeCallbackInternal(GroupChatCallBack callBack) {
        Iterator<WeakReference<GroupChatCallBack>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<GroupChatCallBack> next = iterator.next();
            if (next != null && next.get() == callBack) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Confirmation before the local user leaves the seat. Only a successful quit request changes
     * local state: radio mode demotes the RTC role and mutes the microphone, then clears every
     * window; video mode removes the user's own window and then releases all guests.
     */
    private void showHangupDialog(boolean isRadio) {
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.multi_hangout1);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupChatReq req = new GroupChatReq();
                InkeApi.getInstance().quitChat2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> objectReturn) {
                        super.onNext(objectReturn);
                        // The activity may have been destroyed while the request was in flight.
                        // bindActivity(null) also nulls the container, so this check guards the
                        // container use below as well.
                        if (getActivity() == null) {
                            return;
                        }
                        if (isRadio) {
                            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
                            if (rtc != null) {
                                rtc.setClientRole(false);
                                rtc.setMicrophoneSignalVolume(0);
                            }
                            videoContainer.removeAllViews();
                            guestViews.clear();
                        } else {
                            // GroupChatManager.instance is this same singleton, so these calls act
                            // on the same container and maps.
                            GroupChatManager.instance.removeGuestView(UserManager.getUid());
                            GroupChatManager.instance.releaseAllGuests();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only reach the base subscriber; no local state is touched.
                        super.onError(e);
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * 连麦有变化的时候调用
     *
     * @param surfaceOrTextureView 可以是 TextureView ，也可以是surfaceView
     */
    public long[] addGuestView(View surfaceOrTextureView, long guestUid) {
        // Returns null when there is no activity, container or view, when the uid is the anchor,
        // or when the stored view is not a video window. Otherwise it returns the uids of all
        // video guest windows in the order they now sit in the container.
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            Logger2.tag("GroupChatManager").info("Cant add view without activity");
            return null;
        }
        if (videoContainer == null) {
            Logger2.tag("GroupChatManager").debug("Cant add view without container");
            return null;
        }
        if (surfaceOrTextureView == null) {
            Logger2.debug("addView surfaceOrTextureView is null");
            return null;
        }
        // The anchor's stream never gets a guest window.
        if (guestUid == RtmRoomManager.getAnchorId()) {
            return null;
        }
        // Removing first lets an existing window be reused: it is pulled out of the container here
        // and re-added by the reorder loop below.
        GroupBaseGuestView newView = guestViews.remove(guestUid);

        // 已有的窗口先从容器移除, 之后重新添加
        if (newView != null) {
            Logger2.tag("GroupChatManager").warn("Add view already exist!");
            videoContainer.removeView((View) newView);
        } else {
            newView = new GroupVideoWrapperView(activity);
        }

        if (!(newView instanceof GroupVideoWrapperView)) {
            return null;
        }
        GroupVideoWrapperView guestView = (GroupVideoWrapperView) newView;
        guestView.bindGuest(guestUid, activity.isCast());
        // The map now holds this window whether it was reused or new.
        guestViews.put(guestUid, newView);

        // The live video fills the window, so the placeholder portrait is hidden.
        guestView.portraitView.setVisibility(View.GONE);
        // A view can have only one parent; without this detach, addView below throws
        // IllegalStateException if the video view was shown somewhere else.
        ViewUtils.removeFromParent(surfaceOrTextureView);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The video is wrapped and inserted at index 0, so it lies beneath the other children of
        // contentContainer.
        ViewGroup constraintLayout = new CaptureWrapperConstraintLayout(guestView.getContext());
        constraintLayout.addView(surfaceOrTextureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guestView.contentContainer.addView(constraintLayout, 0, layoutParams);

        // Every video window is 81x144 dp with a 10 dp bottom margin; 81 × 16 / 9 = 144, a 9:16
        // portrait frame.
        int dp81 = DisplayUtil.dpToPx(81f);
        int dp144 = DisplayUtil.dpToPx(144f);
        ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(dp81, dp144);
        layoutParams1.bottomMargin = DisplayUtil.dpToPx(10f);
        // Close: a broadcaster blocks that guest on the server, while anyone else gets the hang-up
        // dialog. Quit: the viewer adjusts RTC, then drops the window if its tag matches the
        // quitting uid.
        guestView.setOnGuestListener(new OnGuestListener() {
            @Override
            public void onClose() {
                if (activity.isCast()) {
                    // 广播主播挂断
                    refuseChat(guestUid, false);
                } else {
                    // 普通用户, 挂断与服务端交涉
                    showHangupDialog(false);
                }
            }

            @Override
            public void onQuit(long uid) {
                Object tag = guestView.getTag();
                if (!activity.isCast()) {
                    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
                    if (rtc != null) {
                        // The local user leaving goes back to the audience role with a muted
                        // microphone. Zego uses the plain call, while other engines receive an
                        // Agora ClientRoleOptions.
                        if (uid == UserManager.getUid()) {
                            if (activity.isZegoRtc()) {
                                rtc.setClientRole(false);
                            } else {
                                ClientRoleOptions options = new ClientRoleOptions();
                                options.audienceLatencyLevel = 1;
                                rtc.setClientRole(false, options);
                            }
                            rtc.setMicrophoneSignalVolume(0);
                        } else {
                            // 其他人退出, 停止拉流
                            rtc.muteRemoteUser(uid, true);
                        }
                    }
                }
                // The tag is set to the window's uid in the loop below, so a quit for any other
                // uid leaves this window in place.
                if (tag instanceof Long && (long) tag == uid) {
                    ViewUtils.removeFromParent(guestView);
                    activity.onGuestLeft();
                }
            }
        });
        // Every window in the map is re-laid out on each add. The cast expects the map to hold
        // only video windows at this point.
        List<GroupVideoWrapperView> list1 = new LinkedList<>();
        for (GroupBaseGuestView groupBaseGuestView : guestViews.values()) {
            list1.add((GroupVideoWrapperView) groupBaseGuestView);
        }
        // Uids with no seat get -1 and sort first. Example: seats A=2, B=1 and C unseated give the
        // order C, B, A.
        Collections.sort(list1, new Comparator<GroupVideoWrapperView>() {
            @Override
            public int compare(GroupVideoWrapperView o1, GroupVideoWrapperView o2) {
                long idx1 = -1;
                long idx2 = -1;
                if (seatPositions.containsKey(o1.guestUid)) {
                    idx1 = seatPositions.get(o1.guestUid);
                }
                if (seatPositions.containsKey(o2.guestUid)) {
                    idx2 = seatPositions.get(o2.guestUid);
                }
                if (idx1 == idx2) {
                    return 0;
                } else if (idx1 > idx2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        // Filled in the same order as the container children, so index i of the result is the i-th
        // window shown.
        long[] uids = new long[list1.size()];

        for (int i = 0; i < list1.size(); ++i) {
            GroupVideoWrapperView v = list1.get(i);
            // Detaching and re-adding each window makes the container order equal the sorted
            // order.
            ViewUtils.removeFromParent(v);
            // The tag is what the uid lookups over container children match against.
            v.setTag(v.guestUid); // 用 tag 标记 uid
            videoContainer.addView(v, layoutParams1);
            uids[i] = v.guestUid;
        }

        // Registered as a listener so this window receives room events; addCallback posts the
        // registration, so it takes effect on a later main-handler turn.
        guestView.refreshVideoState();
        addCallback(guestView);

        // Lifts the container 145 dp above the bottom, or 0 in picture-in-picture. The parent's
        // layout params must be MarginLayoutParams for this cast.
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        if (lp != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.bottomMargin = isInPipMode() ? 0 : DisplayUtil.dpToPx(145f);
        }

        return uids;
    }

    /**
     * A null activity unbinds: it clears both maps and the references, but leaves callbacks
     * registered. A non-null activity replaces the weak reference and swaps the container only
     * when it differs; guest maps are kept across the swap.
     */
    public void bindActivity(LiveShowActivity activity, LinearLayout videoContainer) {
        if (activity == null) {
            guestViews.clear();
            seatPositions.clear();
            activityRef = null;
            this.videoContainer = null;
        } else {
            activityRef = new WeakReference<>(activity);
            if (!Objects.equals(this.videoContainer, videoContainer)) {
                this.videoContainer = videoContainer;
            }
        }
    }

    /**
     * Empties the container and both maps; the bound activity and registered callbacks stay.
     */
    public void clearViews() {
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        guestViews.clear();
        seatPositions.clear();
    }

    /**
     * Linear scan of the container's direct children for the first one whose Long tag equals uid.
     * This also finds radio windows and audience canvases, which are tagged the same way.
     */
    public View findViewByUid(long uid) {
        if (videoContainer == null) {
            return null;
        }
        int childCount = videoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = videoContainer.getChildAt(i);
            if (childAt != null && childAt.getTag() != null && (childAt.getTag() instanceof Long) && (long) childAt.getTag() == uid) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Counts container children, not map entries, so audience canvases added by
     * addAudienceCanvasView count too.
     */
    public boolean hasGuestViews() {
        if (videoContainer == null) {
            return false;
        }
        return videoContainer.getChildCount() > 0;
    }

    /**
     * check whether the uid in the guestList.
     *
     * @param secMsgBody infoJSON
     * @return isInList
     */
    @Deprecated
    public boolean isUidInGuestList(long uid, String secMsgBody) {
        // Expects a body like {"guestList":[{"uid":...},...]}; any parse or other failure yields
        // false. optLong gives 0 for an entry without "uid", so uid 0 matches such entries.
        try {
            JSONObject infoJSON = new JSONObject(secMsgBody);
            JSONArray guestList = infoJSON.optJSONArray("guestList");
            if (guestList != null && guestList.length() > 0) {
                for (int i = 0; i < guestList.length(); i++) {
                    JSONObject guestJSON = guestList.getJSONObject(i);
                    long currentUid = guestJSON.optLong("uid");
                    if (currentUid == uid) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Null before bindActivity, after bindActivity(null), or once the activity has been collected.
     */
    public LiveShowActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public ViewGroup getContainer() {
        return videoContainer;
    }

    /**
     * Checks the guest map, not the container, so audience canvases are not counted.
     */
    public boolean hasGuestView(long videoUid) {
        return guestViews != null && guestViews.containsKey(videoUid);
    }

    /**
     * 是否有自己的连麦窗口
     */
    public boolean hasSelfGuestView() {
        // True while the local user's uid has an entry in the guest map.
        return guestViews.containsKey(UserManager.getUid());
    }

    /**
     * Asks the server to block a guest; local state changes only on success. Radio mode clears
     * every window, while video mode mutes that guest's stream and removes only their window.
     */
    private void refuseChat(long uid, boolean isRadio) {
        RefuseChatReq req = new RefuseChatReq(uid);
        InkeApi.getInstance().blockChat2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                if (getActivity() == null) {
                    return;
                }
                if (isRadio) {
                    videoContainer.removeAllViews();
                    guestViews.clear();
                } else {
                    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
                    if (rtc != null) {
                        rtc.muteRemoteUser(uid, true);
                    }
                    removeGuestView(uid);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Each call with a live activity reaches onLiveEnded exactly once: through closeIfIdle when
     * the container is empty and the user has no own window, or in the fallback below otherwise,
     * including when there is no container.
     */
    public void releaseAllGuests() {
        LiveShowActivity liveShowActivity = getActivity();
        if (liveShowActivity==null){
            return;
        }
        boolean selfClosed = false;
        if (videoContainer != null) {
            selfClosed = closeIfIdle(liveShowActivity);
        }
        // 移除所有连麦窗口的 callback
        Iterator<GroupBaseGuestView> iterator = guestViews.values().iterator();
        while (iterator.hasNext()) {
            GroupBaseGuestView next = iterator.next();
            if (next instanceof GroupChatCallBack) {
                GroupChatCallBack chatCallBack = (GroupChatCallBack) next;
                removeCallback(chatCallBack);
            }
        }
        guestViews.clear();
        // Exceptions from onLiveEnded here are printed and swallowed so the release itself
        // completes.
        if (!selfClosed) {
            try {
                liveShowActivity.onLiveEnded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a non-null container. Ends the live view and returns true only when the container
     * has no children and the local user has no guest window; otherwise it does nothing and
     * returns false.
     */
    private boolean closeIfIdle(LiveShowActivity streamingPlayer) {
        if (videoContainer.getChildCount() > 0) {
            return false;
        }
        if (hasSelfGuestView()) {
            // 如果自己有连麦就不隐藏游客的视频窗口
            return false;
        }
        streamingPlayer.onLiveEnded();
        return true;
    }

    /**
     * Expects the uid's entry to be a video window; if the uid has no entry, nothing happens. The
     * pause flag is stored and the window redraws its video state from it.
     */
    public void setGuestState(long guestUid, boolean pause) {
        GroupVideoWrapperView guestView = (GroupVideoWrapperView) guestViews.get(guestUid);
        if (guestView != null) {
            guestView.muteSelf = pause;
            guestView.refreshVideoState();
        }
    }

    /**
     * KTV message types 1 to 3 become chat lines built from the song and singer. Type 1 is posted
     * in the "system" category, types 2 and 3 in "systemUser", and any other type yields an empty
     * text and is dropped.
     */
    private void handleKtvMessage(String msgBody) {
        RTMMessage rtmMessage = JsonUtils.fromJsonString(msgBody, RTMMessage.class);
        if (rtmMessage == null) {
            return;
        }
        String message = "";
        String category = "systemUser";
        if (rtmMessage.ktvMessageType == 1) {
            message = StreamingApplication.getInstance2().getString(R.string.ktv_top_chat, rtmMessage.songName, rtmMessage.singer);
            category = "system";
        } else if (rtmMessage.ktvMessageType == 2) {
            message = StreamingApplication.getInstance2().getString(R.string.ktv_sing_user_chat1, rtmMessage.songName, rtmMessage.singer);
        } else if (rtmMessage.ktvMessageType == 3) {
            message = StreamingApplication.getInstance2().getString(R.string.ktv_sing_user_chat2, rtmMessage.songName, rtmMessage.singer);
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        rtmMessage.setUiCategory(category);
        rtmMessage.chatContent = message;
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
    }

    /**
     * Finds the sender's seat in the room data held by the activity's ChatRoomVM and drops the
     * message if the sender is not seated. A VIP emoji also posts chat lines, then every listener
     * is told to animate. This relies on dispatchPkMessage having checked for an activity.
     */
    private void handleEmojiClient(String msgBody, String tag) {
        RTMMessage rtmMessage = JsonUtils.fromJsonString(msgBody, RTMMessage.class);
        if (rtmMessage == null) {
            return;
        }
        List<Integer> toPos = new ArrayList<>();
        PartyLiveRoomData value = new ViewModelProvider(getActivity()).get(ChatRoomVM.class).getPartyLiveRoomData().getValue();
        HashMap<Long, ChatRoomResp.ChatRoomData> uidToRoomData = value.uidToRoomData;
        ChatRoomResp.ChatRoomData roomDataFrom = uidToRoomData.get(rtmMessage.fromUid);
        if (roomDataFrom == null) {
            return;
        }
        int fromPos = roomDataFrom.pos;
        if (rtmMessage.isVipEmoji) {
            String message1;
            // Seat 0 is worded as the host; any other seat is formatted with its number.
            if (fromPos == 0) {
                message1 = getActivity().getString(R.string.partyroom_hostsend);
            } else {
                message1 = getActivity().getString(R.string.partyroom_seat, roomDataFrom.pos);
            }
            List<Long> toUids = rtmMessage.toUids;
            // With targets, one chat line is posted per seated target in ascending seat order.
            // Without targets, a single line naming only the sender is posted.
            if (toUids != null && !toUids.isEmpty()) {
                List<ChatRoomResp.ChatRoomData> roomDatas = new ArrayList<>();
                for (Long uid : toUids) {
                    ChatRoomResp.ChatRoomData roomData = uidToRoomData.get(uid);
                    if (roomData != null) {
                        roomDatas.add(roomData);
                    }
                }
                // 对toUids 按照位置进行排序
                if (!roomDatas.isEmpty()) {
                    // Unseated target uids were already skipped, so only seated targets are
                    // ordered here.
                    Collections.sort(roomDatas, (o1, o2) -> comparePos(o1, o2));
                }
                for (ChatRoomResp.ChatRoomData roomData : roomDatas) {
                    toPos.add(roomData.pos);
                    String fromText;
                    String message2;
                    // A sender who targets themselves gets an empty target text; the sender text
                    // carries the trailing space in right-to-left locales.
                    if (roomData.uid == roomDataFrom.uid) {
                        fromText = LocaleHelper.isRtl() ? message1 + " " : message1;
                        message2 = "";
                    } else {
                        if (roomData.pos == 0) {
                            message2 = getActivity().getString(R.string.partyroom_hostsend);
                        } else {
                            message2 = getActivity().getString(R.string.partyroom_seat, roomData.pos);
                        }
                        // In right-to-left locales the trailing space keeps the seat label apart
                        // from the emoji when the line is assembled.
                        if (LocaleHelper.isRtl()) {
                            message2 = message2 + " ";
                        }
                        fromText = message1;
                    }
                    RTMMessage newEmojiMessage = new RTMMessage(fromText, rtmMessage.emojiId, message2);
                    // The action string and type are set as-is on each chat line.
                    newEmojiMessage.action = "eomoji_rtm";
                    newEmojiMessage.type = 2;
                    TextRTMManager.getInstance().enqueueMessage(newEmojiMessage);
                }
            } else {
                RTMMessage newEmojiMessage = new RTMMessage(message1, rtmMessage.emojiId, "");
                newEmojiMessage.action = "eomoji_rtm";
                newEmojiMessage.type = 2;
                TextRTMManager.getInstance().enqueueMessage(newEmojiMessage);
            }
        }
        // toPos is filled only on the VIP path with seated targets; in every other case the
        // animation receives an empty target list.
        dispatchCallback(tag, callback -> notifyEmoji(fromPos, toPos, rtmMessage, callback));
    }

    /**
     * Orders seat data by ascending pos.
     */
    private static int comparePos(ChatRoomResp.ChatRoomData o1, ChatRoomResp.ChatRoomData o2) {
        return o1.pos > o2.pos ? 1 : -1;
    }

    /**
     * msgType is used only in the log line. Without an activity the event is dropped; otherwise
     * delivery is posted to the UI thread, where invokeCallbacks runs.
     */
    private void dispatchCallback(String msgType, RunCallback runCallback) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            Logger2.tag("GroupChatManager").debug("Cant callback without activity, tag: " + msgType);
            return;
        }
        activity.runOnUiThread(() -> invokeCallbacks(runCallback));
    }

    /**
     * 把落在连麦容器内的 touch 事件转发给容器, 否则重置 Activity 的页面.
     */
    public void forwardTouchEvent(MotionEvent ev, Context callerContext) {
        // Acts only when the caller is the bound activity. A raw point inside a non-empty
        // container is converted to container coordinates and replayed as a tap. Example:
        // container at screen (100, 1500), touch at (130, 1560), gives local (30, 60), then DOWN
        // and UP 200 ms apart.
        LiveShowActivity liveActivity = getActivity();
        if (callerContext != null && liveActivity == callerContext) {
            if (videoContainer != null && videoContainer.getChildCount() != 0 && ev != null) {
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                int[] location = new int[2];
                videoContainer.getLocationOnScreen(location); // 取得容器在屏幕上的位置

                int containerWidth = videoContainer.getWidth(); //容器宽度
                int containerHeight = videoContainer.getHeight(); //容器高度
                if (containerContainsRawPoint(location, rawX, rawY, containerWidth, containerHeight)) {
                    long downTime = System.currentTimeMillis();
                    int delta = 200;
                    MotionEvent eventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, rawX - location[0], rawY - location[1], 0);
                    videoContainer.dispatchTouchEvent(eventDown);
                    MotionEvent eventUp = MotionEvent.obtain(downTime, downTime + delta, MotionEvent.ACTION_UP, rawX - location[0], rawY - location[1], 0);
                    videoContainer.dispatchTouchEvent(eventUp);
                    eventDown.recycle();
                    eventUp.recycle();
                } else {
                    liveActivity.resetPagedViewAfterGame();
                }
            } else {
                liveActivity.resetPagedViewAfterGame();
            }
        }
    }

    /**
     * Bounds are inclusive on all four edges. Example: a container at (100, 1500) that is 200 by
     * 300 px accepts raw x from 100 to 300 and raw y from 1500 to 1800.
     */
    private boolean containerContainsRawPoint(int[] location, int rawX, int rawY, int containerWidth, int containerHeight) {
        return (rawX <= (location[0] + containerWidth) && rawX >= location[0]) && (rawY <= (location[1] + containerHeight) && rawY >= location[1]);
    }

    /**
     * Adds an audience-side video canvas tagged with the uid; it is not put in guestViews. Only
     * the first existing child with that tag is removed. A positive canvasWidth gives half that
     * width at 9:16, e.g. 720 gives 360 by 640 (360 / 0.5625). Otherwise it uses the fixed 81x144
     * dp size.
     */
    public boolean addAudienceCanvasView(long targetUid, View surfaceOrTexture, Integer canvasWidth) {
        if (videoContainer == null) {
            Logger2.debug("ignore addCanvasViewForAudience() call reason: group_video_container == null");
            return false;
        }
        int childCount = videoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = videoContainer.getChildAt(i);
            if (childAt != null && childAt.getTag() != null && (childAt.getTag() instanceof Long) && (long) childAt.getTag() == targetUid) {
                ViewUtils.removeFromParent(childAt);
                Logger2.tag("GroupChatManager").warn("addCanvasViewForAudience(%d), already has A view add to group_video_container.", targetUid);
                break;
            }
        }
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (canvasWidth != null && canvasWidth > 0) {
            int w = (int) (canvasWidth / 2f);
            marginLayoutParams = new ViewGroup.MarginLayoutParams(w, (int) (w / 0.5625f));
        } else {
            int dp_81 = DisplayUtil.dpToPx(81f);
            int dp_144 = DisplayUtil.dpToPx(144f);
            marginLayoutParams = new ViewGroup.MarginLayoutParams(dp_81, dp_144);
            marginLayoutParams.bottomMargin = DisplayUtil.dpToPx(10f);
        }
        surfaceOrTexture.setTag(targetUid);
        videoContainer.addView(surfaceOrTexture, marginLayoutParams);
        return true;
    }

    /**
     * Radio mode shows one 48 dp avatar and always empties the container first. It returns with
     * nothing shown when the anchor, or a guest viewing their own uid, passes isShow false; other
     * viewers always see the guest. Earlier map entries stay until a quit or clear.
     */
    public void showRadioGuest(long guestUid, boolean isAnchor, boolean isShow) {
        if (getActivity() == null) {
            Logger2.tag("GroupChatManager").info("Cant add view without activity");
            return;
        }
        if (videoContainer == null) {
            Logger2.tag("GroupChatManager").debug("Cant add view without contaienr");
            return;
        }
        videoContainer.removeAllViews();
        if (!isAnchor && guestUid == UserManager.getUid()) {
            if (!isShow) {
                return;
            }
        } else if (isAnchor && !isShow) {
            return;
        }
        // Built on the application context rather than the activity.
        GroupRadioGuestView guestView = new GroupRadioGuestView(BaseApplication.getAppContext());
        guestView.initGuest(guestUid, isAnchor);
        int dp_48 = DisplayUtil.dpToPx(48f);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(dp_48, dp_48);
        guestView.setTag(guestUid);
        videoContainer.addView(guestView, layoutParams);
        guestViews.put(guestUid, guestView);
        guestView.setOnGuestListener(new OnGuestListener() {
            @Override
            public void onClose() {
                // The anchor blocks the guest through the server, while a guest confirms the
                // hang-up in the radio variant.
                if (isAnchor) {
                    // 广播主播挂断
                    refuseChat(guestUid, true);
                } else {
                    // 普通用户, 挂断与服务端交涉
                    showHangupDialog(true);
                }
            }

            // A non-anchor viewer demotes their own RTC role for any quitting uid; the container
            // and the whole guest map are cleared in both cases.
            @Override
            public void onQuit(long uid) {
                if (!isAnchor) {
                    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
                    if (rtc != null) {
                        rtc.setClientRole(false);
                        rtc.setMicrophoneSignalVolume(0);
                    }
                }
                videoContainer.removeAllViews();
                guestViews.clear();
            }
        });
    }

    /**
     * Null is ignored. A missing activity is only logged and the listener is still registered, on
     * the main handler, so it is ordered with removeCallback calls.
     */
    public void addCallback(GroupChatCallBack callback) {
        if (callback == null) {
            return;
        }
        if (getActivity() == null) {
            Logger2.tag("GroupChatManager").warn("Add callback without activity");
        }
        StreamingApplication.mainHandler.post(() -> addCallbackInternal(callback));
    }

    /**
     * Accepts only "chat", "video" and "videoChat" types, and only with an activity and at least
     * one registered listener, so KTV and emoji chat lines are also dropped when nobody listens. A
     * missing field makes the JSONObject getters throw, and the exception goes to the caller; an
     * unknown operate is ignored.
     */
    public void dispatchPkMessage(String msgType, String msgBody) throws Exception {
        if (getActivity() == null) {
            Logger2.tag("GroupChatManager").warn("GroupChatManager NO Activity or NOT group chat, skip pk dispatch");
            return;
        }
        if (!"chat".equals(msgType) && !"video".equals(msgType) && !"videoChat".equals(msgType)) {
            Logger2.tag("GroupChatManager").warn("GroupChatManager Bad Action, skip pk dispatch");
            return;
        }
        if (callbacks.size() == 0) {
            Logger2.tag("GroupChatManager").warn("GroupChatManager NO Callbacks, skip pk dispatch");
            return;
        }
        JSONObject payload = new JSONObject(msgBody);
        String optType = payload.getString("operate");
        if ("apply".equals(optType)) {
            int count = payload.getInt("count");
            dispatchCallback(msgType, callback -> notifyApply(count, callback));
        } else if ("accept".equals(optType)) {
            long guestUid = payload.getLong("uid");
            int status = payload.getInt("pos");
            String nick = payload.getString("nick");
            String portrait = payload.getString("portrait");
            dispatchCallback(msgType, callback -> notifyAccept(guestUid, status, nick, portrait, callback));
        } else if ("mute".equals(optType)) {
            long guestUid = payload.getLong("guestUid");
            // The whole payload is passed on because "status" is optional and is read inside
            // notifyMute.
            dispatchCallback(msgType, callback -> notifyMute(payload, guestUid, callback));
        } else if ("block".equals(optType)) {
            long guestUid = payload.getLong("guestUid");
            dispatchCallback(msgType, callback -> notifyBlock(guestUid, callback));
        } else if ("quit".equals(optType)) {
            long uid = payload.getLong("guestUid");
            int pos = payload.getInt("pos");
            dispatchCallback(msgType, callback -> notifyQuit(uid, pos, callback));
        } else if ("changeTopic".equals(optType)) {
            int topic = payload.getInt("topic");
            dispatchCallback(msgType, callback -> notifyChangeTopic(topic, callback));
        } else if ("ticketUpdate".equals(optType)) {
            long ticket = payload.getLong("ticket");
            long uid = payload.getLong("uid");
            dispatchCallback(msgType, callback -> notifyTicketUpdate(uid, ticket, callback));
        } else if ("contributorUpdate".equals(optType)) {
            ContributorUpdate contributorUpdate = JsonUtils.fromJsonString(msgBody, ContributorUpdate.class);
            dispatchCallback(msgType, callback -> notifyContributorUpdate(contributorUpdate, callback));
        } else if ("refuse".equals(optType)) {
            int guestUid = payload.getInt("uid");
            dispatchCallback(msgType, callback -> notifyRefuse(guestUid, callback));
        } else if ("emoji_client".equals(optType)) {
            // Emoji and KTV messages are re-parsed from the raw body into RTMMessage instead of
            // using the JSONObject.
            handleEmojiClient(msgBody, msgType);
        } else if ("changeFrame".equals(optType)) {
            long uid = payload.getLong("uid");
            int frameId = payload.getInt("frameId");
            dispatchCallback(msgType, callback -> notifyChangeFrame(uid, frameId, callback));
        } else if ("ktvMessage".equals(optType)) {
            handleKtvMessage(msgBody);
        }
    }

    private static void notifyRefuse(int guestUid, GroupChatCallBack callback) {
        callback.onRefuse(guestUid);
    }
    private static void notifyChangeFrame(long uid, int enterFrameId, GroupChatCallBack callback) {
        callback.onChangeFrame(uid, enterFrameId);
    }
    private static void notifyApply(int count, GroupChatCallBack callback) {
        callback.onApply(count);
    }

    private static void notifyAccept(long guestUid, int status, String nick, String portrait, GroupChatCallBack callback) {
        callback.onAccept(guestUid, status, nick, portrait);
    }

    private static void notifyBlock(long guestUid, GroupChatCallBack callback) {
        callback.onBlock(guestUid);
    }

    private static void notifyQuit(long uid, int status, GroupChatCallBack callback) {
        callback.onQuit(uid, status);
    }

    private static void notifyChangeTopic(int topic, GroupChatCallBack callback) {
        callback.onChangeTopic(topic);
    }

    private static void notifyTicketUpdate(long uid, long totalTicket, GroupChatCallBack callback) {
        callback.onTicketUpdate(uid, totalTicket);
    }

    private static void notifyContributorUpdate(ContributorUpdate contributorUpdate, GroupChatCallBack callback) {
        callback.onContributorUpdate(contributorUpdate);
    }

    /**
     * Mirror of addCallback: null is ignored, a missing activity is only logged, and the removal
     * is posted to the main handler.
     */
    public void removeCallback(GroupChatCallBack callback) {
        if (callback == null) {
            return;
        }
        if (getActivity() == null) {
            Logger2.tag("GroupChatManager").warn("Remove callback without activity, cb: " + (callback == null ? "NULL" : callback.getClass().getName()));
        }
        StreamingApplication.mainHandler.post(() -> removeCallbackInternal(callback));
    }

    /**
     * The int uid widens to long for the tag comparison. Only the first matching child is
     * detached; guestViews is left unchanged.
     */
    public void removeViewByUid(int uid) {
        if (videoContainer == null) {
            return;
        }
        int childCount = videoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = videoContainer.getChildAt(i);
            if (childAt != null && childAt.getTag() != null && (childAt.getTag() instanceof Long) && (long) childAt.getTag() == uid) {
                ViewUtils.removeFromParent(childAt);
                break;
            }
        }
    }

    /**
     * Expects the uid's map entry to be a video window. It unregisters and detaches that window,
     * then closeIfIdle may end the live view if the container is now empty and the user has no own
     * window.
     */
    public void removeGuestView(long guestUid) {
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            Logger2.tag("GroupChatManager").info("Can't remove view without activity");
            return;
        }
        if (videoContainer == null) {
            Logger2.tag("GroupChatManager").debug("Can't remove view without container");
            return;
        }

        GroupVideoWrapperView view = (GroupVideoWrapperView) guestViews.remove(guestUid);
        if (view == null) {
            Logger2.tag("GroupChatManager").debug("Cant remove null view! uid = %d", guestUid);
            return;
        }
        removeCallback(view);
        ViewUtils.removeFromParent(view);
        Logger2.tag("GroupChatManager").info("remove view: " + view.hashCode() + "  count: " + videoContainer.getChildCount());
        closeIfIdle(activity);
    }

    /**
     * Rebuilds the uid-to-seat map from scratch, which later addGuestView orderings use. A null
     * source empties it and still publishes null to the view model. LiveData.setValue must be
     * called on the main thread.
     */
    public void updateRoomData(ChatRoomResp source) {
        seatPositions.clear();
        if (source != null) {
            List<ChatRoomResp.ChatRoomData> list = source.list;
            for (ChatRoomResp.ChatRoomData roomData : list) {
                seatPositions.put(roomData.uid, roomData.pos);
            }
        }
        LiveShowActivity liveShowActivity = getActivity();
        if (liveShowActivity != null) {
            ChatRoomVM chatRoomVM = new ViewModelProvider(liveShowActivity).get(ChatRoomVM.class);
            chatRoomVM.roomResult.setValue(source);
        }
    }

    /**
     * Acts only for a casting user. A window is added on the UI thread when a target uid is set,
     * has no window yet and appears in the message's guestList. With no provider, addGuestView
     * receives null and adds nothing. Exceptions are printed and swallowed.
     */
    public void tryAddAudienceView(String msgBody, boolean isCasted, VideoCanvasViewProvider videoCanvasViewProvider) {
        if (!isCasted) {
            return;
        }
        try {
            if (targetUid != -1 && !guestViews.containsKey(targetUid)) {
                // targetUid 出现在连线列表中时, 添加其视频窗口
                boolean isUidInGuestList = isUidInGuestList(targetUid, msgBody);
                if (isUidInGuestList && activityRef != null && activityRef.get() != null) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GroupChatManager.this.addGuestView(videoCanvasViewProvider == null ? null : videoCanvasViewProvider.getVideoCanvasView(targetUid), targetUid);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting -1 turns off the automatic add in tryAddAudienceView.
     */
    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }


    /**
     * Supplies the rendered video view for a uid when tryAddAudienceView decides to add that
     * guest's window.
     */
    public interface VideoCanvasViewProvider {
        View getVideoCanvasView(long uid);
    }
}
