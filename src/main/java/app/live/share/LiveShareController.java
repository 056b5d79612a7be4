/*
 * Drives the pre-broadcast screen of a CastActivity. The constructor puts either a heart-beat
 * video fragment or the choose fragment into the start-live container, and the host forwards
 * activity and permission results here so they reach the choose fragment. When the user starts,
 * start() records the topic, fills or zeroes the location on the cast parameters, marks posting
 * and runs doShare. doShare picks a social platform by the numeric share type and shares a link
 * that carries the room type. A share type of 0, LINE being unavailable or failing, a cover
 * MediaStore error and any exception while sharing all end in the subclass's onShareSkipped, and
 * removeFragments tears the screen down once, guarded by the stopped flag.
 */
package app.live.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.choose.ChooseMainFragment;
import chat.meme.inke.live.choose.HeartBeatVideoFragment;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import logging.Logger2;

import utils.StringUtils;

import url.UrlUtils;

import rx.Observer;

import app.util2.LocationUtil;

/**
 * 开播分享控制器：管理开播页 Fragment 及开播前的自动分享
 */
public abstract class LiveShareController {
    /**
     * The host activity; besides hosting the fragments, it owns the Facebook callback manager, the
     * LINE share text and the cast topic that this class reads or writes.
     */
    private final CastActivity activity;
    /**
     * Share target set by start(): 0 none, 1 Facebook, 2 LINE, 3 Twitter, 4 WeChat session, 5
     * WeChat timeline, 7 QQ; any other value makes the UI-thread task send nothing and call no
     * callback.
     */
    private int shareType = 0;

    /**
     * Only one of these two is set, depending on the constructor's type; removeFragments clears
     * whichever is set.
     */
    private ChooseMainFragment chooseFragment;
    private HeartBeatVideoFragment heartBeatFragment;

    /**
     * Set by start() after the location has been applied; while this is null, doShare does nothing
     * beyond saving the share type.
     */
    public StartCastParams castParams;
    /**
     * Set true by start() and left true after a successful share; cleared only on the LINE,
     * Twitter-cover and exception paths.
     */
    public boolean posting = false;
    /**
     * Copied from the parameters' enableLocation flag each time applyLocation runs.
     */
    public boolean locationEnabled;

    /**
     * Volatile, so a write through setLiveRoomType on any thread is visible to appendRoomType; the
     * value is read when each share URL is built, not when start() runs.
     */
    private volatile int liveRoomType;
    /**
     * Only stored and returned here, through its getter and setter.
     */
    private boolean sharePending;
    /**
     * Becomes true on the first removeFragments call and is never reset, so onHostDestroy skips a
     * second teardown.
     */
    private boolean stopped = false;
    /**
     * isReady reports this only while the camera check in isDisabled passes.
     */
    private boolean visible = true;


    /**
     * Adds the start fragment right away, so the activity's start-live container must be present
     * when the transaction runs.
     */
    public LiveShareController(CastActivity activity, int liveRoomType, int type) {
        this.activity = activity;
        this.liveRoomType = liveRoomType;
        addCastFragment(type);


    }

    /**
     * Creates the activity's Facebook callback manager only when it has none, so repeated dialog
     * shares reuse one manager; it must run before shareWithDialog passes the manager on.
     */
    private void initShareSession() {
        if (activity.callbackManager == null) {
            activity.callbackManager = ShareUtils.createCallbackManager();
        }
    }

    /**
     * Saves the chosen share type through SettingsHandler before anything else, so type 0 is
     * stored too; it then hands the platform work to the UI thread. The finishing check happens
     * only at posting time, and the queued task does not repeat it.
     */
    private void doShare() {
        SettingsHandler.setCastShareType(shareType);

        // no share
        if (shareType == 0) {
            onShareSkipped();
            return;
        }

        if (castParams != null && !activity.isFinishing()) {
            // dispatch in ui thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity host = activity;
                    // Any exception here is logged, clears posting and skips the share.
                    try {
                        final Activity hostActivity = host;

                        // Facebook posts directly when publish_actions is granted, and otherwise
                        // goes through the share dialog; see onPermissionGranted.
                        if (shareType == 1) { // Facebook

                            AnalyticsTracker.trackBasicEvent("live_room_share", 0L, 0L, "fb", "", 0L, "before_live");
                            onPermissionGranted(hostActivity);

                        } else if (shareType == 2) { // LINE

                            // LINE shares activity.shareText rather than the nickname-based
                            // share_text string that the other platforms use, and only LINE
                            // reports success from a boolean return value.
                            if (ShareUtils.isLineInstalled()) {
                                AnalyticsTracker.trackBasicEvent("live_room_share", 0L, 0L, "line", "", 0L, "before_live");
                                String url = UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrl());
                                boolean success = ShareUtils.shareToLine(activity, activity.shareText, appendRoomType(url), "");
                                if (!success) { // 分享失败
                                    posting = false;
                                    onShareSkipped();
                                } else { // 分享成功
                                    AnalyticsTracker.trackBasicEvent("live_room_share_success", UserManager.getUid(), 0L, "line", "", 0L, "before_live");
                                }
                            } else { // line not installed
                                posting = false;
                                onShareSkipped();
                            }

                        } else if (shareType == 3) { // Twitter
                            AnalyticsTracker.trackBasicEvent("live_room_share", 0L, 0L, "twitter", "", 0L, "before_live");

                            // Built once and captured by the observer below, so the Uri path and
                            // the direct-URL path share the same text.
                            final String shareText = activity.getResources().getString(
                                    R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            String imageUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();

                            // There are three cases: a cover that needs downloading is shared by
                            // its MediaStore Uri, any other non-empty cover is shared by its URL,
                            // and an empty cover shares with a null image.
                            if (!StringUtils.isEmpty(imageUrl)) {

                                // A cover that needs downloading is first put into the MediaStore
                                // and shared by its Uri; if that fails the error is logged,
                                // posting is cleared and the share is skipped.
                                if (UrlUtils.needsDownload(UrlUtils.parse(imageUrl))) {
                                    ImageUtils.insertImageToMediaStore(imageUrl, new Observer<Uri>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Logger2.error(e);
                                            // The error arrives off the UI thread.
                                            hostActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    posting = false;
                                                    onShareSkipped();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNext(Uri uri) {
                                            // On success, the stored image's Uri takes the place
                                            // of the cover URL.
                                            ShareUtils.shareToTwitterByUri(hostActivity, shareText,
                                                    appendRoomType(UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrl())),
                                                    uri);
                                        }
                                    });

                                } else {
                                    ShareUtils.shareToTwitter(hostActivity, shareText,
                                            appendRoomType(UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrl())),
                                            imageUrl);
                                }

                            } else {
                                ShareUtils.shareToTwitter(activity, shareText,
                                        appendRoomType(UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrl())),
                                        null);
                            }

                        } else if (shareType == 5) { // WeChat timeline
                            // Both WeChat branches use the WeChat share URL and the cover URL and
                            // differ only in the scene; unlike the other platforms, they track no
                            // analytics event before sharing.
                            final String shareText = activity.getResources().getString(
                                    R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            ShareUtils.shareLinkWithImageToWeChat(shareText, shareText,
                                    appendRoomType(UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrlWechat())),
                                    PersonalInfoHandler.getUserInfo().getCoverUrl(),
                                    ShareUtils.WeChatScene.TIMELINE);

                        } else if (shareType == 4) { // WeChat session
                            final String shareText = activity.getResources().getString(
                                    R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            ShareUtils.shareLinkWithImageToWeChat(shareText, shareText,
                                    appendRoomType(UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrlWechat())),
                                    PersonalInfoHandler.getUserInfo().getCoverUrl(),
                                    ShareUtils.WeChatScene.SESSION);

                        } else if (shareType == 7) { // QQ
                            AnalyticsTracker.trackBasicEvent("live_room_share", 0L, 0L, "qq", "", 0L, "before_live");
                            final String shareText = activity.getResources().getString(
                                    R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            // QQ also uses the WeChat share URL, with the cover URL as its image.
                            ShareUtils.shareWithSdkParams(
                                    activity, appendRoomType(UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrlWechat())),
                                    shareText, PersonalInfoHandler.getUserInfo().getCoverUrl(), "");
                        }

                    } catch (Exception e) {
                        Logger2.error("doShare error: %s", e.toString());
                        posting = false;
                        onShareSkipped();
                    }
                }
            });
        }
    }


    /**
     * Only the pair (0, 0) counts as no fix: with latitude 0 and longitude 121.5, the non-zero
     * longitude passes the check and both values are copied. When location is off or both values
     * are 0, the parameters get explicit zeros, so no earlier coordinates remain.
     */
    private void applyLocation(StartCastParams params) {
        locationEnabled = params.enableLocation;
        if (locationEnabled) {
            if (LocationUtil.getLongitude() != 0 || LocationUtil.getLatitude() != 0) {
                params.setLatitude(LocationUtil.getLatitude());
                params.setLongitude(LocationUtil.getLongitude());
            } else {
                params.setLatitude(0);
                params.setLongitude(0);
            }
        } else {
            params.setLatitude(0);
            params.setLongitude(0);
        }
    }


    /**
     * Implemented by the subclass. For type 0 it is called on the thread that called start() and
     * posting stays true; every other path calls it on the UI thread after clearing posting.
     */
    public abstract void onShareSkipped();

    /**
     * Shares the image link through the SDK without a dialog; the callbacks only log, track
     * success or toast the error, and none of them touches posting or onShareSkipped.
     */
    private void postToFacebook(final Activity activity) {
        Logger2.debug("has publish permission, post directly");
        String url = UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrl());
        ShareUtils.shareImageToFacebook(appendRoomType(url), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AnalyticsTracker.trackBasicEvent("live_room_share_success", UserManager.getUid(), 0L, "fb", "", 0L, "before_live");
                Logger2.debug("publish success");
            }

            @Override
            public void onCancel() {
                Logger2.debug("publish cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                // The toast and log are wrapped so that a failure while showing them is swallowed
                // instead of reaching the SDK callback.
                try {
                    Toast.makeText(activity, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Logger2.error("facebook post failed : %s", error.getMessage());
                } catch (Exception e) {
                }
            }
        });
        // posting is already true after start(), so this line only matters if posting was cleared
        // in between.
        if (!posting)
            posting = true;
    }


    /**
     * Chooses direct posting when publish_actions is already granted, and the share dialog
     * otherwise.
     */
    private void onPermissionGranted(Activity activity) {
        Logger2.debug("request permission success");
        if (ShareUtils.hasFacebookPermission("publish_actions")) {
            postToFacebook(activity);

        } else {
            shareWithDialog(activity);
        }
    }

    /**
     * The activity parameter shows the dialog, while the callback manager comes from the field's
     * activity; initShareSession runs first, so that manager is never null here.
     */
    private void shareWithDialog(final Activity activity) {
        Logger2.debug("has no publish permission, share with dialog");
        initShareSession();
        String url = UrlParamUtils.appendCommonParams(PersonalInfoHandler.getShareUrl());
        ShareUtils.shareToFacebook(activity, appendRoomType(url), null, null, this.activity.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AnalyticsTracker.trackBasicEvent("live_room_share_success", UserManager.getUid(), 0L, "fb", "", 0L, "before_live");
                Logger2.debug("share success");
            }

            @Override
            public void onCancel() {
                Logger2.debug("share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                // As with the direct post, a failure in the toast or log is swallowed.
                try {
                    Toast.makeText(activity, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Logger2.error("facebook shared failed : %s", error.getMessage());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Type 1 or 2 puts a heart-beat video fragment with that cast type into the container. Any
     * other type first fetches share info and then shows the choose fragment, which is the only
     * fragment that receives forwarded results. replace() drops whatever fragment held the
     * container, and commitAllowingStateLoss lets the commit go through even after the activity's
     * state was saved.
     */
    private void addCastFragment(int type) {
        // types 1 and 2 start a heart-beat video cast
        if (type == 1
                || type == 2) {
            heartBeatFragment = HeartBeatVideoFragment.Companion.create();
            heartBeatFragment.setCastType(type);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.startLiveFragment, heartBeatFragment)
                    .commitAllowingStateLoss();

        } else {
            PersonalInfoHandler.fetchShareInfo();
            chooseFragment = ChooseMainFragment.create();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.startLiveFragment, chooseFragment)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * The camera check wins over visibility: when the camera-facing setting is 0, this returns
     * false even if visible is true.
     */
    public boolean isReady() {
        if (isDisabled()) {
            return false;
        } else {
            return visible;
        }
    }


    /**
     * Only the four listed request codes are forwarded, and only while the choose fragment exists;
     * any other code, a heart-beat screen or a finished teardown drops the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes handled by chooseFragment
        if (requestCode == 10001 ||
                requestCode == 10002 ||
                requestCode == 10003 ||
                requestCode == 203) {
            if (chooseFragment != null) {
                chooseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Skips the teardown when removeFragments has already run, so the transactions are not
     * repeated.
     */
    public void onHostDestroy() {
        if (!stopped) {
            removeFragments();
        }
    }

    /**
     * Every permission result goes to the choose fragment; with a heart-beat screen or after
     * teardown it is dropped.
     */
    public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // delegate permission result to chooseFragment
        if (chooseFragment != null) {
            chooseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Sets stopped first so that onHostDestroy will not repeat this. commitNow removes each
     * fragment synchronously before the container view itself is detached from its parent; the
     * local View named chooseFragment is that container and shadows the field. Errors while
     * detaching are printed rather than thrown.
     */
    public void removeFragments() {
        stopped = true;
        if (chooseFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(chooseFragment).commitNowAllowingStateLoss();
            chooseFragment = null;
        }
        if (heartBeatFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(heartBeatFragment).commitNowAllowingStateLoss();
            heartBeatFragment = null;
        }
        try {
            View chooseFragment = activity.findViewById(R.id.startLiveFragment);
            if (chooseFragment != null) {
                ViewParent parent = chooseFragment.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(chooseFragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignored unless params is non-null and the activity is still running. The order matters: the
     * location is written into params before they are stored, and posting and the share type are
     * set before doShare reads them. String.valueOf stores a null topic as the text "null".
     */
    public void start(StartCastParams params, int shareType) {
        if (params != null && activity != null && !activity.isFinishing()) {
            // save topic
            activity.castTopic = String.valueOf(params.topic);
            applyLocation(params);
            castParams = params;
            posting = true;
            this.shareType = shareType;
            doShare();
        }
    }

    /**
     * Appends with '&' and does not check for '?': for a URL ending in "?a=1" and room type 3, the
     * result ends in "?a=1&liveRoomType=3".
     */
    private String appendRoomType(String url) {
        return url + "&liveRoomType=" + liveRoomType;
    }

    /**
     * Disabled exactly when the stored camera-facing setting is 0.
     */
    public boolean isDisabled() {
        return SettingsHandler.getCameraFacing() == 0;
    }

    public boolean isSharePending() {
        return sharePending;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSharePending(boolean sharePending) {
        this.sharePending = sharePending;
    }

    public void setLiveRoomType(int liveRoomType) {
        this.liveRoomType = liveRoomType;
    }

    /** The queue-free (auto queue) choice of the choose screen, then the server-confirmed value. */
    private boolean autoQueue;

    public boolean isAutoQueue() {
        return autoQueue;
    }

    public void setAutoQueue(boolean autoQueue) {
        this.autoQueue = autoQueue;
    }

    /** Mirrored exactly when the choose screens' camera state is (the front camera). */
    public boolean isMirror() {
        // A new CameraManager2 is created for the activity on every call, and only the mirrored
        // flag of its camera state is read.
        return new CameraManager2(activity).getCameraState().mirrored;
    }


}
