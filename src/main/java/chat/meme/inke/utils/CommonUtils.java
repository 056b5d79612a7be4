/*
 * Static helpers used across the app: localized text lookup, number and duration formatting,
 * hashing and hex encoding, keyboard and clipboard helpers, task handling, and the flow that opens
 * a live room. A stream is opened through openStreamById or openStreamFeed, which fetch the feed
 * when needed. They go on to openStreamFeedDirect and then openStreamFeedWithPipCheck, which may
 * wait for the picture-in-picture panel to close before launchAudienceRoom builds and starts the
 * intent. formatInt, formatLong, formatBeans and formatCoins share one lazily created
 * DecimalFormat held in a static field.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util2.DisplayUtil;
import app.model.RunnableHolder;
import logging.Logger2;
import logging.KibanaFactory;
import app.pip.util.PipDestroyHelper;
import app.pip.util.PipSessionState;
import rx.android.schedulers.AndroidSchedulers;
import toast.ToastUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.concert.ConcertActivity;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.svip.SVipActivity;
import chat.meme.inke.svip.SVipDetailActivity;

import com.chika.live.R;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.common.BaseApplication;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

public class CommonUtils {

    /**
     * Lazily created "#,###" formatter shared by formatInt, formatLong, formatBeans and
     * formatCoins; whichever runs first creates it.
     */
    private static DecimalFormat decimalFormat;


    /**
     * Looks up the entry for the app language and falls back to "en" when that entry is missing or
     * empty; a null map gives null.
     */
    public static String localizedText(LinkedTreeMap<String, String> resMap) {
        String localized = null;
        if(resMap != null) {
            String language = LocaleHelper.getAppLanguage();
            localized = resMap.get(language);
            if(TextUtils.isEmpty(localized)) {
                // en
                localized = resMap.get("en");
            }
        }
        return localized;
    }

    /**
     * Same lookup as localizedText, but a null map yields "" instead of null; a non-null map with
     * neither key still returns whatever the "en" lookup gave.
     */
    public static String localizedTextOrEmpty(TreeMap<String, String> resMap) {
        String localized = "";
        if(resMap != null) {
            String language = LocaleHelper.getAppLanguage();
            localized = resMap.get(language);
            if(TextUtils.isEmpty(localized)) {
                // en
                localized = resMap.get("en");
            }
        }
        return localized;
    }

    /**
     * Returns the first run of digits, e.g. "abc123def45" gives "123", or "" when there is none;
     * the pattern is compiled on every call.
     */
    public static String firstNumberIn(String string) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(string);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds, e.g. 3725 gives hour
     * 1, min (3725 - 3600) / 60 = 2, sec 5, so "01:02:05"; hours of 100 or more print with all
     * their digits.
     */
    public static String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        //计算小时
        long hour = duration / 3600;
        //计算分钟
        long min = (duration - hour * 60 * 60) / 60;
        //计算秒数
        long sec = (duration % 60);
        //最终输出的格式为 00:00:00
        if (hour < 10) {
            sb.append("0");
            sb.append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }
        if (min < 10) {
            sb.append("0");
            sb.append(min).append(":");
        } else {
            sb.append(min).append(":");
        }
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    @Deprecated
    public static MediaPlayer createMediaPlayer(File file, Activity activity) {
        try {
            // MediaPlayer.create needs a context and a file URI; any exception is printed and
            // turned into a null player.
            return MediaPlayer.create(activity, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * @param context Context could be null.
     */
    public static void openHomePage(Context context) {
        // A null context falls back to the application instance.
        IntentUtil.openAccountWithDefaults(context == null ? StreamingApplication.getInstance2() : context, true, 0);
    }

    /**
     * Pulls the "passthrough" query parameter out of liveUrl, leaving it null when the URL is null
     * or lacks it, and forwards it with the "noToast" flag.
     */
    public static void openPassthroughPage(Context context, String liveUrl) {
        String param = null;
        if (liveUrl != null) {
            Uri uri = Uri.parse(liveUrl);
            param = uri.getQueryParameter("passthrough");
        }
        IntentUtil.openAccountPassThrough(context == null ? StreamingApplication.getInstance2() : context, true, 0, "noToast", param);
    }

    /**
     * Index 0 opens the list page; every other index opens the detail page. A null context does
     * nothing.
     */
    public static void openSVipPage(int index, Context context) {
        if (context == null) {
            return;
        }
        if (index == 0) {
            SVipActivity.start(context);
        } else {
            SVipDetailActivity.start(context);
        }
    }

    public static void openStreamFeedWithPipCheck(@NonNull final Context context, final StreamFeed feed, final String channel,
                                                  final int type, final String liveSource, final boolean shouldBeNewTask, final Bundle extra) {
        // Only when the panel is showing with type 3 must it be closed first; otherwise the room
        // launches at once.
        if (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3) {
            // dismissIfAllowed returns whether the close was taken over; if so, the callback
            // launches the room once the panel is destroyed, or re-registers itself when the
            // destroy is intercepted so a later destroy still launches.
            boolean shouldPaused = PipManager.getInstance().dismissIfAllowed(context, new PipPanel.OnDestroyInterceptCallback() {
                @Override
                public void onDestroyed() {
                    launchAudienceRoom(context, feed, channel, type, liveSource, shouldBeNewTask, extra);
                }

                @Override
                public void onIntercepted() {
                    PipDestroyHelper.setDestroyInterceptCallback(this);
                }
            });
            // When the panel was not taken over, nothing else will launch the room, so it is
            // launched here.
            if (!shouldPaused) {
                launchAudienceRoom(context, feed, channel, type, liveSource, shouldBeNewTask, extra);
            }
        } else {
            launchAudienceRoom(context, feed, channel, type, liveSource, shouldBeNewTask, extra);
        }
    }

    /**
     * Returns true when any character belongs to the Han, Hangul, Katakana, Hiragana, Bopomofo,
     * Tibetan or Yi scripts or to the CJK symbols block; a null text throws inside the try and
     * yields false.
     */
    public static boolean containsCjk(String text) {
        try {
            Pattern pattern = Pattern.compile("\\p{Han}|\\p{InCJK_Symbols_and_Punctuation}|\\p{Hangul}|\\p{Katakana}|\\p{Hiragana}|\\p{Bopomofo}|\\p{Tibetan}|\\p{Yi}");
            Matcher matcher = pattern.matcher(text);
            return matcher.find();
        } catch (Exception e) {
            Log.w("CommonUtils", "hasCJKCharacters: ", e);
            return false;
        }
    }

    public static void hideKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the field's window token, so a field not attached to a window has no
        // token to hide with.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Gives the support SDK an anonymous identity whose email and name identifiers are both
     * "nickname_uid", e.g. "nick_42"; it reads the current user info twice and assumes it is
     * present.
     */
    public static void identifySupportUser() {
        String name = PersonalInfoHandler.getUserInfo().getNickName();
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        Identity identity = new AnonymousIdentity.Builder()
                .withEmailIdentifier(name + "_" +uid)
                .withNameIdentifier(name + "_" +uid)
                .build();
        Zendesk.INSTANCE.setIdentity(identity);
    }

    // 判断文本是否超出给定宽度
    public static boolean isTextOverflowing(String text, int textSize, int width) {
        // breakText counts how many characters fit within width at the given raw pixel size; fewer
        // than the full length means the text overflows. Empty text and measuring errors both
        // count as not overflowing.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Paint p = new Paint();
        p.setTextSize(textSize);
        int textCount = 0;
        try {
            textCount = p.breakText(text, true, width, null);
        } catch (Exception e) {
            return false;
        }
        if (text.length() > textCount) {
            return true;
        }
        return false;
    }



    /**
     * Reports whether the app still has a task holding MainActivity, so callers can tell if there
     * is anything to return to.
     */
    public static boolean isMainActivityInTask(Context context) {
        List<ActivityManager.AppTask> appTaskList;
        List<ActivityManager.RunningTaskInfo> appRunningTasks;

        //获取当前task数Activity名字
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null)
                return false;


            String activityClsName = MainActivity.class.getName();
            // From Android M the app's own tasks are checked; a task with more than one activity
            // counts as true even when its base is not MainActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appTaskList = manager.getAppTasks();
                if (appTaskList == null || appTaskList.isEmpty())
                    return false;

                for (ActivityManager.AppTask appTask : appTaskList) {
                    ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                    if (taskInfo.numActivities > 1) {
                        return true;
                    } else if (taskInfo.baseActivity.getClassName().equals(activityClsName)) {
                        return true;
                    }
                }
            } else {
                // Before M only the running tasks' base activities are compared with MainActivity.
                appRunningTasks =  manager.getRunningTasks(Integer.MAX_VALUE);
                if (appRunningTasks == null || appRunningTasks.isEmpty())
                    return false;
                for (ActivityManager.RunningTaskInfo taskInfo: appRunningTasks) {

                    if (taskInfo.baseActivity.getClassName().equals(activityClsName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Compares the lists as multisets: the same strings with the same counts in any order. Both
     * null is true and exactly one null is false.
     */
    public static boolean sameContents(List<String> a, List<String> b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return false;
        }
        if (b == null && a != null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }
        // Counts each string of one list, then consumes one count per string of the other; a
        // missing or exhausted count means a mismatch. E.g. [x,x,y] against [x,y,y]: counts x=2,
        // y=1, then x→1, y→0, and the second y finds 0, so false.
        Map<String, Integer> cache = new HashMap<>(a.size() + b.size());
        List<String> longerList = a;
        List<String> shorterList = b;
        // Sizes are already equal here, so the first list stays the counted one.
        if (b.size() > a.size()) {
            longerList = b;
            shorterList = a;
        }
        for (String s : longerList) {
            Integer count = cache.get(s);
            cache.put(s, count == null ? 1 : count + 1);
        }
        for (String s : shorterList) {
            Integer integer = cache.get(s);
            if (integer != null && integer > 0) {
                cache.put(s, integer - 1);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts through the activity behind the context with request code 7004 when one can be found,
     * else through the plain context.
     */
    private static void startIntentSafely(Context context, Intent intent) {
        Activity activity = ContextUtils.getActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, 7004);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Hashes the bytes and hex-encodes the 16-byte digest into 32 lowercase characters; if the
     * algorithm is unavailable the error is logged and "" is returned.
     */
    public static String md5Hex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            sb.append(bytesToHex(digest));
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(e);
        }
        return sb.toString();
    }

    /**
     * 把本应用的 task 从后往前移到前台，并把每个 task 的信息上报到 kibana。
     *
     * @param context
     * @param forceRelaunch with a single task and ignoreTwice false, only reports "relaunch SplashActivity"
     * @param ignoreTwice   moves the tasks even when there is only one
     */
    public static void moveTaskToFront(Context context, boolean forceRelaunch, boolean ignoreTwice) {
        // Any failure, including a null ActivityManager, is caught and printed, so callers never
        // see an exception.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.AppTask> appTasks;
            if ((appTasks = activityManager.getAppTasks()) == null) {
                Logger2.debug("moveTaskToFront: appTasks == null");
                return;
            }
            int len = appTasks.size();

            // With one task or none and ignoreTwice false nothing is moved; forceRelaunch only
            // adds a log event.
            if (!ignoreTwice && (len <= 1)) {
                if (forceRelaunch) {
                    KibanaFactory.createKibana("pip").addRootInfo("sub-flow", "moveTaskToFront")
                            .addRootInfo("flow-msg", "relaunch SplashActivity")
                            .send();
                }
                return;
            }
            // Walks the task list from its last entry to its first, so the first task in the list
            // is moved last and ends up in front.
            for (int i = len - 1; i >= 0; --i) {
                ActivityManager.AppTask appTask = appTasks.get(i);
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                IKibana kibana = KibanaFactory.createKibana("pip").addRootInfo("task-info", taskInfo == null ? "null": taskInfo.toString())
                        .addRootInfo("sub-flow", "moveTaskToFront");
                // Tasks are moved only from Android M on and only when the task has a top
                // activity; every task still gets its log event sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && taskInfo != null
                        && taskInfo.topActivity != null) {
                    try {
                        // Android Q and later use taskId; earlier versions use persistentId.
                        int id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? appTask.getTaskInfo().taskId : appTask.getTaskInfo().persistentId;
                        kibana.addRootInfo("task-id", id);
                        activityManager.moveTaskToFront(id, 0x2/*ActivityManager.MOVE_TASK_NO_USER_ACTION*/);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                kibana.send();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fills localRes once from a JSON object keyed by language; a map that already has entries is
     * left alone. When the app language, e.g. "fr", is missing or empty, the "en" text is stored
     * under both "en" and "fr".
     */
    public static void parseLocalizedJson(String resInJsonMap, HashMap<String, String> localRes) {
        if(TextUtils.isEmpty(resInJsonMap) || localRes == null) {
            return;
        }
        if(!localRes.isEmpty()) {
            Logger2.debug("obtainResInJsonByLanguage already parsed.");
            return;
        }
        try {
            JSONObject object = new JSONObject(resInJsonMap);
            String language = LocaleHelper.getAppLanguage();
            // optString returns "" for a missing key, so a missing language reads as empty and
            // triggers the fallback.
            String localized = object.optString(language);
            if(TextUtils.isEmpty(localized)) {
                localized = object.optString("en");
                if(!TextUtils.isEmpty(localized))
                    localRes.put("en", localized);
            }
            if(TextUtils.isEmpty(localized))
                return;
            // Invalid JSON is swallowed by the catch below, leaving the map empty so a later call
            // can try again.
            localRes.put(language, localized);
        } catch (Exception e) {
        }
    }

    /**
     * Masks each byte to 0..255 and pads values below 16 with a leading zero, so 0x0A gives "0a"
     * and -1 gives "ff"; null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer md5StrBuff = new StringBuffer();

        int byte0;

        for (int i = 0; i < bytes.length; ++i) {
            byte0 = bytes[i] & 0xff;
            if (byte0 < 16) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(byte0));
        }
        return md5StrBuff.toString();
    }



    /**
     * Asks the input method to show for this field; any failure is printed and ignored.
     */
    public static void showKeyboard(EditText editText) {
        if (editText == null)
            return;
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The size is given in dp and converted to pixels before measuring, unlike isTextOverflowing,
     * which takes pixels directly.
     */
    public static int measureTextWidth(String itemName, int textSizeDp) {
        Paint p = new Paint();
        p.setTextSize(DisplayUtil.dpToPx(textSizeDp));
        return (int) p.measureText(itemName);
    }

    /**
     * Parses the first digit run, e.g. "id 42x7" gives 42, and gives 0 when there is none; a run
     * too long for a long makes Long.valueOf throw.
     */
    public static long parseLongFromString(String itemName) {
        String first = firstNumberIn(itemName);
        long uid = 0;
        if (!TextUtils.isEmpty(first)) {
            uid = Long.valueOf(first);
        }
        return uid;
    }

    /**
     * Logs the click, fetches the feed on the io scheduler and delivers it on the main thread; on
     * success it opens the room without a new task, and on error it shows a connection-failure
     * toast.
     */
    public static void openStreamById(final Context context, long pid, long uid, final String channel, final int type, final String liveSource) {
        AnalyticsTracker.trackBasicEvent("app_click", 0, 0, "stream", "", pid, "stream");
        FpnnClient.getStreamFeedById(null, null, rx.schedulers.Schedulers.io(), AndroidSchedulers.mainThread(), pid, uid, new SimpleSubscriber<StreamFeed>(context) {
            @Override
            public void onNext(StreamFeed feed) {
                super.onNext(feed);
                openStreamFeedDirect(context, feed, channel, type, liveSource, false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.debug("无法连接服务器1");
                Toast.makeText(context, R.string.connection_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void openStreamFeed(final Context context, final StreamFeed feed, final String channel, final int type, final String liveSource) {
        // If reading the stream id fails, the click is still logged, with id 0.
        try {
            AnalyticsTracker.trackBasicEvent("app_click", 0, 0, "stream", "", feed.getStreamId(), "stream");
        } catch (Exception e) {
            AnalyticsTracker.trackBasicEvent("app_click", 0, 0, "stream", "", 0, "stream");
        }
        // A feed without a stream URL is fetched again by stream id and uid before opening; a feed
        // with one opens directly.
        boolean requireFetchFeedData = !TextUtils.isEmpty(feed.getStreamUrl()) ? false : true;
        if (requireFetchFeedData) {
            FpnnClient.getStreamFeedById(null, null, rx.schedulers.Schedulers.io(), AndroidSchedulers.mainThread(), feed.getStreamId(), feed.getUid(), new SimpleSubscriber<StreamFeed>(context) {
                @Override
                public void onNext(StreamFeed refetchFeed) {
                    super.onNext(refetchFeed);
                    openStreamFeedDirect(context, refetchFeed, channel, type, liveSource, false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger2.debug("无法连接服务器1");
                    Toast.makeText(context, R.string.connection_fail, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            openStreamFeedDirect(context, feed, channel, type, liveSource, false);
        }
    }

    /**
     * Builds the room intent and either starts it at once or stores it in the picture-in-picture
     * state and posts it on the event bus for a subscriber to run.
     */
    public static void launchAudienceRoom(@NonNull Context context, final StreamFeed feed, final String channel, final int type,
                                          final String liveSource, boolean isFromNewTask, Bundle extra) {
        final Intent intent = generateLiveRoomIntent(context, feed, channel, type, liveSource, isFromNewTask);
        if (extra != null) {
            intent.putExtras(extra);
        }
        Runnable startTotalAudienceActivity = () -> startIntentSafely(context, intent);
        // The shared session state lives under key 6 of the global manager and may be absent.
        PipSessionState state = (PipSessionState) GlobalBizMgr.getInstance().get(6);
        if (state != null) {
            long currentTimeMillis = SystemClock.elapsedRealtime();
            long duration = currentTimeMillis - state.startTime;
            // A second launch within 1500 ms of the state's startTime, measured with
            // elapsedRealtime, is dropped.
            if (duration <= 1500) {
                Logger2.debug("click too fast");
                return;
            }
        }
        boolean mainMoved = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.AppTask> appTasks;
            if ((appTasks = activityManager.getAppTasks()) != null) {
                //移动了
                if (appTasks.size() > 1) {
                    mainMoved = true;
                    ActivityManager.AppTask appTask = appTasks.get(appTasks.size() - 1);
                    appTask.moveToFront();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (state != null) {
            // If the session is active or a task was moved, the intent is recorded, the session is
            // marked inactive and startTime is reset, which also starts the 1500 ms guard; the
            // launch then runs through the posted RunnableHolder.
            if (state.active || mainMoved) {
                state.pipIntent = intent;
                state.active = false;
                state.startTime = SystemClock.elapsedRealtime();
                EventBus.getDefault().post(new RunnableHolder(startTotalAudienceActivity));
            } else {
                startTotalAudienceActivity.run();
            }
        } else {
            startTotalAudienceActivity.run();
        }
    }

    /**
     * hintAfterCopy becomes the clip's label, not a message shown to the user; empty text is
     * skipped and clipboard errors are logged.
     */
    public static void copyToClipboard2(String stringToCopy, String hintAfterCopy) {
        if (TextUtils.isEmpty(stringToCopy)) {
            Logger2.debug("copyToClipboard() is empty");
            return;
        }

        Context context = StreamingApplication.getInstance2();
        try {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(hintAfterCopy, stringToCopy));
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 清理输入法对 mLastSrvView 的引用
     */
    public static void clearInputMethodView(final Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getDeclaredField throws rather than returning null when the field is absent, so that
            // case ends in the catch.
            Field field = imm.getClass().getDeclaredField("mLastSrvView");
            if (field != null) {
                field.setAccessible(true);
                field.set(imm, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The limit is read in megabytes from the system config, defaulting to 20, i.e. 20 * 1024 *
     * 1024 = 20971520 bytes; a size at or above it fails.
     */
    public static boolean isVideoSizeWithinLimit(final Context context, long selectedVideoSize) {
        int max = SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().configData != null
                ? SettingsHandler.getSystemConfig().configData.uploadVideoSizeLimit : 20;
        long maxSize = max * 1024 * 1024;
        if (selectedVideoSize >= maxSize) {
            // The toast is posted to the main looper, so this check can run on any thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> showVideoTooLargeToast(context));
            return false;
        }
        return true;
    }

    /**
     * Prints with no grouping and up to 11 fraction digits, e.g. 3.0 gives "3" and 2.5 gives
     * "2.5".
     */
    public static String formatDouble(double value) {
        DecimalFormat df = new DecimalFormat("###################.###########");
        return df.format(value);
    }

    /**
     * Chooses the compaction by digit count: 4 to 6 digits use item and unit with 3 digits, e.g.
     * 12345 goes to formatNumber(12345, 3, ...), and 7 or more use item2 and unit2 with 6 digits.
     * Up to 3 digits print plainly.
     */
    public static String formatCount(long count, String item, String item2, String unit, String unit2) {
        String integerValue = String.valueOf(count).split("\\.")[0];
        if (integerValue.length() > 3 && integerValue.length() <= 6) {
            return formatNumber(count, 3, item, unit);
        } else if (integerValue.length() > 6) {
            return formatNumber(count, 6, item2, unit2);
        } else {
            return integerValue;
        }
    }

    @Deprecated
    public static String formatWan(int digits, double value) {
        // With "0.#", a result longer than digits is redone in ten-thousands, e.g. digits 4 and
        // 123456 give "123456", then 12.3456 gives "12.3".
        DecimalFormat df = new DecimalFormat("0.#");
        String result = df.format(value);
        if (result.length() > digits) {
            result = df.format(value / 10000.f);
        }
        return result;
    }

    /**
     * @param count        Number count
     * @param digits       Maximum digits to show number immediately. Otherwise, convert number
     * @param pattern      Number format. i.e. ###,###.###
     * @param unitAfterCompact Unit that used to multiply number
     * @return Formatted number
     */
    public static String formatNumber(long count, int digits, String pattern, String unitAfterCompact) {
        // If the formatted text is longer than digits, the count is divided by 10^digits and the
        // unit is appended. E.g. pattern "0.#", digits 3, count 12345: "12345" has 5 characters,
        // so 12.345 gives "12.3" plus unit.
        DecimalFormat df = new DecimalFormat(pattern);
        String result = df.format(count);
        if (result.length() > digits) {
            double base = Math.pow(10, digits);
            result = df.format(count / base) + unitAfterCompact;
        }
        return result;
    }

    /**
     * Like formatWan but in thousands, e.g. digits 3 and 1500 give "1500", too long, so 1.5 gives
     * "1.5".
     */
    public static String formatThousands(int digits, double value) {
        DecimalFormat df = new DecimalFormat("0.#");
        String result = df.format(value);
        if (result.length() > digits) {
            result = df.format(value / 1000.f);
        }
        return result;
    }

    /**
     * Groups digits with the shared formatter, e.g. 1234567 gives "1,234,567", using the default
     * locale's separator.
     */
    public static String formatInt(int value) {
        if (value == 0) {
            return "0";
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }
        return decimalFormat.format(value);
    }

    public static String formatLong(long value) {
        if (value == 0) {
            return "0";
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }
        return decimalFormat.format(value);
    }
    
    public static String formatBeans(long value) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }
        // Appends the localized beans label to the grouped number, e.g. 1234 gives "1,234" plus
        // the label.
        String beansName = StreamingApplication.getInstance2().getString(R.string.m_beans_bb);
        return decimalFormat.format(value) + beansName;
    }

    public static String formatCoins(long value) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }
        // Appends the localized coin label to the grouped number in the same way as formatBeans.
        String coinName = StreamingApplication.getInstance2().getString(R.string.m_coin_bb);
        return decimalFormat.format(value) + coinName;
    }
    /**
     * Always shows two decimals, e.g. 1234.5 gives "1,234.50"; zero is returned as "0" without
     * them.
     */
    public static String formatMoney(double value) {
        if (value == 0) {
            return "0";
        }
        return new DecimalFormat("#,###.00").format(value);
    }


    /**
     * Formats with the caller's pattern; zero short-circuits to "0" whatever the pattern.
     */
    public static String formatDecimal(double value, String itemFormat) {
        if (value == 0) {
            return "0";
        }
        return new DecimalFormat(itemFormat).format(value);
    }

    /**
     * Below 1000 prints grouped. From 1000 to 9999, Chinese and Japanese locales print grouped and
     * others print thousands, e.g. 1500 gives "1.5" plus the noble_wan string.
     */
    public static String formatCompactCount(long ticket) {
        String ticketCount;
        if (ticket < 10000) {
            if (ticket < 1000) {
                // within 3 digit, use just plain long formatting.
                ticketCount = CommonUtils.formatLong(ticket);
            } else {
                if(LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                    ticketCount = CommonUtils.formatLong(ticket);
                } else {
                    ticketCount = CommonUtils.formatThousands(3, ticket)
                            + BaseApplication.getAppContext().getString(R.string.noble_wan);
                }
            }
        } else {
            // Chinese and Japanese locales: at 100000000 and above, 250000000 / 10000 = 25000 goes
            // through formatWan(4) to "2.5" plus numberbillion; below that, 123456 gives "12.3"
            // plus noble_wan.
            if(LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                if (ticket >= 100000000) {
                    ticketCount = CommonUtils.formatWan(4, ticket/10000) + BaseApplication.getAppContext().getString(R.string.numberbillion);
                } else {
                    ticketCount = CommonUtils.formatWan(4, ticket)
                            + BaseApplication.getAppContext().getString(R.string.noble_wan);
                }
            }else {
                // Other locales: at 1000000 and above, 2500000 / 100 = 25000 gives "2.5" plus
                // numberbillion; below that, 12345 * 10 = 123450 gives "12.3" plus noble_wan.
                if (ticket >= 1000000) {
                    ticketCount = CommonUtils.formatWan(4, ticket/100) + BaseApplication.getAppContext().getString(R.string.numberbillion);
                } else {
                    ticketCount = CommonUtils.formatWan(3, ticket*10)
                            + BaseApplication.getAppContext().getString(R.string.noble_wan);
                }
            }

        }
        return ticketCount;
    }

    @NonNull
    private static Intent generateLiveRoomIntent(@NonNull Context context, StreamFeed feed, String channel, int type, String liveSource, boolean isFromNewTask) {
        Intent intent;
        if (feed != null && feed.isConcertRoom()) {
            intent = ConcertActivity.createFeedIntent(context, feed);
        } else {
            Log.d("Gol", "[generateLiveRoomIntent] AudienceActivity");
            intent = AudienceActivity.buildIntent(context, feed, channel);
        }
        intent.putExtra("KEY_LIVE_IDX", type);
        intent.putExtra("KEY_LIVE_SOURCE", liveSource);
        if (isFromNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Sends no extra bundle, so only the extras from generateLiveRoomIntent reach the room.
     */
    public static void openStreamFeedDirect(@NonNull Context context, final StreamFeed feed,
                                            final String channel, final int type, final String liveSource, boolean isFromNewTask) {
        openStreamFeedWithPipCheck(context, feed, channel, type, liveSource, isFromNewTask, null);
    }

    public static boolean isSameId(long id1, long id2) {
        return id1 == id2;
    }

    /**
     * Accepts 17 digits followed by a digit or X; input is upper-cased first, so a trailing
     * lowercase x passes too, and null throws.
     */
    public static boolean isValidIdCard(String idCard) {
        String regex = "(^\\d{17}([0-9]|X)$)";
        if (idCard.toUpperCase().matches(regex)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the current user's region with the room manager's extra info; TextUtils.equals
     * treats two nulls as equal.
     */
    public static boolean isSameRegion() {
        return PersonalInfoHandler.getUserInfo() != null &&
                TextUtils.equals(PersonalInfoHandler.getUserInfo().region, RtmRoomManager.getExtraInfo());
    }

    public static boolean isSpecialRoomType(StartCastResponse startCastResponse) {
        if (startCastResponse == null) return false;
        // As the operators group, this is true for 2, 32, 64, 1024 and 2048; the 16 check only
        // takes part in the first group.
        int roomType = startCastResponse.roomType;
        return roomType != 16 && (roomType == 64 || roomType == 64 || roomType == 1024) || roomType == 2
                || roomType == 32 || roomType == 2048;
    }

    public static boolean isSpecialNewRoomType(StreamFeed feed) {
        if (feed == null) {
            return false;
        }
        // Same set of values as isSpecialRoomType, read from the feed's newLiveRoomType.
        int newLiveRoomType = feed.newLiveRoomType;
        return newLiveRoomType != 16 && (newLiveRoomType == 64 || newLiveRoomType == 64 || newLiveRoomType == 1024)
                || newLiveRoomType == 2 || newLiveRoomType == 32 || newLiveRoomType == 2048;
    }

    private static void showVideoTooLargeToast(final Context context) {
        ToastUtils.makeText(context, R.string.video_large_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context
     * @param forceRelaunch {@link #moveTaskToFront(Context, boolean, boolean)}
     */
    public static void moveTaskToFront(Context context, boolean forceRelaunch) {
        moveTaskToFront(context, forceRelaunch, false);
    }

    /**
     * "未读计数" 在 (99, +∞) 上的显示格式：[99+]
     */
    public static String formatUnreadBadge(long count) {
        // 100 and above show "99+"; 99 or less, including negatives, print as is.
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * 其实就是 {@linkplain SpannableStringBuilder#append(CharSequence, Object, int)} 方法。
     */
    public static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object span) {
        builder.append(text, span, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Emits a single 1 after the delay in milliseconds; RxJava's delay runs its timer on the
     * computation scheduler by default. The returned Subscription cancels the pending emission.
     */
    public static Subscription scheduleDelayed(SimpleSubscriber<Integer> subscriber, long duration) {
        return Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .delay(duration, TimeUnit.MILLISECONDS)
                .subscribe(subscriber);
    }

    /**
     * Emits a single 1 on the io scheduler right away; nothing is returned, so it cannot be
     * cancelled.
     */
    public static void scheduleImmediate(SimpleSubscriber<Integer> subscriber) {
        Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(subscriber);
    }

    public static void noOp(boolean unused) {
        //dummy method
    }

    /**
     * True when both lists hold equal strings in the same order (two nulls count as the same).
     */
    public static boolean isSameList(List<String> a, List<String> b) {
        // Unlike sameContents this is order-sensitive, so [x,y] and [y,x] differ here.
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b);
    }

    /**
     * Any Throwable from close is dropped, and a null stream is a no-op.
     */
    public static void closeQuietly(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Same as the InputStream version: a null stream is skipped and close errors are dropped.
     */
    public static void closeQuietly(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Copies with an empty clip label.
     */
    public static void copyText(String text) {
        copyToClipboard2(text, "");
    }

    /**
     * Reads the size behind the URI and applies the same limit and toast as
     * isVideoSizeWithinLimit.
     */
    public static boolean isVideoUriWithinLimit(Context context, Uri uri) {
        final long size = FileHelper.getUriFileSize(context, uri);
        return CommonUtils.isVideoSizeWithinLimit(context, size);
    }

    /**
     * Compacts once the formatted count is longer than 4 characters, dividing by 10000, e.g. with
     * pattern "0.#", 123456 gives "12.3" plus postFix.
     */
    public static String formatCountWithUnit(long count, String formatPattern, String postFix) {
        return formatNumber(count, 4, formatPattern, postFix);
    }
}
