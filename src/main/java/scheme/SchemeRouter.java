/*
 * Routes in-app deep links and plain web addresses to screens, dialogs, games, web pages or the
 * external browser. handleUrl is the entry point: it rewrites the brand scheme to the meme scheme,
 * lets the login tracker veto the link, then tests scheme prefixes in a fixed order where the
 * first match wins. Many branches read their arguments through parseQueryParams. The reflective
 * openers turn a URL-encoded JSON "params" object into Intent extras or a Bundle. Web-domain
 * branches can resolve to another in-app link, which re-enters through handleUrlOnMain on the main
 * thread. The class holds no fields and reads state from app-wide managers such as UserManager,
 * RtmRoomManager and PersonalInfoHandler.
 */
package scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.DialogWebActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.bind.PhoneBindChecker;
import chat.meme.inke.cynedor.ui.RecommendCastActivity;
import chat.meme.inke.fragment.BottomSheetWebFragment;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.active_pop.UserCallDialog;
import chat.meme.inke.home.game.HomeGameMoreListFragment;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.MyMomentsActivity;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.profile.pretty.MyPrettyActivity;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.sevendaysingin.MyUserTaskActivity;
import chat.meme.inke.shop.ShopFragment;
import chat.meme.inke.shop.ShoppingActivity;
import chat.meme.inke.svip.SVipActivity;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;
import java.io.StringReader;
import java.net.URLDecoder;

import app.model.GameInfoRefreshEvent;
import app.model.GiftSignInEvent;
import app.model.StubAD;

import dialog2.FirstPayDialog;

import app.download3.HomeGameDownloadManager;

import app.tourist.TouristManager;

import app.login2.LoginInterceptTracker;

import app.liveopen.router.LiveOpenRouter;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

import urlcheck.UrlUtils;

public class SchemeRouter {

    /**
     * Joins the pairs as "k=v" with "&" between them and picks the glue from the end of original.
     * For example, "p" with (x,1),(y,2) gives "p?x=1&y=2", "p?a=1" gives "p?a=1&x=1&y=2", and "p?"
     * or "p?a=1&" get the pairs appended directly. Keys and values are inserted as given, without
     * encoding. original must not be null, because trim() is called on it.
     */
    public static String appendQuery(String original, Pair<String, String>... params) {
        StringBuilder tmp = new StringBuilder();
        // Calling with no pairs passes an empty array, so tmp stays empty and "p" becomes "p?".
        if (params != null) {
            int length = params.length;
            for (int i = 0; i < length; i++) {
                Pair<String, String> pair = params[i];
                tmp.append(pair.first).append('=').append(pair.second);
                // Skips the separator after the last pair. With three pairs this yields
                // "a=1&b=2&c=3", and a single pair gets no "&".
                if (i >= length - 1 || length <= 1) {
                    continue;
                }
                tmp.append("&");
            }
        }
        StringBuilder sb = new StringBuilder(original.trim());
        if (original.contains("?")) {
            if (original.endsWith("&")) {
                sb.append(tmp);
            } else if (original.endsWith("?")) {
                sb.append(tmp);
            } else {
                sb.append("&").append(tmp);
            }
        } else {
            sb.append("?").append(tmp);
        }
        return sb.toString();

    }

    /**
     * Packs the game message as its toString() form for the cocos game screen, marked as not from
     * chat and full screen. A null model yields an empty Bundle and sends a log record instead, so
     * callers still get a non-null Bundle.
     */
    private static Bundle buildGameBundle(ImGameMessageModel imGameMessageModel) {
        Bundle bundle = new Bundle();
        if (imGameMessageModel != null) {
            bundle.putString("gameInfo", imGameMessageModel.toString());
            bundle.putBoolean("isFromChat", false);
            bundle.putBoolean("isFullScreen", true);
        } else {
            KibanaLogBuilder.create("MeCatGame").addRootInfo("sub-flow", " hot float data lis null").send();
        }
        return bundle;
    }

    /**
     * Opens url with an ACTION_VIEW intent only when it is non-empty and its host passes
     * UrlUtils.isAllowedHost. Otherwise it returns silently, and the caller is not told whether
     * anything opened.
     */
    public static void openUrlInBrowser(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String host = UrlUtils.extractHost(url);
            if (!UrlUtils.isAllowedHost(host)) {
                return;
            }
            Logger2.tag("GcmService 1").debug(url);
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setData(uri);
            // Any failure here, such as no app able to handle the intent, is caught and logged, so
            // this method never throws.
            context.startActivity(browserIntent);
        } catch (Exception e) {
            Logger2.tag("GcmService").error(e);
        }
    }

    /**
     * A plain prefix test that behaves like matchesScheme except that schemeUri is declared
     * non-null. An empty or null url is false.
     */
    public static boolean startsWithScheme(String url, @NonNull SchemeUri schemeUri) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(schemeUri.getUri());
    }

    /**
     * True when url starts with either the external-URL prefix or the domain-out prefix. handleUrl
     * uses this to send such links to the browser.
     */
    public static boolean isExternalScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(SchemeUri.SCHEMA_EXTERNAL_URL.getUri()) || url.startsWith(SchemeUri.SCHEMA_DOMAIN_OUT.getUri())) {
            return true;
        }
        return false;
    }

    public static boolean isHotRankScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(SchemeUri.SCHEMA_HOT_RANK.getUri());
    }

    /**
     * Only the prefix is checked; the rest of the link is interpreted by LiveRoomSchemeProcessor
     * through dispatchCustom.
     */
    public static boolean isLiveRoomScheme(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith(SchemeUri.SCHEMA_LIVE_ROOM_PREFIX.getUri());
    }

    /**
     * Because this is a prefix test, a scheme whose URI begins with another scheme's URI is
     * captured by whichever branch in handleUrl tests first. Reordering branches can therefore
     * change routing.
     */
    public static boolean matchesScheme(String url, SchemeUri schemeUri) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(schemeUri.getUri());
    }

    public static boolean isNavigateScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(SchemeUri.SCHEMA_NAVIGATE_URL.getUri());
    }

    public static boolean isOpenSvipScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(SchemeUri.SCHEMA_OPEN_SVIP.getUri());
    }

    /**
     * Returns true when the link was recognised and handled, even if a branch ended up doing
     * nothing visible, for example a missing query parameter. It returns false for a null context,
     * an empty url, a veto by the login tracker, an unmatched meme scheme, a failed precondition
     * in some branches, or an exception. Links that are not meme links are opened as web pages and
     * count as handled.
     */
    public static boolean handleUrl(Context context, final String url) {
        if (context == null) {
            return false;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // Every branch below works on finalUrl, so brand-prefixed and meme-prefixed links take
            // the same route.
            if (SchemeUri.isMemeUrl(url)) {
                String finalUrl = url;
                // String.replace rewrites every occurrence of the brand prefix, not only the
                // leading one.
                if (url.startsWith("brandapp://")) {
                    finalUrl = url.replace("brandapp://", "meme://");
                }
                // When the tracker intercepts the operation, nothing is opened and false is
                // returned.
                if (LoginInterceptTracker.getInstance().interceptOperation("openUrl", finalUrl)) {
                    return false;
                }
                if (matchesScheme(finalUrl, SchemeUri.SCHEMA_BLIND_BOX)) { // 充值盲盒
                    // Acts only when the query has type=blind_box_recharge and the context
                    // resolves to a FragmentActivity. Any other blind-box link is still reported
                    // as handled.
                    final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                    if (stringStringArrayMap != null && !stringStringArrayMap.isEmpty() && stringStringArrayMap.containsKey("type")) {
                        if (TextUtils.equals(stringStringArrayMap.get("type"), "blind_box_recharge")) {
                            final FragmentActivity activity = ContextUtils.getFragmentActivity(context);
                            if (activity != null) {
                                IntentUtil.showBlindBox(activity);
                            }
                        }
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_LIVE_BAG_GAME)) { // 直播间红包游戏
                    // Only posts a StubAD event; whichever subscriber is registered shows the
                    // game, so nothing happens if no screen is listening.
                    EventBus.getDefault().post(new StubAD());
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_MORE_GAME)) { // 打开游戏大厅
                    openGame(context, finalUrl);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_USER_CALL)) { // 用户show-call
                    // Reads endTime from the query. A missing value makes Long.parseLong(null)
                    // throw NumberFormatException, which is caught and leaves -1, so no dialog is
                    // shown but the link still counts as handled.
                    final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                    long callEndTime = -1;
                    if (stringStringArrayMap != null) {
                        try {
                            callEndTime = Long.parseLong(stringStringArrayMap.get("endTime"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callEndTime > 0) {
                        final FragmentActivity activity = ContextUtils.getFragmentActivity(context);
                        if (activity != null) {
                            try {
                                // Showing the dialog can fail, for example after the activity
                                // saved its state. The failure is caught here so the link is still
                                // reported as handled.
                                UserCallDialog.newInstance(callEndTime).show(activity.getSupportFragmentManager(), "userCall");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_START_LIVE_BY_TYPE)) {
                    final Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("extra_cast", "cast");
                    try {
                        // The text after the scheme becomes the live room type. A suffix of "3"
                        // puts 3 into the extra, while a non-numeric suffix is caught and the cast
                        // screen opens without a type.
                        final String mehmeTypeSource = finalUrl.substring(SchemeUri.SCHEMA_START_LIVE_BY_TYPE.length());
                        if (!TextUtils.isEmpty(mehmeTypeSource)) {
                            intent.putExtra("live_room_type", Integer.parseInt(mehmeTypeSource));
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // CLEAR_TOP brings an existing MainActivity back to the front instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return true;
                }
                // Tested after the by-type branch, so a link with a type never reaches this plain
                // start-live path.
                if (matchesScheme(finalUrl, SchemeUri.SCHEMA_START_LIVE)) {
                    final Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("extra_cast", "cast");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return true;
                }
                if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_HOME)) {
                    // When the current user is the anchor of the current room, leaving for the
                    // home screen is refused with a toast.
                    if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                        final ToastUtils toastUtils = new ToastUtils(context, context.getString(R.string.tip_cant_leave_live));
                        toastUtils.show();
                    } else {
                        // A uid of zero or less means no logged-in user. The login chooser is
                        // started with task-clearing flags and the home tab is not opened.
                        if (UserManager.getUid() <= 0) {
                            final Intent intent = new Intent(context, LoginChooseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            return true;
                        }
                        final Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("openHomeTabIndex", "main_live");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_GUARD)) { // open guard popup
                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                    // Needs loaded user info and a region for which GuardManager enables guards.
                    // Otherwise false is returned so the caller knows nothing was shown.
                    if (userInfo != null && GuardManager.isRegionEnabled(userInfo.region)) {
                        long stageFlag = 0;
                        try {
                            String subStr = SchemeUri.SCHEMA_OPEN_GUARD.getUri();
                            // The text after the scheme is read as the stage flag; for example, a
                            // suffix "2" gives 2. An empty or bad suffix keeps 0, and parse errors
                            // are ignored.
                            if (finalUrl.length() > subStr.length()) {
                                stageFlag = Long.parseLong(finalUrl.substring(subStr.length()));
                            }
                        } catch (Exception ignore) {
                        }
                        // The dialog needs an Activity. With another context nothing is shown, yet
                        // true is still returned.
                        if (context instanceof Activity) {
                            new GuideDialog((Activity)context, stageFlag, "self").show();
                        }
                    } else {
                        return false;
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_SVIP)) {
                    // This branch and the two buy branches below all return false until
                    // PersonalInfoHandler has user info.
                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                    if (userInfo == null) {
                        return false;
                    }
                    CommonUtils.openSVipPage(userInfo.getUserRole(), context);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_BUY_SVIP)) {
                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                    if (userInfo == null) {
                        return false;
                    }
                    // Opens the same screen as the BUY_VIP branch; the first flag is true here and
                    // false there.
                    SVipActivity.startWithOptions(context, true, true);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_BUY_VIP)) {
                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                    if (userInfo == null) {
                        return false;
                    }
                    SVipActivity.startWithOptions(context, false, true);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_MOMENT_DETAIL_URL)) { // 动态详情
                    // The text after the scheme is split on "/" into a user id and a moment id.
                    // For example, "12/34" opens moment 34 of user 12.
                    final String[] array = finalUrl.substring(SchemeUri.SCHEMA_MOMENT_DETAIL_URL.length()).split("/");
                    if (array.length >= 2) {
                        try {
                            // Guest users are stopped by the tourist check, which handles the
                            // prompt itself, so the link counts as handled.
                            if (TouristManager.getInstance().blockGuestOperation(context)) {
                                return true;
                            }
                            final long userId = CommonUtils.parseLongFromString(array[0]);
                            final long streamId = CommonUtils.parseLongFromString(array[1]);
                            Bundle extras = new Bundle();
                            extras.putLong("extra_moment_id", streamId);
                            extras.putLong("extra_user_id", userId);
                            WrapperNavigator.startWrapper(context, extras, MomentDetailFragment.class.getName());
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                        return true;
                    }
                }
                // a moment detail link without both ids falls through to the remaining schemes
                if (matchesScheme(finalUrl, SchemeUri.SCHEMA_POPUP_URL)) { // open dialog web popup
                    // Everything after the scheme, typically a web address, is loaded in the
                    // dialog web screen.
                    context.startActivity(DialogWebActivity.createIntent(context, finalUrl.substring(SchemeUri.SCHEMA_POPUP_URL.length())));
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_BOTTOM_POPUP_URL)) {
                    // This branch and the next load the same bottom sheet; only the title flag
                    // differs.
                    showBottomSheetWeb(context, finalUrl.substring(SchemeUri.SCHEMA_BOTTOM_POPUP_URL.length()), true);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_BOTTOM_POPUP_NO_TITLE_URL)) {
                    showBottomSheetWeb(context, finalUrl.substring(SchemeUri.SCHEMA_BOTTOM_POPUP_NO_TITLE_URL.length()), false);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_PROFILE)) {// 个人信息卡
                    // The suffix is parsed as the user id whose profile card is opened.
                    GeneralUserInfoActivity.start(context, CommonUtils.parseLongFromString(finalUrl.substring(SchemeUri.SCHEMA_PROFILE.length())));
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_PURCHASE)) { // open purchase page
                    if (context instanceof Activity) {
                        // The whole link, scheme included, is passed on; with a non-Activity
                        // context nothing opens.
                        CommonUtils.openPassthroughPage((Activity) context, finalUrl);
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_WATCH_LIVE)) { // watch live
                    // The suffix, parsed as a long, is the id passed to LiveOpenRouter along with
                    // fixed values.
                    LiveOpenRouter.openStream(context, Long.valueOf(CommonUtils.parseLongFromString(finalUrl.substring(SchemeUri.SCHEMA_WATCH_LIVE.length()))),
                            1001, 0L);
                    return true;
                } else if (isExternalScheme(finalUrl)) { //专用域名外部跳转，需打开浏览器
                    // As with the home link, an anchor who is live is not allowed to leave the
                    // room for the browser.
                    if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                        ToastUtils toastUtils = new ToastUtils(context, context.getString(R.string.tip_cant_leave_live));
                        toastUtils.show();
                    } else {
                        String realUrl = null;
                        // A domain-out link is appended to the configured web base URL, while an
                        // external link carries its full target after the prefix.
                        if (startsWithScheme(finalUrl, SchemeUri.SCHEMA_DOMAIN_OUT)) {
                            realUrl = NetworkUtils.getWebUrl() + finalUrl.substring(SchemeUri.SCHEMA_DOMAIN_OUT.length());
                        } else {
                            realUrl = finalUrl.substring(SchemeUri.SCHEMA_EXTERNAL_URL.length());
                        }
                        // The result still has to pass openUrlInBrowser's host check, so a
                        // rejected host does nothing although true is returned.
                        openUrlInBrowser(context, realUrl);
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_MOMENTS_LIST)) { //动态列表
                    context.startActivity(new Intent(context, MyMomentsActivity.class));
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_SEVEN_DAY)) { //七天任务
                    MyUserTaskActivity.start(context);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_IM)) { // 打开私聊页面
                    // The chat target is the third "/"-separated part of the suffix. For example,
                    // "a/b/123" opens a chat with user 123. Fewer parts or a non-numeric id open
                    // nothing.
                    String subUrl = finalUrl.substring(SchemeUri.SCHEMA_OPEN_IM.length());
                    try {
                        String[] paramsList = subUrl.split("/");
                        if (paramsList.length > 2 && !TextUtils.isEmpty(paramsList[2])) {
                            ChatActivity.startChat(context, Long.parseLong(paramsList[2]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_NOBLE_DETAIL)) { //打开新贵族详情
                    context.startActivity(new Intent(context, NobilityDetailActivityNew.class));
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_HOT_RANK)) { //打开爆点榜单
                    String subUrl = finalUrl.substring(SchemeUri.SCHEMA_OPEN_IM.length());
                    try {
                        // Only a query of the form "region=X" is used, with X being everything
                        // after the first "=". If another key comes first, no screen opens.
                        String[] paramsList = subUrl.split("\\?");
                        if (paramsList != null && paramsList.length > 1) {
                            if (!TextUtils.isEmpty(paramsList[1])) {
                                String[] params = paramsList[1].split("=");
                                if (params != null && params.length > 1) {
                                    if (TextUtils.equals("region", params[0])) {
                                        RecommendCastActivity.start(finalUrl, "", params[1], context);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_BINDING_PHONE)) { //绑定手机号
                    // The checker decides on its own whether to prompt for binding.
                    new PhoneBindChecker().checkPhoneBound(context);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_P2P)
                        || matchesScheme(finalUrl, SchemeUri.SCHEMA_GAME_TAB)
                        || matchesScheme(finalUrl, SchemeUri.SCHEMA_ANSWER)
                        || matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_COMMUNITY)
                        || matchesScheme(finalUrl, SchemeUri.SCHEMA_PARTY_LIST_TAB)) { //切换结对语音、聊天室、派对到对应的tab
                    // All five tab schemes share one intent and differ only in the tab key. The
                    // inner chain repeats the outer tests in the same order, so the key always
                    // matches the scheme that got here.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("KEY_FORGROUND_SOURCE", "notification");
                    String openTabIndex = "";
                    if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_P2P)) {
                        openTabIndex = "P2PList";
                    } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_GAME_TAB)) {
                        openTabIndex = "GameList";
                    } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_ANSWER)) {
                        openTabIndex = "AnswerTab";
                    } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_COMMUNITY)) {
                        openTabIndex = "community";
                    } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_PARTY_LIST_TAB)) {
                        openTabIndex = "groupchatroom";
                    }
                    intent.putExtra("openHomeTabIndex", openTabIndex);
                    context.startActivity(intent);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_NEW_GIFT_BAG_GUIDE)) { //新人礼包弹窗展示
                    // Only posts the event; the gift guide appears only if a subscriber is
                    // registered.
                    EventBus.getDefault().post(new GiftSignInEvent());
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_GAME_MALL_LIST)) {
                    try {
                        // An "index" value opens the shop at that item index, and a missing one
                        // opens the shop fragment. A link without a query parses to null and opens
                        // nothing. A non-numeric index throws and falls back to the shop fragment
                        // in the catch.
                        final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                        if (stringStringArrayMap != null) {
                            String itemIndex;
                            itemIndex = stringStringArrayMap.get("index");
                            if (!TextUtils.isEmpty(itemIndex)) {
                                ShoppingActivity.start(context, Integer.parseInt(itemIndex));
                            } else {
                                WrapperNavigator.startWrapperSimple(context, ShopFragment.class.getName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        WrapperNavigator.startWrapperSimple(context, ShopFragment.class.getName());
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_WATCH_LIVE_OR_PROFILE)) {
                    // The suffix, parsed as a long, goes to LiveOpenRouter.openProfile with a
                    // fixed source value.
                    LiveOpenRouter.openProfile(context, CommonUtils.parseLongFromString(finalUrl.substring(SchemeUri.SCHEMA_WATCH_LIVE_OR_PROFILE.length())),
                            1003);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_COCOS_GAME)) {
                    // The whole suffix is taken as the game code, with -1 for both the stream and
                    // anchor ids.
                    IntentUtil.startGameByCode(context, finalUrl.substring(SchemeUri.SCHEMA_COCOS_GAME.length()), -1, -1);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_RECHARGE_DIALOG)) {
                    if (context instanceof Activity) {
                        // Only works from an Activity. Once the first recharge has been used, a
                        // "claimed" toast is shown instead of the dialog.
                        if (!RechargeManager.getInstance().isFirstRecharge()) {
                            ToastUtils.makeText(context, R.string.recharge_pop_button_claimed).show();
                            return true;
                        }
                        final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                        int type = 2;
                        String stageFlag = "";
                        if (stringStringArrayMap != null) {
                            try {
                                // stageFlag is read before type, so a missing or bad type still
                                // keeps the stage flag while type falls back to 2.
                                stageFlag = stringStringArrayMap.containsKey("stageFlag") ? stringStringArrayMap.get("stageFlag") : "";
                                type = Integer.valueOf(stringStringArrayMap.get("type"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        FirstPayDialog firstPayDialog = new FirstPayDialog((Activity) context);
                        firstPayDialog.setRechargeArgs(type, stageFlag);
                        firstPayDialog.show();
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_COCOS_GAME_2) && finalUrl.contains("?")) {
                    int end = finalUrl.indexOf("?");
                    // The game code lies between the prefix and the first "?", so a suffix of
                    // "abc?streamId=5&anchorId=9" starts game "abc" with 5 and 9.
                    String gameCode = finalUrl.substring(SchemeUri.SCHEMA_COCOS_GAME_2.length(), end);

                    long streamId = -1, anchorId = -1;
                    final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                    if (stringStringArrayMap != null) {
                        try {
                            // streamId is parsed first. If it fails, both ids stay -1; if only
                            // anchorId fails, the parsed streamId is kept with anchorId -1.
                            streamId = Long.parseLong(stringStringArrayMap.get("streamId"));
                            anchorId = Long.parseLong(stringStringArrayMap.get("anchorId"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    IntentUtil.startGameByCode(context, gameCode, streamId, anchorId);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OUR_GAME) && finalUrl.contains("?")) {
                    final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                    int gameType = -1;
                    String gameId = "";
                    String iconUrl = "";
                    long oppId = 0L;
                    if (stringStringArrayMap != null) {
                        try {
                            // Parsing stops at the first failure. A bad gameType leaves gameId ""
                            // and oppId 0. A missing gameId becomes the text "null", because
                            // String.valueOf receives a null reference.
                            gameType = Integer.parseInt(stringStringArrayMap.get("gameType"));
                            gameId = String.valueOf(stringStringArrayMap.get("gameId"));
                            if (stringStringArrayMap.containsKey("oppId")) {
                                oppId = Long.parseLong(stringStringArrayMap.get("oppId"));
                            }
                            iconUrl = stringStringArrayMap.containsKey("iconUrl") ? stringStringArrayMap.get("iconUrl") : "";
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // A positive oppId takes the path that checks before starting a game against
                    // that opponent; otherwise the plain game start is used.
                    if (oppId > 0) {
                        IntentUtil.checkAndStartGame(context, gameType, gameId, oppId, iconUrl);
                    } else {
                        IntentUtil.startGame(context, gameType, gameId);
                    }
                    return true;
                } else if (isLiveRoomScheme(finalUrl)) {
                    // The only branch whose result comes from another component: the live room
                    // processor decides whether the link counted.
                    return dispatchCustom(finalUrl, context);
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_DRESSUP)) {
                    try {
                        // Same index rules as the shop branch, but any failure only prints the
                        // stack trace and opens nothing.
                        final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(finalUrl);
                        if (stringStringArrayMap != null) {
                            String index = stringStringArrayMap.get("index");
                            if (!TextUtils.isEmpty(index)) {
                                MyPrettyActivity.startWithTab(context, Integer.parseInt(index));
                            } else {
                                MyPrettyActivity.start(context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_ACTIVITY_CLASS)) { // 通过className打开Activity
                    openActivityByClass(context, finalUrl);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_OPEN_FRAGMENT_CLASS)) { // 通过className打开
                    openFragmentByClass(context, finalUrl);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_DOMAIN)) { //专用域名内部跳转h5
                    String realUrl = null;
                    final SystemConfig systemConfig = SettingsHandler.getSystemConfig();
                    // Without a web config from the server, the flavor's config server base is
                    // used. Either base gets the text after the scheme appended.
                    if (systemConfig == null || systemConfig.configData == null || systemConfig.configData.web == null) {
                        realUrl = FlavorConfig.getConfigServer() + finalUrl.substring(SchemeUri.SCHEMA_DOMAIN.length());
                    } else {
                        realUrl = systemConfig.configData.web.toURL() + finalUrl.substring(SchemeUri.SCHEMA_DOMAIN.length());
                    }
                    if (TextUtils.isEmpty(realUrl)) {
                        return false;
                    }
                    // A base that resolves to an in-app link is routed again; handleUrlOnMain
                    // keeps that nested call on the main thread.
                    if (realUrl.startsWith("meme://")) {
                        return handleUrlOnMain(context, realUrl);
                    }
                    openBannerWeb(context, realUrl);
                    return true;
                } else if (isNavigateScheme(finalUrl)) { //专用域名内部跳转h5
                    // The target after the scheme is used as is, with no base prefix. An empty
                    // target returns false.
                    String realUrl = finalUrl.substring(SchemeUri.SCHEMA_NAVIGATE_URL.length());
                    if (TextUtils.isEmpty(realUrl)) {
                        return false;
                    }
                    if (realUrl.startsWith("meme://")) {
                        return handleUrlOnMain(context, realUrl);
                    }
                    openBannerWeb(context, realUrl);
                    return true;
                } else if (matchesScheme(finalUrl, SchemeUri.SCHEMA_GAME)) {
                    IntentUtil.openH5Game(context, finalUrl.substring(SchemeUri.SCHEMA_GAME.length()));
                    return true;
                } else {
                    return false;
                }
            } else {
                // Links that are not meme links, such as bare web addresses, are shown in the
                // banner web screen and reported as handled by the return below.
                openBannerWeb(context, url);
            }
            return true;
        } catch (Exception e) {
            // Any exception from a branch, including startActivity failures, ends up here and
            // makes the method return false.
            Logger2.tag("GcmService").error(e);
        }
        return false;
    }

    /**
     * Opens the game list in a wrapper screen with the list type passed under the "type" key.
     */
    private static void openGameMoreList(Context context, int gameType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", gameType);
        WrapperNavigator.startWrapper(context, bundle, HomeGameMoreListFragment.class.getName());
    }

    /**
     * Starts the Activity named by the "class" query value, filling extras from the URL-encoded
     * JSON object in "params". Nothing is started when the query, the class name or the class is
     * missing, or when the JSON is malformed: the exception reaches the outer catch before
     * startActivity runs.
     */
    private static void openActivityByClass(Context context, String url) {
        try {
            String param;
            String className;
            final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(url);
            if (stringStringArrayMap != null) {
                className = stringStringArrayMap.get("class");
                if (className != null) {
                    // Class.forName loads and initialises the named class before any parameter is
                    // read, so a bad name stops here.
                    final Intent intent = new Intent(context, Class.forName(className));
                    param = stringStringArrayMap.get("params");
                    if (!TextUtils.isEmpty(param)) {
                        final Gson gson = JsonUtils.getGson();
                        JsonReader reader = null;
                        //数字的类型
                        LinkedTreeMap<String, String> numberType = null;
                        // numberType is an optional URL-encoded JSON map from parameter name to a
                        // number type name. If it cannot be parsed, it stays null and every number
                        // becomes a double.
                        final String numberTypeEncode = stringStringArrayMap.get("numberType");
                        if (numberTypeEncode != null) {
                            try {
                                numberType = gson.fromJson(URLDecoder.decode(numberTypeEncode),
                                        new TypeToken<LinkedTreeMap<String, String>>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {

                            // params is decoded with URLDecoder's one-argument form and read as a
                            // token stream. For example, {"uid":5,"name":"a"} with numberType
                            // {"uid":"long"} gives a long extra uid=5 and a String extra name="a".
                            reader = gson.newJsonReader(new StringReader(URLDecoder.decode(param)));
                            reader.beginObject();
                            String tempKey = null;
                            // Names and values arrive as separate tokens in one loop. A NAME token
                            // sets tempKey, and the next value token is stored under that key.
                            while (reader.hasNext()) {
                                JsonToken token = reader.peek();
                                // Values are kept only for a non-empty key. A value whose key is
                                // "" falls to the final skip, which keeps the reader in step.
                                boolean flag = !TextUtils.isEmpty(tempKey);
                                if (token == JsonToken.NAME) {
                                    tempKey = reader.nextName();
                                } else if (token == JsonToken.NUMBER && flag) {
                                    // Without a type map, JSON numbers are always stored as double
                                    // extras, so 5 arrives as 5.0.
                                    if (numberType == null) {
                                        intent.putExtra(tempKey, reader.nextDouble());
                                    } else {
                                        final String typeName = numberType.get(tempKey);
                                        //int,long,float,short,byte; anything else is read as double
                                        if (typeName != null) {
                                            switch (typeName) {
                                                case "int":
                                                    intent.putExtra(tempKey, reader.nextInt());
                                                    break;
                                                case "long":
                                                    intent.putExtra(tempKey, reader.nextLong());
                                                    break;
                                                case "float":
                                                    intent.putExtra(tempKey, (float) reader.nextDouble());
                                                    break;
                                                case "short":
                                                    intent.putExtra(tempKey, (short) reader.nextInt());
                                                    break;
                                                case "byte":
                                                    intent.putExtra(tempKey, (byte) reader.nextInt());
                                                    break;
                                                default:
                                                    intent.putExtra(tempKey, reader.nextDouble());
                                                    break;
                                            }
                                        } else {
                                            intent.putExtra(tempKey, reader.nextDouble());
                                        }
                                    }
                                } else if (token == JsonToken.STRING && flag) {
                                    intent.putExtra(tempKey, reader.nextString());
                                } else if (token == JsonToken.BOOLEAN && flag) {
                                    intent.putExtra(tempKey, reader.nextBoolean());
                                } else if (token == JsonToken.BEGIN_OBJECT && flag) {
                                    // A nested object is kept only when the query has a parameter
                                    // named after the field whose value is a class name. For
                                    // example, "item=com.x.Item" lets params {"item":{...}} be
                                    // deserialised into that class.
                                    if (stringStringArrayMap.containsKey(tempKey)) {
                                        final String objClassName = stringStringArrayMap.get(tempKey);
                                        if (!TextUtils.isEmpty(objClassName)) {
                                            try {
                                                // Loads the class without initialising it, and skips
                                                // the value unless the class is Serializable or
                                                // Parcelable, so only types that fit an extra are
                                                // built.
                                                final Class<?> objClass = Class.forName(objClassName, false, SchemeRouter.class.getClassLoader());
                                                if (!Serializable.class.isAssignableFrom(objClass) && !Parcelable.class.isAssignableFrom(objClass)) {
                                                    reader.skipValue();
                                                    continue;
                                                }
                                                // A fresh Gson reads the object from the same
                                                // reader, which leaves the stream positioned after
                                                // the object.
                                                final Object value = new Gson().fromJson(reader, objClass);
                                                if (value instanceof Serializable) {
                                                    intent.putExtra(tempKey, (Serializable) value);
                                                } else if (value instanceof Parcelable) {
                                                    intent.putExtra(tempKey, (Parcelable) value);
                                                }
                                            } catch (Exception e) {
                                                // Skipping after a failed build keeps the loop
                                                // moving. If the reader is left in a bad state, the
                                                // next call throws and the outer catch ends the
                                                // method.
                                                e.printStackTrace();
                                                reader.skipValue();
                                            }
                                        } else {
                                            reader.skipValue();
                                        }
                                    } else {
                                        reader.skipValue();
                                    }
                                } else {
                                    // Arrays, nulls and values without a usable key are skipped
                                    // rather than stored.
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } finally {
                            try {
                                if (reader != null)
                                    reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // NEW_TASK lets a non-Activity context, such as the application, start the
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like openActivityByClass but fills a Bundle with the matching typed put calls and
     * opens the class as a fragment inside a wrapper activity. One difference: the class name is
     * never loaded here, so an unknown name fails only when IntentUtil.startWrapperActivity tries
     * it.
     */
    private static void openFragmentByClass(Context context, String url) {
        try {
            String param;
            String className;
            final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(url);
            if (stringStringArrayMap != null) {
                className = stringStringArrayMap.get("class");
                if (className != null) {
                    param = stringStringArrayMap.get("params");
                    final Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(param)) {
                        final Gson gson = JsonUtils.getGson();
                        JsonReader reader = null;
                        //数字的类型
                        LinkedTreeMap<String, String> numberType = null;
                        final String numberTypeEncode = stringStringArrayMap.get("numberType");
                        try {
                            reader = gson.newJsonReader(new StringReader(URLDecoder.decode(param)));
                            // numberType is parsed after the reader is created, so a bad type map
                            // only prints the error, and numbers then fall back to doubles.
                            if (numberTypeEncode != null) {
                                try {
                                    numberType = gson.fromJson(URLDecoder.decode(numberTypeEncode),
                                            new TypeToken<LinkedTreeMap<String, String>>() {
                                            }.getType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            reader.beginObject();
                            String tempKey = null;
                            while (reader.hasNext()) {
                                JsonToken token = reader.peek();
                                boolean flag = !TextUtils.isEmpty(tempKey);
                                if (token == JsonToken.NAME) {
                                    tempKey = reader.nextName();
                                } else if (token == JsonToken.NUMBER && flag) {
                                    if (numberType == null) {
                                        bundle.putDouble(tempKey, reader.nextDouble());
                                    } else {
                                        final String typeName = numberType.get(tempKey);
                                        //int,long,float,short,byte; anything else is read as double
                                        if (typeName != null) {
                                            switch (typeName) {
                                                case "int":
                                                    bundle.putInt(tempKey, reader.nextInt());
                                                    break;
                                                case "long":
                                                    bundle.putLong(tempKey, reader.nextLong());
                                                    break;
                                                case "float":
                                                    bundle.putFloat(tempKey, (float) reader.nextDouble());
                                                    break;
                                                case "short":
                                                    bundle.putShort(tempKey, (short) reader.nextInt());
                                                    break;
                                                case "byte":
                                                    bundle.putByte(tempKey, (byte) reader.nextInt());
                                                    break;
                                                default:
                                                    bundle.putDouble(tempKey, reader.nextDouble());
                                                    break;
                                            }
                                        } else {
                                            bundle.putDouble(tempKey, reader.nextDouble());
                                        }
                                    }
                                } else if (token == JsonToken.STRING && flag) {
                                    bundle.putString(tempKey, reader.nextString());
                                } else if (token == JsonToken.BOOLEAN && flag) {
                                    bundle.putBoolean(tempKey, reader.nextBoolean());
                                } else if (token == JsonToken.BEGIN_OBJECT && flag) {
                                    if (stringStringArrayMap.containsKey(tempKey)) {
                                        final String objClassName = stringStringArrayMap.get(tempKey);
                                        if (!TextUtils.isEmpty(objClassName)) {
                                            try {
                                                final Class<?> objClass = Class.forName(objClassName, false, SchemeRouter.class.getClassLoader());
                                                if (!Serializable.class.isAssignableFrom(objClass) && !Parcelable.class.isAssignableFrom(objClass)) {
                                                    reader.skipValue();
                                                    continue;
                                                }
                                                Object value = new Gson().fromJson(reader, objClass);
                                                if (value instanceof Serializable) {
                                                    bundle.putSerializable(tempKey, (Serializable) value);
                                                } else if (value instanceof Parcelable) {
                                                    bundle.putParcelable(tempKey, (Parcelable) value);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                reader.skipValue();
                                            }
                                        } else {
                                            reader.skipValue();
                                        }
                                    } else {
                                        reader.skipValue();
                                    }
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } finally {
                            try {
                                if (reader != null)
                                    reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached with an empty Bundle when "params" is absent, so the fragment still
                    // opens without arguments.
                    IntentUtil.startWrapperActivity(context, className, bundle, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openBannerWeb(Context context, String url) {
        String reamUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            reamUrl = "http://" + url;
        }
        context.startActivity(BannerNotificationActivity.createIntent(context, reamUrl));
    }

    /**
     * Splits on "?" and uses only the last segment. For example, "a?b=1&c=2=3&d" gives {b:1},
     * because pairs that do not split into exactly two parts are dropped. It returns null for an
     * empty url, a url with no "?", or nothing after it. Values are not URL-decoded, and a
     * repeated key keeps its last value.
     */
    public static ArrayMap<String, String> parseQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] arr = url.split("\\?");
        if (arr != null && arr.length >= 2) {
            arr = arr[arr.length - 1].split("&");
            // String.split drops trailing empty strings, so a query of "&" alone yields an empty
            // array and null is returned.
            if (null == arr || arr.length == 0) {
                return null;
            }
            ArrayMap<String, String> data = new ArrayMap<>();
            for (int i = 0, len = arr.length; i < len; i++) {
                String[] array = arr[i].split("=");
                if (array == null || array.length != 2) {
                    continue;
                }
                data.put(array[0], array[1]);
            }
            return data;
        }
        return null;
    }

    /**
     * Starts an installed cocos game directly; otherwise it opens the game list and, when needed,
     * starts the download. The return value is false on most paths and true only when the game is
     * unknown. handleUrl ignores it and reports the link as handled either way.
     */
    private static boolean openGame(Context context, String url) {
        final ArrayMap<String, String> stringStringArrayMap = parseQueryParams(url);
        String gameId = stringStringArrayMap == null ? null : stringStringArrayMap.get("gameId");
        String gameType = stringStringArrayMap == null ? null : stringStringArrayMap.get("gameType");
        int type = 5;
        // The list type defaults to 5 and becomes 4 only when the query has gameType=5.
        if (TextUtils.equals(gameType, String.valueOf(5))) {
            type = 4;
        }
        if (TextUtils.isEmpty(gameId)) {
            openGameMoreList(context, type);
        } else {
            final GameInfoBean gameInfoBean = HomeGameDownloadManager.getInstance().findGameById(gameId);
            // A game id missing from the download manager opens the list and posts
            // GameInfoRefreshEvent so the game data can be reloaded.
            if (gameInfoBean == null) {
                openGameMoreList(context, type);
                EventBus.getDefault().post(new GameInfoRefreshEvent());
                return true;
            }
            int version = gameInfoBean.version;
            boolean isInstalled = HomeGameDownloadManager.getInstance().isGameInstalled(version, gameId);
            if (isInstalled) {
                // The bean is turned into an ImGameMessageModel by a JSON round trip, so only
                // fields with matching JSON names carry over.
                ImGameMessageModel model = JsonUtils.fromJsonString(JsonUtils.toJson(gameInfoBean), ImGameMessageModel.class);
                Bundle mBundle = buildGameBundle(model);
                String mUrl = HomeGameDownloadManager.getInstance().getGameUrl(gameId, version);
                Bundle bundle = BaseMeCocosFragment.buildGameBundle(mUrl, MeCatRunJSBridge.class.getName(),
                        "AppService", mBundle);
                // A direction of 0 starts the landscape wrapper; any other value starts the
                // portrait game. Both use the application instance as the context.
                if (gameInfoBean.direction == 0) {
                    IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(),
                            bundle, true);
                } else {
                    IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(),
                            bundle, true);
                }
            } else {
                // Both paths open the list and show the download toast; only the
                // not-yet-downloading path starts a download.
                boolean isDownLoad = HomeGameDownloadManager.getInstance().isDownloading(version, gameId);
                if (isDownLoad) {
                    openGameMoreList(context, type);
                    ToastUtils.makeText(context, R.string.game_download, Toast.LENGTH_SHORT).show();
                } else {
                    openGameMoreList(context, type);
                    ToastUtils.makeText(context, R.string.game_download, Toast.LENGTH_SHORT).show();
                    String gameKey = HomeGameDownloadManager.getInstance().buildGameKey(version, gameId);
                    // The game is marked as downloading before the download starts, so a second
                    // link arriving meanwhile takes the already-downloading path instead of
                    // starting another download.
                    HomeGameDownloadManager.getInstance().markDownloading(version, gameId);
                    HomeGameDownloadManager.getInstance().downloadGame(gameKey, gameId, gameInfoBean.zipUrl, version);
                }
            }
        }
        return false;
    }

    /**
     * Creates a new processor for each call and returns its verdict on whether the live room link
     * was handled.
     */
    public static boolean dispatchCustom(String s, Context context) {
        final LiveRoomSchemeProcessor mLiveRoomSchemeProcessor = new LiveRoomSchemeProcessor(context);
        return mLiveRoomSchemeProcessor.processScheme(s);
    }

    /**
     * Shows the web bottom sheet only when the context resolves to a FragmentActivity. showNow
     * commits right away, so a failure surfaces to handleUrl's catch.
     */
    private static void showBottomSheetWeb(Context context, String url, boolean showTitle) {
        final FragmentActivity activity = ContextUtils.getFragmentActivity(context);
        if (activity != null) {
            BottomSheetWebFragment bottomSheetWebFragment = new BottomSheetWebFragment();
            bottomSheetWebFragment.setUrl(url);
            bottomSheetWebFragment.setShowTitle(showTitle);
            bottomSheetWebFragment.showNow(
                activity.getSupportFragmentManager(),
                "BOTTOM_POPUP_URL"
            );
        }
    }

    /**
     * Routes a link from any thread. On the main thread it returns handleUrl's real result.
     * Elsewhere it posts the call to the main handler and returns true at once, before the outcome
     * is known.
     */
    public static boolean handleUrlOnMain(final Context context, final String url) {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            return handleUrl(context, url);
        } else {
            StreamingApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleUrl(context, url);
                }
            });
            return true;
        }
    }
}
