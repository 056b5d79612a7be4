/*
 * Plays a welcome animation and posts a welcome chat line the first time a new host goes on air,
 * turns first-follow notices into chat messages and reports face-effect changes to the server. A
 * start response marked first-on-air sets a per-user preference flag. When that flag is set, the
 * room type check passes and the file exists, onLiveReady or a later download of the welcome
 * resource schedules the animation once. RTM text on the first-follow channel becomes a system
 * message with a follow button. onLeaveRoom undoes the resource listener and EventBus registration
 * made in the constructor.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.scheduler.Schedulers;

import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.bean.request.FaceUnityUpdate;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.core.P2PRTMReceiver;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.util2.PreferenceStore2;

/**
 * 新主播首次开播时播放欢迎动效
 */
public class NewCasterLayer extends BaseRtmBizLayer<Void> implements P2PRTMReceiver<Void>, BodyResourceManager.ResultListener {
    /**
     * Local path of the welcome webp, resolved once; onSuccess compares downloaded URIs against
     * it.
     */
    private final String welcomeResource;
    /**
     * Set once the animation is scheduled so onLiveReady and onSuccess cannot both schedule it;
     * this layer never resets it.
     */
    private volatile boolean welcomeScheduled;
    private Runnable welcomeRunnable;

    public NewCasterLayer(@NonNull FragmentActivity activity) {
        // Registers the first-follow channel with the base class; onReceiveRtmText filters on the
        // same name.
        super(activity, 106, "newuser_firt_follow");
        // Reads the current start response first and then observes later ones, since a response
        // may already exist when the layer is created.
        updateWelcomeFlag(casterVm.getStartCastResponse());
        casterVm.getStartCastResponseData().observe(activity, new Observer<StartCastResponse>() {
            @Override
            public void onChanged(StartCastResponse response) {
                updateWelcomeFlag(response);
            }
        });
        welcomeResource = BodyResourceManager.getInstance().getWebpPath("new_anchor_first_onair_welcome");
        BodyResourceManager.getInstance().addListener(this);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean isCasterReady() {
        // Readiness is only this room-type check; no stream or network state is consulted.
        return isRoomTypeFourth();
    }

    private void scheduleWelcomeAnim() {
        if (needWelcomeAnim() && isCasterReady()) {
            if (welcomeScheduled) return;
            // If the file is missing nothing is scheduled and the guard stays false, so a later
            // onSuccess for this resource tries again.
            if (BodyResourceManager.getInstance().fileExists(welcomeResource)) {
                welcomeScheduled = true;
                final ChainNode node = new ChainNode();
                node.animationPayload = welcomeResource;
                node.dockHorizontal = "center";
                node.dockVertical = "bottom";
                node.scaleBy = "width";
                node.extension = new CasterExtension();
                // The node is added after 2500 ms, while the chat line below is queued at once.
                postDelayed(welcomeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        NodeManager.getInstance().addNode(node, true);
                    }
                }, 2500);

                RTMMessage rtm = new RTMMessage("", -1, null);
                rtm.setUiCategory("system");
                ReactionResMgr.getInstance().applyResourceText(rtm, "welcome", "encourage_brocast");
                rtm.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
                TextRTMManager.getInstance().enqueueMessage(rtm);
            }
        }
    }

    private boolean needWelcomeAnim() {
        // Kept in a store named to survive logout and keyed by uid, e.g. "need_welcome_anim_42"
        // for uid 42; a missing key reads as false.
        return PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("need_welcome_anim_" + UserManager.getUid(), false);
    }

    private void updateWelcomeFlag(StartCastResponse info) {
        if (info != null && isCasterReady()) {
            // Only a value of 1 sets the flag; other values never clear an earlier true.
            if (info.isFirstOnAir == 1) {
                PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean("need_welcome_anim_" + UserManager.getUid(), true);
            }
        }
    }

    @Subscribe
    public void onEvent(FaceUnityEvent fitEvent) {
        // Face-effect changes are ignored when the event is null or before a stream id exists.
        if (getStreamId2() <= 0 || fitEvent == null) {
            return;
        }

        if (fitEvent.value != 0L) {
            AnalyticsTracker.trackPage("cute_face_used");
        }

        // Any nonzero value is sent as 1 and zero as 0, e.g. 7 sends 1; the response goes only to
        // the tagged subscriber.
        ConfigClient.getInstance().faceUnityUpdate(new FaceUnityUpdate(UserManager.getUid(), fitEvent.value == 0L ? 0 : 1, getStreamId2()))
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<>("faceu/update"));
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // The runnable is passed to postToUi only if the animation was scheduled.
        if (welcomeRunnable != null) postToUi(welcomeRunnable);
        BodyResourceManager.getInstance().removeListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLiveReady(StreamFeed stream, StreamInfo info) {
        super.onLiveReady(stream, info);
        scheduleWelcomeAnim();
    }

    @Override
    public void onReceiveRtmText(String text, String channel, int rtmServer, long dispatchTimestamp) {
        if (TextUtils.equals(channel, "newuser_firt_follow")) {
            try {
                // The opt methods give empty or zero values for missing fields, so only a missing
                // userInfo object skips the message; malformed JSON lands in the catch.
                JSONObject userInfo = new JSONObject(text).optJSONObject("userInfo");
                if (userInfo != null) {
                    String nick = userInfo.optString("nick");
                    long uid = userInfo.optLong("uid");
                    long level = userInfo.optLong("level");

                    RTMMessage rtm = new RTMMessage(nick, -1, null);
                    rtm.fromUid = uid;
                    rtm.fromLevel = level;
                    rtm.setUiCategory("systemUserButton");

                    // The follow link carries the sender's uid as a query parameter.
                    String url = SchemeRouter.appendQuery(SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_USER.getUri(), Pair.create("uid", String.valueOf(uid)));
                    ReactionResMgr.getInstance().applyResourceWithButtonText(rtm, "newuserFirstFollow", "encourage_fans", "encourage_follow", url);

                    // The value passed is true while the current user does not yet follow the
                    // sender.
                    ReactionResMgr.getInstance().applyButtonDisable(rtm, "support_mission5", !PersonalInfoHandler.isFollowing(uid));
                    TextRTMManager.getInstance().enqueueMessage(rtm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String uri) {
        // Only the welcome resource's download triggers another scheduling attempt.
        if (TextUtils.equals(uri, welcomeResource)) {
            scheduleWelcomeAnim();
        }
    }

    public static class FaceUnityEvent {
        public final long value;

        public FaceUnityEvent(long value) {
            this.value = value;
        }
    }

    /**
     * Has no members; it is only set as the welcome node's extension.
     */
    public static class CasterExtension implements NodeExtension {

    }
}
