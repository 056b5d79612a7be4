/*
 * Static helpers that build Intents and dialogs for the app's screens: AccountActivity,
 * fragment-hosting wrapper activities, Cocos and H5 games, moments, payments and settings. Most
 * account entry points share one rule: while a stream is active (RtmRoomManager stream id > 0) and
 * tab 0 is requested, a live pay dialog opens on the current FragmentActivity instead of a new
 * screen. Game launches go from checkAndStartGame through a server check on an IO thread, then
 * back on the main thread into launchGame. launchGame either posts an event into the live room or
 * starts a landscape or portrait game activity. Results depend on global state read at call time
 * from RtmRoomManager, PipManager and UserManager.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.achievement.medal.AchievementMedalActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.foundation.activity.TranslucentWrapperActivity;
import chat.meme.inke.foundation.activity.WrapperActivity;
import chat.meme.inke.game.cocos_game.CocosGameActivity;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.game.cocos_game.GameExtractor;
import chat.meme.inke.game.cocos_game.GameOpenHelper;
import chat.meme.inke.game.cocos_game.LandscapeGameActivity;
import chat.meme.inke.game.cocos_game.PortraitGameActivity;
import chat.meme.inke.game.cocos_game.down.FruitGameEvent;
import chat.meme.inke.game.cocos_game.fruit_machine.FruitMachineFragment;
import chat.meme.inke.game.cocos_game.fruit_machine.FruitMachineJSBridge;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.h5_game.H5GameActivity;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.game.schema.GameLinkResponse;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.game.GameFragmentHelper;
import chat.meme.inke.live.live_pay.LivePayDialogFragment;
import chat.meme.inke.live.news.LiveNewsActivity;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.publish.MomentPublishFragmentNew;
import chat.meme.inke.moments.video_photo.preview.MomentMediaPreviewFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.pay.box.BlindBoxDialogFragment;
import chat.meme.inke.pay.checkout.CheckoutFormActivity;
import chat.meme.inke.pay.simple_pay.SimplePaymentDialog;
import chat.meme.inke.pay.simple_pay.SimpleProductInfo;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.video.ShortVideoRecordActivity;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;

import app.config.AppState;

import app.download3.HomeGameDownloadManager;

import model.AutoOpenGameEvent;

import dialog.CancelDialogHelper;
import logging.KibanaFactory;

import app.tourist.TouristManager;

import app.room.operate.RoomBottomOperateManager;

import app.pip.util.PipManager;

import position.PositionInfo;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class IntentUtil {

    /**
     * Shows the live pay dialog on a live, non-finishing activity; does nothing while
     * AppState.screenLocked is set.
     */
    public static void showLivePayDialog(FragmentActivity context, String source, String hint) {
        try {
            if (context != null && !context.isFinishing()) {
                if (AppState.screenLocked) return;
                LivePayDialogFragment dialogFragment = new LivePayDialogFragment();
                // The dialog's source is set from the hint argument. The source argument only
                // decides the toast below.
                dialogFragment.setSource(hint);
                dialogFragment.show(context.getSupportFragmentManager(), "livePay");
                // Example: showLivePayDialogNoHint passes "" as source, so the
                // insufficient-balance toast is shown. openAccountFrom with a non-empty intentFrom
                // shows the dialog without it.
                if (TextUtils.isEmpty(source)) {
                    ToastUtils.makeText(context, R.string.Insufficient_balance, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed and swallowed, so
            // callers never see it.
            e.printStackTrace();
        }
    }
    public static void startLiveNews(Context context) {
        context.startActivity(new Intent(context, LiveNewsActivity.class));
    }

    /**
     * Opens the media preview translucently with request code 0, tag "moment_video" and no
     * transition options, so the plain startActivityForResult path is used.
     */
    public static void openMomentMediaPreview(Activity activity, int pos, UserMoment moment, PositionInfo positionInfo) {
        Bundle args = MomentMediaPreviewFragment.createArguments(moment, positionInfo, pos);
        startTranslucentWrapper(activity, 0, MomentMediaPreviewFragment.class.getName(), args, "moment_video", null);
    }

    /**
     * Builds wrapper arguments only from the inputs that are present; the fragment reads
     * "publishDefault" and "IMAGES".
     */
    public static void openMomentPublish(Activity activity, String defaultText, ArrayList<Uri> images) {
        // Stays null when the text is empty and the image list is null or empty;
        // startWrapperInternal then stores a null fragment bundle.
        Bundle args = null;
        if (!TextUtils.isEmpty(defaultText)) {
            args = new Bundle();
            args.putString("publishDefault", defaultText);
        }
        if (images != null && !images.isEmpty()) {
            if (args == null) {
                args = new Bundle();
            }
            args.putParcelableArrayList("IMAGES", images);
        }
        // Request code 0 with null tag and null options, so no transition bundle is passed.
        startWrapperWithOptions(activity, 0, MomentPublishFragmentNew.class.getName(), args, null, null, null);
    }

    /**
     * Asks the server whether a game may start, then hands the returned ExtensionInfo to
     * launchGame. userId and iconUrl override fields of that info only when positive or non-empty.
     */
    public static void checkAndStartGame(
            Context context,
            int gameType,
            String gameId,
            long userId,
            String iconUrl
    ) {
        if (gameType == -1 || TextUtils.isEmpty(gameId)) {
            // 类型，或 code 为空，则取消逻辑
            return;
        }

        // 游戏点击首先本地判断网络
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(StreamingApplication.getAppContext(), R.string.networkbad).show();
            return;
        }

        // PiP state is read once here; the ids sent to the server and the anchorId later given to
        // launchGame both come from this snapshot.
        boolean savePip = PipManager.getInstance().isPipActive();

        // 小窗开启的时候不传直播间
        long streamId = savePip ? 0L : RtmRoomManager.getStreamId();

        // 检查小窗开启的时候不传主播，否则传
        long anchorId = !savePip ? RtmRoomManager.getAnchorId() : 0L;

        // The request runs on the IO scheduler and callbacks come back on the Android main thread,
        // so the toasts and activity starts below run on the UI thread.
        ConfigClient.getInstance()
                .checkStartGame(
                        gameId,
                        gameType,
                        streamId,
                        anchorId,
                        savePip ? -1 : RtmRoomManager.getSourceType()
                )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameLinkResponse>("planeTicket/checkGame") {
                    @Override
                    public void onResponseSucceed(GameLinkResponse gameLinkResponse) {
                        super.onResponseSucceed(gameLinkResponse);
                        // A null body ends the flow silently, without the fallback toast.
                        if (gameLinkResponse == null) return;
                        if (gameLinkResponse.getEnable() && gameLinkResponse.getGameInfo() != null) {

                            // Example: errorCode 1001 shows plane_update, 1002 shows plane_limit,
                            // any other non-zero code shows plane_none_1; in every case nothing is
                            // launched.
                            if (gameLinkResponse.getEnable()
                                    && gameLinkResponse.getGameInfo().getErrorCode() != 0) {
                                int code = gameLinkResponse.getGameInfo().getErrorCode();
                                switch (code) {
                                    case 1001:
                                        ToastUtils.makeText(context, R.string.plane_update).show();
                                        break;
                                    case 1002:
                                        ToastUtils.makeText(context, R.string.plane_limit).show();
                                        break;
                                    default:
                                        ToastUtils.makeText(context, R.string.plane_none_1).show();

                                }
                                return;
                            }

                            // PiP is checked again at response time, since it may have changed
                            // while the request was in flight.
                            if (!PipManager.getInstance().isPipActive()) {
                                // Example: current stream 100 and game stream 200 returns
                                // silently; current stream 0 (not in a room) skips this check and
                                // continues.
                                if (RtmRoomManager.getStreamId() > 0 && RtmRoomManager.getStreamId() != gameLinkResponse.getGameInfo().getStreamId()) {
                                    // 不是当前直播间，不走游戏逻辑
                                    return;
                                }
                            }
                            ExtensionInfo gameInfo = gameLinkResponse.getGameInfo();

                            // These setters change the ExtensionInfo object itself, and that same
                            // object is what launchGame receives below.
                            if (userId > 0) {
                                gameInfo.setOppId(userId);
                            }
                            if (!TextUtils.isEmpty(iconUrl)) {
                                gameInfo.setIconUrl(iconUrl);
                            }
                            // anchorId is the value captured before the request, so under PiP it
                            // is 0 and launchGame takes its standalone branch.
                            launchGame(context, gameType, gameLinkResponse.getGameInfo(), anchorId);
                        } else {
                            // Reached when the game is disabled or the response has no game info.
                            ToastUtils.makeText(context, R.string.plane_none_1).show();
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        // A failed request only sends a "start_game" log with the game id; the
                        // user sees no toast from this method.
                        super.onResponseFailed(code, msg);
                        // 游戏启动失败埋点
                        KibanaLogBuilder.create("start_game")
                                .addRootInfo("sub-flow", "gameId=" + gameId)
                                .addDetailInfo("flow-msg", "extract game error " + msg)
                                .send();
                    }
                });
    }


    /**
     * Asks the user to top up before entering the game; num is formatted into the message text.
     */
    public static void showTexasEnterDialog(Context context, int num) {
        ConfirmDialog dialog = new ConfirmDialog(context, false);
        dialog.setMessage(context.getResources().getString(R.string.game_texas_enter, CommonUtils.formatInt(num)));
        dialog.setOkTextRes(R.string.game_texas_btn1);
        dialog.setCancelTextRes(R.string.game_texas_btn2);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                // Uses the application context; the account intent built on this path carries
                // FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs to start an activity.
                openAccountWithDefaults(StreamingApplication.getAppContext(), false, 0);
            }

            @Override
            public void onCancelClick() {
                CancelDialogHelper.onCancel(this);
            }
        });
        try {
            // Exceptions from show() are printed and swallowed.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null fragment is ignored; the result arrives in the fragment's onActivityResult with the
     * given code.
     */
    public static void startShortVideoRecord(Fragment fragment, int code) {
        if (fragment != null) {
            Intent intent = new Intent(fragment.getContext(), ShortVideoRecordActivity.class);
            fragment.startActivityForResult(intent, code);
        }
    }

    public static void startSimplePayment(Context context, TreeMap<String, SimpleProductInfo> productInfos, String depositId, String depositKey, int packType, String intentFrom) {
        if (context == null) return;

        // 门禁
        if (TouristManager.getInstance().blockGuestOperation(context)) return;

        // Reached only when TouristManager does not block the guest operation.
        Intent intent = new Intent(context, SimplePaymentDialog.class);
        // TreeMap is Serializable, so the whole product map travels as a single serializable
        // extra.
        intent.putExtra("product_map", productInfos);
        intent.putExtra("deposit_id", depositId);
        intent.putExtra("deposit_key", depositKey);
        intent.putExtra("pack_type", packType);
        intent.putExtra("intent_from", intentFrom);
        context.startActivity(intent);
    }

    /**
     * Starts WrapperActivity, which is given the fragment class name, an optional argument bundle
     * and a tag through fixed extra keys.
     */
    public static void startWrapperActivity(
            Context context,
            @NonNull String fragmentClass,
            @Nullable Bundle args,
            @Nullable String tag
    ) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra("fragment_class_key", fragmentClass);
        // The data extra is written only when args exist. The tag is written even when null.
        if (args != null) {
            intent.putExtra("fragment_data_key", args);
        }
        intent.putExtra("fragment_tag_key", tag);

        context.startActivity(intent);
    }

    /**
     * Like startWrapperActivity but launched from a fragment for a result, so the result returns
     * to that fragment.
     */
    public static void startWrapperActivityForFragment(
            Fragment fragment,
            int requestCode,
            @NonNull String fragmentClass,
            @Nullable Bundle args,
            @Nullable String tag
    ) {
        Intent intent = new Intent(fragment.getContext(), WrapperActivity.class);
        intent.putExtra("fragment_class_key", fragmentClass);
        // Unlike startWrapperActivity, args are written even when null.
        intent.putExtra("fragment_data_key", args);
        intent.putExtra("fragment_tag_key", tag);
        // The request code is also passed as an extra, so the hosted screen can read which request
        // opened it.
        intent.putExtra("request_key", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the AccountActivity intent with an opaque JSON string handed through unchanged.
     */
    public static Intent createAccountIntentPassThrough(Context context, boolean showOneWall, int selectTab, String passThroughJson) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("show_one_wall", showOneWall);
        intent.putExtra("select_tab", selectTab);
        intent.putExtra("passThrough", passThroughJson);
        // NEW_TASK lets this intent be started from an application or other non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same extras as the pass-through variant but adds no task flag and no passThrough extra.
     */
    public static Intent createAccountIntent(Context context, boolean showOneWall, int selectTab) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("show_one_wall", showOneWall);
        intent.putExtra("select_tab", selectTab);
        return intent;
    }

    /**
     * Adds intent_from only inside a room, so the account screen can attribute the visit to the
     * stream.
     */
    public static Intent createAccountIntentFrom(Context context, boolean showOneWall, int selectTab, String intentFrom) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("show_one_wall", showOneWall);
        intent.putExtra("select_tab", selectTab);

        // 仅在直播间内且未开启小窗时传入来源
        if (RtmRoomManager.getStreamId() > 0 && !PipManager.getInstance().isPipActive()) {
            intent.putExtra("intent_from", intentFrom);
        }

        return intent;
    }

    /**
     * The caller supplies the action in both branches. Only the package extras differ by API
     * level.
     */
    public static Intent createAppSettingsIntent(Context context, String action) {
        Intent intent = new Intent();
        // From Android O the package goes in Settings.EXTRA_APP_PACKAGE. Older versions get
        // "app_package" plus the app uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(action);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(action);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        return intent;
    }

    /**
     * Opens AccountActivity for a result, unless the in-room rule shows the pay dialog instead.
     */
    public static void startAccount(Activity activity, int requestCode, int selectTab, boolean autoFinish) {
        // Falls through to AccountActivity when the activity cannot be resolved to a
        // FragmentActivity or is finishing, even inside a room.
        if (RtmRoomManager.getStreamId() > 0 && selectTab == 0) {
            FragmentActivity context = ContextUtils.getFragmentActivity(activity);
            if (context != null && !context.isFinishing()) {
                showLivePayDialogNoHint(context);
                return;
            }
        }
        Intent intent = createAccountIntent(activity, true, selectTab);
        intent.putExtra("select_tab", selectTab);
        intent.putExtra("auto_finish", autoFinish);
        // The result returns to the given activity under requestCode. "auto_finish" lets the
        // account screen close itself.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startAccount but tags the source and stream. intent_from is conditional, while
     * intent_stream_id is always written.
     */
    public static void startAccountWithStream(Activity activity, int requestCode, int selectTab, boolean autoFinish, String intentFrom, long streamId) {
        if (RtmRoomManager.getStreamId() > 0 && selectTab == 0) {
            FragmentActivity context = ContextUtils.getFragmentActivity(activity);
            if (context != null && !context.isFinishing()) {
                showLivePayDialogNoHint(context);
                return;
            }
        }
        Intent intent = createAccountIntentFrom(activity, true, selectTab, intentFrom);
        intent.putExtra("select_tab", selectTab);
        intent.putExtra("auto_finish", autoFinish);
        intent.putExtra("intent_stream_id", streamId);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts AccountActivity without a result; a null context does nothing.
     */
    public static void openAccount(Context context, boolean showOneWall, int selectTab) {
        if (context == null) {
            return;
        }

        if (RtmRoomManager.getStreamId() > 0 && selectTab == 0) {
            FragmentActivity activity = ContextUtils.getFragmentActivity(context);
            if (activity != null && !activity.isFinishing()) {
                showLivePayDialogNoHint(activity);
                return;
            }
        }
        context.startActivity(createAccountIntent(context, showOneWall, selectTab));
    }

    /**
     * Same as openAccount but carries the source; in-room with tab 0 it opens the pay dialog with
     * intentFrom as source and no hint.
     */
    public static void openAccountFrom(Context context, boolean showOneWall, int selectTab,
                                       String intentFrom) {
        if (context == null) {
            return;
        }

        if (RtmRoomManager.getStreamId() > 0 && selectTab == 0) {
            FragmentActivity activity = ContextUtils.getFragmentActivity(context);
            if (activity != null && !activity.isFinishing()) {
                // A non-empty intentFrom suppresses the insufficient-balance toast in
                // showLivePayDialog.
                showLivePayDialog(activity, intentFrom, null);
                return;
            }
        }
        context.startActivity(createAccountIntentFrom(context, showOneWall, selectTab, intentFrom));
    }


    /**
     * Fragment version of startAccount; a fragment that is not attached (null context) does
     * nothing.
     */
    public static void startAccountFromFragment(@NonNull Fragment fragment, int requestCode, int selectTab, boolean autoFinish) {
        Context context = fragment.getContext();
        if (context == null) return;

        if (RtmRoomManager.getStreamId() > 0 && selectTab == 0) {
            FragmentActivity activity = ContextUtils.getFragmentActivity(context);
            if (activity != null && !activity.isFinishing()) {
                showLivePayDialogNoHint(activity);
                return;
            }
        }
        Intent intent = createAccountIntent(context, true, selectTab);
        intent.putExtra("select_tab", selectTab);
        intent.putExtra("auto_finish", autoFinish);
        // Launched through the fragment so the result reaches the fragment rather than its
        // activity.
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Opens the medal screen for the given user id; a null context does nothing.
     */
    public static void openAchievementMedal(Context context, long uid) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AchievementMedalActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Shows the blind box dialog only on a live activity; show failures are printed and swallowed.
     */
    public static void showBlindBox(FragmentActivity context) {
        if (context != null && !context.isFinishing()) {
            try {
                BlindBoxDialogFragment blindBoxDialogFragment = new BlindBoxDialogFragment();
                blindBoxDialogFragment.show(context.getSupportFragmentManager(), "blindBox");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the checkout form page at url; the result returns to the fragment under requestCode.
     */
    public static void startCheckout(@NonNull Fragment fragment, int requestCode, String url) {
        Intent intent = new Intent(fragment.getContext(), CheckoutFormActivity.class);
        intent.putExtra("url", url);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a game by its string id. "fruitmachine" is unpacked locally first; any other id is
     * mapped to a numeric code and opened as a landscape game.
     */
    public static void startGameByCode(Context context, String gameId, long streamId, long opId) {
        if (gameId == null) return;
        long anchorUid = RtmRoomManager.getAnchorId();
        // The current room's anchor cannot leave the live to play, so a toast is shown and nothing
        // starts.
        if (anchorUid == UserManager.getUid()) {
            new ToastUtils(StreamingApplication.getAppContext(), StreamingApplication.getAppContext().getString(R.string.tip_cant_leave_live)).show();
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(StreamingApplication.getAppContext(), R.string.networkbad).show();
            return;
        }
        if ("fruitmachine".equals(gameId)) {
            // The extractor listener is set on a shared singleton, replacing any listener set
            // before this call.
            GameExtractHelper.getInstance().setExtractorListener(new GameExtractor.OnGameExtractorListener() {
                @Override
                public void downLoadZipFile(String id, int version, String url, String downloadPath, int type) {
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(StreamingApplication.getAppContext(), StreamingApplication.getAppContext().getResources().getString(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Downloading is handed to whichever EventBus subscriber handles
                    // FruitGameEvent; this class only posts the request.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FruitGameEvent(id, version, url, downloadPath, type));
                }

                @Override
                public void onExtractorSuccess(String path, boolean alreadyOld) {
                    // Runs with the application context; startCocosWrapper adds NEW_TASK, so this
                    // start is allowed without an Activity.
                    Bundle bundle = BaseCocosGameWeb.createArguments(path, FruitMachineJSBridge.class.getName(), "MeMeApp");
                    IntentUtil.startLandscapeWrapper(
                            StreamingApplication.getAppContext(),
                            FruitMachineFragment.class.getName(),
                            bundle,
                            true
                    );
                }

                @Override
                public void onExtractorFailed(Throwable throwable) {
                    // Extraction failures are only logged; the user gets no feedback.
                    Log.e("IntentUtil", "onExtractorFailed: ", throwable);
                }
            });
            // Starts extraction for id 4; results come back through the listener set just above.
            GameExtractHelper.getInstance().extractGame(4);
        } else {
            // Unknown names map to -1 and are dropped silently. streamId and opId are used only on
            // this branch.
            int gameType = GameOpenHelper.getGameCodeByName(gameId);
            if (gameType == -1) {
                return;
            }
            // Both flags are true: the game activity handles back presses, and custody is enabled.
            startLandscapeGame(context, gameType, streamId, opId, true, true);
        }
    }


    /**
     * Opens the H5 game screen; the activity receives the url in the "url" extra.
     */
    public static void openH5Game(Context context, String url) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Opens MainActivity on the P2P list tab; nickname and ids are added only when present or
     * positive.
     */
    public static void openP2PList(Context context, @Nullable String nickName, long uid, long targetUserId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("openHomeTabIndex", "P2PList");
        if (nickName != null) {
            intent.putExtra("p2p_nick_name", nickName);
        }
        if (targetUserId > 0) {
            intent.putExtra("target_uid", targetUserId);
        }
        if (uid > 0) {
            intent.putExtra("uid", uid);
        }
        // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Starts a game activity by numeric game code; all values go through fixed extra keys the
     * activity reads.
     */
    private static void startCocosGameActivity(
            Context context,
            Class<? extends CocosGameActivity> gameActivity,
            int gameId,
            long roomId,
            long anchorId,
            boolean takeOver,
            boolean enableGameCustody
    ) {
        Intent intent = new Intent(context, gameActivity);
        intent.putExtra("activity_handle_backpress", takeOver);
        intent.putExtra("game_code", gameId);
        intent.putExtra("stream_id", roomId);
        intent.putExtra("anchor_id", anchorId);
        intent.putExtra("enable_custody", enableGameCustody);
        // NEW_TASK allows callers to pass the application context, as startGameByCode's callers
        // do.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts a game activity that hosts the named fragment with its bundle, in the same wrapper
     * extra format as WrapperActivity.
     */
    private static void startCocosWrapper(
            Context context,
            Class<? extends CocosGameActivity> activity,
            String fragment,
            Bundle args,
            boolean takeOver
    ) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("fragment_class_key", fragment);
        intent.putExtra("fragment_data_key", args);
        intent.putExtra("activity_handle_backpress", takeOver);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Portrait and landscape helpers differ only in which CocosGameActivity subclass is started.
     */
    public static void startPortraitGame(Context context, String fragmentClass, Bundle args, boolean takeOver) {
        startCocosWrapper(context, PortraitGameActivity.class, fragmentClass, args, takeOver);
    }

    public static void startLandscapeGame(Context context, int gameId, long roomId, long anchorId, boolean takeOver, boolean enableGameCustody) {
        startCocosGameActivity(context, LandscapeGameActivity.class, gameId, roomId, anchorId, takeOver, enableGameCustody);
    }

    public static void startLandscapeWrapper(Context context, String fragmentClass, Bundle args, boolean takeOver) {
        startCocosWrapper(context, LandscapeGameActivity.class, fragmentClass, args, takeOver);
    }

    /**
     * With an anchor and a code, the game is sent into the live room as an AutoOpenGameEvent.
     * Otherwise it is launched as a standalone game. The anchorId passed in is 0 under PiP, so PiP
     * always takes the standalone path.
     */
    private static void launchGame(Context context, int type, ExtensionInfo ex, long anchorId) {

        if (context == null) return;

        // Read before branching; only the standalone branch uses it.
        long streamId = ex.getStreamId();

        // The in-room path requires both a positive anchor and a non-empty code; otherwise the
        // standalone branch runs.
        if (anchorId > 0 && !TextUtils.isEmpty(ex.getCode())) {
            LiveRoomJumpType jumpType = LiveRoomJumpType.parse(ex.getCode());

            // 检查入口是否合法
            if (!RoomBottomOperateManager.getInstance().isOperateType(jumpType)) {
                // An entry the bottom operate bar does not support shows the same "update" toast
                // as server error 1001.
                ToastUtils.makeText(context, R.string.plane_update).show();
                return;
            }

            // 房间内游戏尚未就绪时，先触发下载并提示
            if (jumpType == LiveRoomJumpType.ROOM_MEME_GAME
                    && !HomeGameDownloadManager.getInstance().isGameInstalled(ex.getVersion(), ex.getGameId())) {
                // isDownloading prevents duplicate downloads of the same version and game id, but
                // the prepare toast still shows on every call.
                if (!HomeGameDownloadManager.getInstance().isDownloading(ex.getVersion(), ex.getGameId())) {
                    String key = HomeGameDownloadManager.getInstance().buildGameKey(ex.getVersion(), ex.getGameId());
                    // Marked before downloadGame starts, so a second call arriving meanwhile sees
                    // it as downloading.
                    HomeGameDownloadManager.getInstance().markDownloading(ex.getVersion(), ex.getGameId());
                    HomeGameDownloadManager.getInstance().downloadGame(key, ex.getGameId(), ex.getZipUrl(), ex.getVersion());
                }
                ToastUtils.makeText(context, R.string.plane_prepare).show();
                return;
            }

            // The whole ExtensionInfo is serialized into the bean, so the room side receives every
            // field, including the overrides set in checkAndStartGame.
            LiveRoomActBean bean = new LiveRoomActBean();
            bean.code = ex.getCode();
            bean.extension = JsonUtils.toJson(ex);
            bean.url = ex.getCoverUrl();

            // The room handles the actual opening; this method starts nothing itself here.
            EventBus.getDefault().post(new AutoOpenGameEvent(jumpType, bean));
        } else {
            // Same anchor block as startGameByCode. It matches when the user hosts a stream, so
            // that anchorId equals their own uid, but the in-room branch was not taken.
            if (anchorId == UserManager.getUid()) {
                new ToastUtils(StreamingApplication.getAppContext(), StreamingApplication.getAppContext().getString(R.string.tip_cant_leave_live)).show();
                return;
            }


            // 游戏类型校验
            if (GameFragmentHelper.INSTANCE.isCocosGameType(type) && !HomeGameDownloadManager.getInstance().isGameInstalled(ex.getVersion(), ex.getGameId())) {
                // On this path markDownloading and downloadGame run on every call, with no
                // isDownloading check.
                String key = HomeGameDownloadManager.getInstance().buildGameKey(ex.getVersion(), ex.getGameId());
                HomeGameDownloadManager.getInstance().markDownloading(ex.getVersion(), ex.getGameId());
                HomeGameDownloadManager.getInstance().downloadGame(key, ex.getGameId(), ex.getZipUrl(), ex.getVersion());

                SchemeRouter.handleUrlOnMain(context, SchemeUri.SCHEMA_GAME_TAB.getUri()); // 跳转到游戏中心
                ToastUtils.makeText(context, R.string.plane_prepare).show();
                return;
            }

            // Only types 4, 5, 6 and 8 start something; any other type leaves the method with no
            // effect.
            switch (type) {
                case 4:
                    if (TextUtils.isEmpty(ex.getGameId())) {
                        return;
                    }
                    // gameId must be numeric text here, since Integer.parseInt throws
                    // NumberFormatException otherwise. Example: "3" routes to the fruit machine
                    // with opId -1, while another id maps by name to a landscape code.
                    if (Integer.parseInt(ex.getGameId()) == 3) {
                        startGameByCode(context, "fruitmachine", streamId, -1);
                    } else {
                        startLandscapeGame(context, GameOpenHelper.getGameCodeByName(ex.getGameId()), streamId, anchorId, true, true);
                    }
                    break;
                case 5:
                case 6:
                case 8:
                    // The URL comes from the download manager, so it refers to the installed copy
                    // that the check above requires for Cocos types.
                    String url = HomeGameDownloadManager.getInstance().getGameUrl(ex.getGameId(), ex.getVersion());
                    Bundle extras = new Bundle();
                    extras.putString("gameInfo", JsonUtils.toJson(ex));
                    extras.putInt("pos", 0);
                    Bundle args = BaseMeCocosFragment.buildGameBundle(
                            url,
                            MeCatRunJSBridge.class.getName(),
                            "AppService",
                            extras
                    );

                    String cls = GameFragmentHelper.INSTANCE.getFragmentClassName(type);

                    // Direction 0 means landscape; every other value opens portrait.
                    if (ex.getDirection() == 0) {
                        // 横屏
                        startLandscapeWrapper(StreamingApplication.getAppContext(), cls, args, true);
                    } else {
                        // 竖屏
                        startPortraitGame(StreamingApplication.getAppContext(), cls, args, true);
                    }
                    break;
            }
        }
    }

    /**
     * 检查并启动游戏
     */
    public static void startGame(Context context, int type, String code) {
        // userId 0 and an empty icon URL mean checkAndStartGame overrides neither field.
        checkAndStartGame(context, type, code, 0, "");
    }

    /**
     * Starts AccountActivity with NEW_TASK and no pass-through, skipping the in-room pay dialog
     * rule.
     */
    public static void openAccountDefault(Context context, boolean showOneWall, int selectTab) {
        if (context == null) return;

        context.startActivity(IntentUtil.createAccountIntentDefault(context, showOneWall, selectTab));
    }

    /**
     * Shared launcher for both wrapper activities; the result returns to activity under
     * requestCode.
     */
    private static void startWrapperInternal(
            Activity activity,
            Class<?> targetActivity,
            int requestCode,
            @NonNull String fragmentClass,
            @Nullable Bundle args,
            @Nullable String tag,
            ActivityOptions options
    ) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra("fragment_class_key", fragmentClass);
        intent.putExtra("fragment_data_key", args);
        intent.putExtra("fragment_tag_key", tag);
        // The request code is copied into the intent so the hosted fragment can read it.
        intent.putExtra("request_key", requestCode);
        try {
            // Options carry the activity transition. Without them a plain start is used.
            if (options != null) {
                activity.startActivityForResult(intent, requestCode, options.toBundle());
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Launch failures are printed and sent as a "crash" log instead of being thrown to the
            // caller.
            KibanaFactory.createKibana("crash").rootSubFlow("startWrapperInternal").addExceptionInfo(e).send();
        }
    }

    /**
     * Same as startWrapper but hosted in TranslucentWrapperActivity, and it accepts transition
     * options.
     */
    public static void startTranslucentWrapper(
            Activity activity,
            int requestCode,
            @NonNull String fragmentClass,
            @Nullable Bundle args,
            @Nullable String tag,
            ActivityOptions options
    ) {
        startWrapperInternal(activity, TranslucentWrapperActivity.class, requestCode, fragmentClass, args, tag, options);
    }

    /**
     * Opaque WrapperActivity launch with no transition options.
     */
    public static void startWrapper(
            Activity activity,
            int requestCode,
            @NonNull String fragmentClass,
            @Nullable Bundle args,
            @Nullable String tag
    ) {
        startWrapperInternal(activity, WrapperActivity.class, requestCode, fragmentClass, args, tag, null);
    }

    /**
     * Launches WrapperActivity with the given transition options; srcPosition is not passed on to
     * startWrapperInternal.
     */
    public static void startWrapperWithOptions(
            Activity activity,
            int requestCode,
            @NonNull String fragmentClass,
            @Nullable Bundle args,
            @Nullable String tag,
            PositionInfo srcPosition,
            ActivityOptions options
    ) {
        startWrapperInternal(activity, WrapperActivity.class, requestCode, fragmentClass, args, tag, options);
    }

    public static Intent createAccountIntentDefault(Context context, boolean showOneWall,
                                                    int selectTab) {
        // A null pass-through means no JSON reaches AccountActivity, but NEW_TASK is still set.
        return createAccountIntentPassThrough(context, showOneWall, selectTab, null);
    }

    public static void openAccountWithDefaults(Context context, boolean showOneWall,
                                               int selectTab) {
        // Example: openAccountWithFrom(ctx, false, 0, null), which then calls
        // openAccountPassThrough with intentFrom "" and passThroughJson null.
        openAccountWithFrom(context, showOneWall, selectTab, null);
    }

    public static void openAccountWithFrom(Context context, boolean showOneWall,
                                           int selectTab, String intentFrom) {
        // Arguments shift position: "" fills intentFrom and intentFrom fills passThroughJson.
        // Example: from "x" gives dialog source "" and hint "x", so the toast shows.
        openAccountPassThrough(context, showOneWall, selectTab, "", intentFrom);
    }

    /**
     * The empty source makes showLivePayDialog show the insufficient-balance toast; the dialog
     * itself gets a null hint.
     */
    private static void showLivePayDialogNoHint(FragmentActivity activity) {
        showLivePayDialog(activity, "", null);
    }

    /**
     * Common end point of the openAccountWith helpers; it applies the in-room rule before starting
     * AccountActivity.
     */
    public static void openAccountPassThrough(Context context,
                                              boolean showOneWall,
                                              int selectTab,
                                              String intentFrom,
                                              String passThroughJson) {
        if (context == null) {
            return;
        }

        if (RtmRoomManager.getStreamId() > 0 && selectTab == 0) {
            FragmentActivity activity = ContextUtils.getFragmentActivity(context);
            if (activity != null && !activity.isFinishing()) {
                // intentFrom becomes the dialog's toast switch and passThroughJson its source
                // value.
                showLivePayDialog(activity, intentFrom, passThroughJson);
                return;
            }
        }

        // Uses the NEW_TASK intent, so any non-null context can start it.
        context.startActivity(createAccountIntentPassThrough(context, showOneWall, selectTab, passThroughJson));
    }

}
