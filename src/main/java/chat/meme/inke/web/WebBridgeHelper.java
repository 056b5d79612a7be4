/*
 * Turns JavaScript bridge messages from a WebView into native actions: following users, opening
 * pages and profiles, sharing, saving images, task-driven navigation and closing the host
 * activity. Every handler reaches the host through a weak reference and checks it, since the
 * activity may already be gone. Most handlers answer the page by evaluating a named JS callback
 * with true or false. share() stores the WebView and callback name in fields and registers this
 * helper on ShareActivity, so callJsCallback can reply later, after sharing finishes elsewhere.
 * Facebook dialog shares report through a CallbackManager made at construction, which the host
 * reaches through getCallbackManager.
 */
package chat.meme.inke.web;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.liveopen.router.LiveOpenRouter;
import app.login2.LoginInterceptTracker;
import app.model.IntBoolHolder;
import app.model.StringHolderB;
import app.rx.scheduler.BitmapObserver;
import app.rx.scheduler.ValueOnSubscribe;
import app.util2.AsyncExecutor;
import utils.CursorUtils;
import logging.Logger2;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.DialogWebActivity;
import chat.meme.inke.activity.EditingActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.response.WebListRespone;
import chat.meme.inke.bind.AccountSecurityFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.p2pchat.model.P2PUserInfo;
import chat.meme.inke.p2pchat.ui.FendeLiaPanelActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.SchemaDispatcher;
import chat.meme.inke.utils.share.ShareUtils;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import callback.PermissionCallback;

import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import event.TabSwitchEvent;
import logging.KibanaFactory;

import scheme.SchemeRouter;

import toast.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements common handling logic from those JS message.
 */

public abstract class WebBridgeHelper implements WebAppBridge.WebEventListener {

    /**
     * Made once per helper and handed to the Facebook dialog share; the dialog's callbacks only
     * fire once the host forwards its activity results to this manager.
     */
    private CallbackManager callbackManager;
    /**
     * Only share() sets this field and callJsCallback reads it. Each share call overwrites it, so
     * only the most recent page callback can be answered.
     */
    private WeakReference<WebView> webViewRef;
    /**
     * Written only by share(), together with webViewRef, and read only by callJsCallback.
     */
    private String jsCallbackName;
    /**
     * Weak so the bridge does not keep a finished activity alive; callers must expect get() to
     * return null.
     */
    private WeakReference<Activity> activityRef;

    public WebBridgeHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        this.callbackManager = ShareUtils.createCallbackManager();
    }

    /**
     * The card hooks here, like closeWindow, commonHandler and openSignIn below, are empty; a
     * subclass overrides them when it needs them.
     */
    @Override
    public void hqCardTotalShow(String json, String jsCallback, WebView view) {

    }

    @Override
    public void hqCardShow(String json, String jsCallback, WebView view) {

    }

    @Override
    public void hqCardHide(String json, String jsCallback, WebView view) {

    }

    @Override
    public void uesResurrectCard(String json, String jsCallback, WebView view) {

    }

    /**
     * Always answers the page. It sends false for JSON that won't parse, a uid that won't parse, a
     * uid of 0 or a missing activity. Otherwise the follow call's own result is passed back
     * asynchronously.
     */
    @Override
    public void followUser(String json, String jsCallback, WebView webView) {
        Activity activity = activityRef.get();

        WebListRespone request = JsonUtils.fromJsonString(json, WebListRespone.class);
        if (request == null) {
            invokeJsFunction(webView, jsCallback, false);
            return;
        }

        String activeRank = request.getActiveRank();
        // Switching on a null String throws NullPointerException, so null or empty ranks become ""
        // and fall to the default case.
        if (TextUtils.isEmpty(activeRank)) {
            activeRank = "";
        }
        String screenName;
        // For example, "weekly" gives FollowAtListFollowWeekly, while "total", "" or any unknown
        // rank gives FollowAtListFollowTotal; the name is only used in the debug log below.
        switch (activeRank) {
            case "daily":
                screenName = "FollowAtListFollowDaily";
                break;
            case "weekly":
                screenName = "FollowAtListFollowWeekly";
                break;
            case "total":
            default:
                screenName = "FollowAtListFollowTotal";
        }

        long uid = 0;
        try {
            // Long.parseLong throws on null or text such as "abc"; that is treated as a failed
            // follow rather than a zero uid.
            uid = Long.parseLong(request.getUid());
        } catch (Exception e) {
            invokeJsFunction(webView, jsCallback, false);
            return;
        }

        if (uid != 0 && activity != null) {
            Logger2.debug("uid:%s, rank:%s, position:%d , whoUse:%s", request.getUid(), request.getActiveRank(), request.getPosition(), screenName);
            // The analytics event takes the normalized rank, so an absent rank is sent as "".
            AnalyticsTracker.trackBasicEvent("follow_at_hotlist", uid, 0, activeRank, "", request.getPosition(), "");
            // The outcome arrives later through the lambda, which forwards the follow boolean to
            // the page.
            PersonalInfoHandler.follow(uid,
                    (followAnimView, follow) -> onFollowResult(webView, jsCallback, followAnimView, follow),
                    "WEB_PAGE",
                    null);
        } else {
            invokeJsFunction(webView, jsCallback, false);
        }
    }

    /**
     * Passes the follow outcome through as the JS argument; the animation view is not needed for
     * the reply.
     */
    private void onFollowResult(WebView webView, String jsCallbackName, FollowAnimView animView, boolean followOK) {
        invokeJsFunction(webView, jsCallbackName, followOK);
    }

    /**
     * Returns without calling the JS callback when the activity is gone. Image shares go through
     * the permission check, which picks direct publishing or the dialog; text shares go straight
     * to the dialog.
     */
    @Override
    public void shareToFacebook(String message, boolean image, String jsCallback, WebView webView) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (image) {
            onFacebookPermissionResult(message, webView, jsCallback);
        } else {
            shareToFacebookDialog(message, webView, jsCallback);
        }
    }

    /**
     * If the uid won't parse, the error is logged and accountId stays 0, which falls into the
     * failure branch and reports false to the page.
     */
    @Override
    public void unfollowUser(String uid, String jsCallbackName, WebView webView) {
        Activity activity = activityRef.get();

        long accountId = 0;
        try {
            accountId = Long.parseLong(uid);
        } catch (Exception e) {
            Logger2.error(e);
        }
        if (accountId != 0 && activity != null) {
            PersonalInfoHandler.toggleFollow(
                    accountId,
                    (animView, follow) -> onUnfollowResult(webView, jsCallbackName, animView, follow),
                    null);
        } else {
            Logger2.warn("unfollowUser fail");
            invokeJsFunction(webView, jsCallbackName, false);
        }
    }

    private void onUnfollowResult(WebView webView, String jsCallbackName, FollowAnimView animView, boolean followOK) {
        invokeJsFunction(webView, jsCallbackName, followOK);
    }

    /**
     * inNewWindow picks DialogWebActivity; otherwise the URL opens in BannerNotificationActivity.
     * Nothing happens for an empty URL or a missing activity.
     */
    @Override
    public void openUrl(String url, boolean inNewWindow, float heightPercentage) {
        Activity activity = activityRef.get();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (inNewWindow) {
            activity.startActivity(DialogWebActivity.createIntent(activity, url));
        } else {
            activity.startActivity(BannerNotificationActivity.createIntent(activity, url));
        }
    }

    @Override
    public void closeWindow() {

    }

    /**
     * SchemaDispatcher gets the URL first, and SchemeRouter handles it only when the dispatcher
     * returns false; the JS callback is not invoked either way.
     */
    @Override
    public void goTo(String url, String jsCallbackName, WebView view) {
        if (!SchemaDispatcher.dispatchSchema(view.getContext(), url)) {
            SchemeRouter.handleUrlOnMain(view.getContext(), url);
        }
    }

    @Override
    public void copyToClipboard(String text) {
        CommonUtils.copyToClipboard2(text, "Lumo");
        // The toast is shown through StreamingApplication.executeOnScheduler rather than directly
        // from the bridge call.
        StreamingApplication.executeOnScheduler(WebBridgeHelper::showCopySuccessToast);
    }

    private static void showCopySuccessToast() {
        ToastUtils.show(StreamingApplication.getInstance2(), R.string.copy_invite_success);
    }

    private void saveImageInternal(String data) {
        saveImageWithPermission(data);
    }

    /**
     * From API 33 (TIRAMISU) up, the image is written straight through MediaStore without a
     * storage permission request. Older versions first request WRITE_EXTERNAL_STORAGE through
     * saveImageWithPermission.
     */
    @Override
    public void saveImage(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Take Media.insertImage route
            saveInviteImage(data);
        } else {
            StreamingApplication.executeOnScheduler(() -> saveImageInternal(data));
        }
    }

    @Override
    public void share(String data, String callback, WebView view) {
        Logger2.debug("url:%s ,jsCallback :%s", data, callback);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // These three assignments happen before any branch, so even a rejected bean leaves this
        // page registered as the one callJsCallback answers.
        webViewRef = new WeakReference<>(view);
        jsCallbackName = callback;
        ShareActivity.webViewRef = new WeakReference<>(this);
        // This is a plain substring test, so any payload containing the text "shareType" is parsed
        // as a WebShareBean; if that parse fails, the page gets false.
        if (data.contains("shareType")) {
            WebShareBean bean = JsonUtils.fromJsonString(data, WebShareBean.class);
            if (bean == null) {
                invokeJsFunction(view, callback, false);
                return;
            }

            // A positive anchorId is stored as ShareUtils.pendingShareTime and turns on reporting,
            // so a later successful Facebook share calls reportShareOk with it. For example,
            // anchorId 42 is reported as 42. Any other value resets the shared state.
            if (bean.anchorId > 0) {
                ShareUtils.pendingShareTime = bean.anchorId;
                ShareUtils.activityResultEnabled = true;
            } else {
                ShareUtils.resetShareState();
            }
            // "Native" opens the system chooser with the bean's URL, "Facebook" goes through the
            // permission check, and any other shareType string is passed unchanged to
            // shareToPlatform.
            if ("Native".equals(bean.shareType)) {
                ShareUtils.shareTextByChooser(activityRef.get(), bean.url);
                AnalyticsTracker.trackBasicEvent("invite_button_click", 0, 0, "", "", 0, "relive");
            } else if ("Facebook".equals(bean.shareType)) {
                onFacebookPermissionResult(bean.getUrl(), view, callback);
            } else {
                ShareUtils.shareToPlatform(activityRef.get(), bean.shareType, bean);
            }
        } else {
            Context context = view.getContext();
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            // The WebView's context may not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", data);
            intent.putExtra("biShareClickEvent","photo_share");
            intent.putExtra("biShareSuccessEvent","photo_share");
            context.startActivity(intent);
        }

    }

    /**
     * Posts the raw result on EventBus before finishing, so subscribers get it even when the host
     * is already gone or finishing.
     */
    @Override
    public void verifyResult(String data) {
        EventBus.getDefault().post(new StringHolderB(data));
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().finish();
        }
    }

    /**
     * A uid that won't parse is ignored and leaves 0, so no profile opens; errors thrown while
     * launching are printed, not propagated.
     */
    @Override
    public void viewProfile(String uid) {
        Activity activity = activityRef.get();
        long accountId = 0;
        try {
            accountId = Long.parseLong(uid);
        } catch (Exception ignored) {
        }
        if (accountId != 0 && activity != null) {
            try {
                GeneralUserInfoActivity.start(activity, accountId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void commonHandler(String data, String jsCallback) {

    }

    @Override
    public void openSignIn(String data) {

    }

    @Override
    public void destroyH5(String data, String jsCallback, WebView view) {

        // The isFinishing check avoids calling finish on an activity that is already closing.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().finish();
        }
    }

    /**
     * Missing JSON keys fall back to the opt* defaults: 0 for numbers and "" for strings. A
     * missing uid still opens the panel with uid 0. Malformed JSON throws JSONException, which is
     * caught and printed.
     */
    @Override
    public void onP2P(String data) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            Activity activity = activityRef.get();
            try {
                JSONObject jsonObject = new JSONObject(data);
                long uid = jsonObject.optLong("uid");
                P2PUserInfo userInfo = new P2PUserInfo(uid, 0,
                        jsonObject.optString("nick"),
                        jsonObject.optString("portrait"),
                        jsonObject.optInt("videoPrice"),
                        jsonObject.optInt("radioPrice"));
                FendeLiaPanelActivity.open(activity, userInfo);
                AnalyticsTracker.trackBasicEvent("link_start_button", uid, 0, "h5", "", 0, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to tab 0 unless the current room's anchor is the logged-in user; an anchor id of 0,
     * meaning no room, always switches.
     */
    @Override
    public void onShowLive(String data) {
        if (activityRef != null && activityRef.get() != null) {
            if (RtmRoomManager.getAnchorId() == 0 || RtmRoomManager.getAnchorId() != PersonalInfoHandler.getUserInfo().getUid()) {
                EventBus.getDefault().post(new TabSwitchEvent(0));
            }
        }
    }

    /**
     * Routes on the JSON "type" field, 1 to 7; a missing or unknown type (optInt gives 0) does
     * nothing. When LoginInterceptTracker intercepts, the task is not routed here at all. In most
     * cases, a user who is the current anchor or has an active stream only gets the page closed
     * instead of navigating.
     */
    @Override
    public void sourceTask(String data) {
        if (TextUtils.isEmpty(data)) return;
        try {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (LoginInterceptTracker.getInstance().intercept("WebAppBridge")) {
            } else {
                JSONObject jsonObject = new JSONObject(data);
                switch (jsonObject.optInt("type")) {
                    case 1:
                        //go to editing profile
                        if (isSelfUser() || hasActiveLive()) {
                            activity.finish();
                        } else {
                            // Unlike types 2, 5 and 6, types 1, 3 and 7 leave this activity open
                            // after starting the destination.
                            Intent intent = new Intent(activity, EditingActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case 2:
                        //go to following page
                        if (isSelfUser() || hasActiveLive()) {
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("extra_follow_page", "follow");
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        break;
                    case 3:
                        //go to home page
                        if (isSelfUser() || hasActiveLive()) {
                            activity.finish();
                        } else {
                            CommonUtils.openHomePage(activity);
                        }
                        break;
                    case 4:
                        //go to explicit live room
                        long anchorId = jsonObject.optLong("recommendUid");
                        int utaskId = jsonObject.optInt("taskId");
                        boolean showInvite = jsonObject.optBoolean("showShareWindow", false);
                        if (isSelfUser()) {
                            activity.finish();
                            return;
                        }
                        // Already watching the requested anchor: the task id and share flag are
                        // posted so the open room handles them, instead of reopening the stream.
                        // An active stream of a different anchor falls through and opens the new
                        // one.
                        if (hasActiveLive() && anchorId == RtmRoomManager.getAnchorId()) {
                            EventBus.getDefault().post(new IntBoolHolder(utaskId, showInvite));
                            activity.finish();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("UTaskShare", showInvite);
                        // The -1 and the UTaskShare flag travel with the anchor id to
                        // LiveOpenRouter; for example, showShareWindow true opens the room with
                        // UTaskShare set.
                        LiveOpenRouter.openStreamWithExtras(activity, anchorId, -1, bundle);
                        break;
                    case 5:
                        //go to cast tab
                        if (isSelfUser()) {
                            // For the current anchor, the task id is posted as an event and the
                            // page closes; viewers with an active stream just close; everyone else
                            // gets MainActivity with the cast extras and the task id.
                            EventBus.getDefault().post(new IntBoolHolder(jsonObject.optInt("taskId")));
                            activity.finish();
                        } else {
                            if (hasActiveLive()) {
                                activity.finish();
                            } else {
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("extra_cast", "cast");
                                intent.putExtra("UTaskId", jsonObject.optInt("taskId"));
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                        break;
                    case 6:
                        //go to game list tab
                        if (isSelfUser() || hasActiveLive()) {
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("openHomeTabIndex", "GameList");
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        break;
                    case 7:
                        //go to account security page
                        if (isSelfUser() || hasActiveLive()) {
                            activity.finish();
                        } else {
                            WrapperNavigator.startWrapperSimple(activity, AccountSecurityFragment.class.getName());
                        }
                        break;
                }

            }

        } catch (Exception e) {
            // JSON parse errors and navigation failures end up here and are only printed, so the
            // page gets no reply.
            e.printStackTrace();
        }

    }

    /**
     * True when the room's anchor id equals the logged-in uid, meaning the user is the broadcaster
     * in the current room.
     */
    private boolean isSelfUser() {
        return RtmRoomManager.getAnchorId() == UserManager.getUid();
    }

    /**
     * A stream id above 0 counts as active; 0 or a negative id means no stream.
     */
    private boolean hasActiveLive() {
        return RtmRoomManager.getStreamId() > 0;
    }

    /**
     * cmd must be an integer string; a non-numeric value throws and is printed, and no callback
     * runs. For example, cmd "2" with callback "onFiles" evaluates onFiles([...]) holding the JSON
     * list.
     */
    @Override
    public void getKtvFile(String cmd, String callback, WebView view) {
        if (TextUtils.isEmpty(cmd) || view == null) {
            return;
        }
        try {
            String js = String.format("%s(%s)", callback, JsonUtils.toJson(FileHelper.listMediaFiles(view.getContext(), Integer.parseInt(cmd))));
            // WebView.evaluateJavascript must run on the view's UI thread, so the call is posted
            // to the view.
            view.post(() -> evaluateJs(view, js));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decoding and saving run in computeValue through AsyncExecutor, and the observer shows a
     * toast from the result. A non-null bitmap means success and null means failure. A null Uri
     * from MediaStore returns null after logging a failure event; any Throwable after decoding
     * falls back to a JPEG file.
     */
    private static void saveInviteImage(String data) {
        AsyncExecutor.execute(new ValueOnSubscribe<Bitmap>() {
            @Override
            public Bitmap computeValue() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtils.decodeBase64Image(data);
                    ContentResolver contentResolver = StreamingApplication.getInstance2().getContentResolver();
                    // The name ends in whole seconds since boot; for example, 123456789 ms gives
                    // the suffix 123456, so two saves in the same second share a name.
                    String fileName = "lumo_invite_" + SystemClock.elapsedRealtime() / 1000;
                    final String imageUri = MediaStore.Images.Media.insertImage(contentResolver, bitmap, fileName, "Lumo invite QR code");
                    if (imageUri == null) {
                        KibanaFactory.createKibana("web")
                                .rootSubFlow("saveImage")
                                .rootFlowResult("failed")
                                .send();
                        return null;
                    }
                } catch (Throwable e) {
                    // When decoding itself threw, bitmap is still null, no fallback runs and the
                    // failure toast is shown.
                    if (bitmap != null) {
                        // Fall back to writing the bitmap to a file
                        BufferedOutputStream out = null;
                        try {
                            out = new BufferedOutputStream(new FileOutputStream(
                                    FileHelper.createTimestampedFile(StreamingApplication.getInstance2(),
                                            "screenshots",
                                            "lumo-invite-",
                                            ".jpg")));
                            // Writes JPEG at quality 75 into a timestamped file under the
                            // "screenshots" location.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Clearing the bitmap makes the observer show the failure toast for a
                            // failed fallback write.
                            bitmap = null;
                        } finally {
                            // Runs on every path of the fallback, so the stream is released even
                            // when compress throws.
                            CursorUtils.closeQuietly(out);
                        }

                    }
                }
                return bitmap;
            }
        }, new BitmapObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                super.onNext(bitmap);
                if (bitmap != null) {
                    ToastUtils.show(StreamingApplication.getInstance2(), R.string.save_image_success);
                } else {
                    ToastUtils.show(StreamingApplication.getInstance2(), R.string.op_failed);
                }
            }
        });

    }

    /**
     * Nothing happens if the activity is gone. Otherwise it builds a WRITE_EXTERNAL_STORAGE
     * request that saves on grant and starts it with retryRequest.
     */
    private void saveImageWithPermission(final String data) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        final PermissionRequest request = PermissionRequest.create();
        request.setActivity(activityRef.get())
                .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial, the same callback is handed back with the denied permissions
                        // and a "Save image" label, and true is returned.
                        request.requestWithCallback(activityRef.get(),
                                this,
                                deniedPermissions,
                                "Save image");
                        return true;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        saveInviteImage(data);
                    }
                });
        request.retryRequest();

    }

    /**
     * Builds a call of the form name(true) or name(false); for example, "onFollow" with true gives
     * onFollow(true). An empty name skips the call, and a null WebView throws
     * NullPointerException, which is caught and printed.
     */
    private void invokeJsFunction(WebView webView, String jsCallbackName, boolean result) {
        if (TextUtils.isEmpty(jsCallbackName)) {
            return;
        }
        try {
            String js = String.format("%1$s(%2$s)", jsCallbackName, Boolean.toString(result));
            Logger2.debug("invoke JS function %s", js);
            webView.evaluateJavascript(js, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the script with no result callback, so its return value is discarded.
     */
    private static void evaluateJs(WebView view, String script) {
        view.evaluateJavascript(script, null);
    }

    /**
     * Answers the page that last called share(); nothing happens if no share has happened yet or
     * the view has been collected. data goes in unquoted, so it must already be a JS expression:
     * for example, name cb with data {"ok":true} evaluates cb({"ok":true}).
     */
    public void callJsCallback(String data) {
        WebView webView = null;
        if (webViewRef != null) {
            webView = webViewRef.get();
        }
        if (webView != null && jsCallbackName != null) {
            if (TextUtils.isEmpty(jsCallbackName)) {
                return;
            }
            try {
                String js = String.format("%s(%s)", jsCallbackName, data);
                Logger2.debug("invoke JS function %s", js);
                webView.evaluateJavascript(js, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host passes Facebook activity results through this manager so the dialog share callbacks
     * can fire.
     */
    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    /**
     * With publish_actions granted, the content is published directly; otherwise the user gets the
     * share dialog.
     */
    private void onFacebookPermissionResult(String message, WebView webView, String callback) {
        Logger2.debug("request permission returned");

        if (ShareUtils.hasFacebookPermission("publish_actions")) {
            publishToFacebook(message, webView, callback);
        } else {
            shareToFacebookDialog(message, webView, callback);
        }
    }

    /**
     * On success the page gets true, and a pending share is reported when share() enabled
     * reporting. Cancel and error send false and clear the pending share state.
     */
    private void publishToFacebook(String uri, WebView webView, String callback) {
        ShareUtils.shareImageToFacebook(uri, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.debug("publish success");
                invokeJsFunction(webView, callback, true);
                if (ShareUtils.activityResultEnabled) {
                    ShareUtils.reportShareOk(ShareUtils.pendingShareTime);
                }
            }

            @Override
            public void onCancel() {
                Logger2.debug("publish cancelled");
                invokeJsFunction(webView, callback, false);
                ShareUtils.resetShareState();
            }

            @Override
            public void onError(FacebookException error) {
                invokeJsFunction(webView, callback, false);
                ShareUtils.resetShareState();
            }
        });
    }

    /**
     * Reports results the same way as publishToFacebook, but goes through the share dialog and the
     * helper's callbackManager, so results depend on the host forwarding activity results.
     */
    private void shareToFacebookDialog(String data, WebView webView, String callback) {
        ShareUtils.shareToFacebook(activityRef.get(), data, null, null, callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.debug("share to facebook onSuccess");
                invokeJsFunction(webView, callback, true);
                if (ShareUtils.activityResultEnabled) {
                    ShareUtils.reportShareOk(ShareUtils.pendingShareTime);
                }
            }

            @Override
            public void onCancel() {
                Logger2.debug("share to facebook onCancel");
                invokeJsFunction(webView, callback, false);
                ShareUtils.resetShareState();
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.debug("share to facebook onError=%s", error.getMessage());
                invokeJsFunction(webView, callback, false);
                ShareUtils.resetShareState();
            }
        });
    }
}
