/*
 * Decides when to show prompts that ask the user to turn on notifications, and opens the system
 * notification settings page when asked. Each check first looks at whether notifications are
 * already on, then reads counters, flags and timestamps from PreferenceStore2. The record, mark
 * and increment methods at the end write those same keys. A "should show" check only changes its
 * answer after the caller has recorded what was shown, closed or sent. The class is a lazily
 * created singleton with a private constructor.
 */
package chat.meme.inke.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;

import com.fenvonor.meme.common.BaseApplication;

import app.util2.PreferenceStore2;

public class PushGuideManager {

    private static final String TAG = "i";

    /**
     * Created on the first call to getInstance; the synchronized block with a second null check
     * makes concurrent first calls agree on one object.
     */
    private static PushGuideManager instance;

    public static PushGuideManager getInstance() {
        if (instance == null) {
            synchronized (PushGuideManager.class) {
                if (instance == null) {
                    instance = new PushGuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the "PushNotice" switch is off, or while this uid has closed the notice
     * fewer than 3 times. After 3 closes it returns true only once more than 3 days have passed
     * since the latest of the timestamps for notice indices 1, 2 and 3.
     */
    @Deprecated
    private boolean shouldShowPermissionNotice() {
        // 开关 PushNotice 关闭时直接返回 true
        if (!ControlConfigManager.getInstance().isOpen("PushNotice")) {
            return true;
        }
        // The close count is stored per uid, so each account gets its own 3 closes before the time
        // limit applies.
        boolean hasBeenReminded = PreferenceStore2.getInstance().getInt("last_push_permission_notice_close_" + UserManager.getUid(), 0) >= 3;
        if (!hasBeenReminded) {
            return true;
        }
        // Only indices 1 to 3 count toward the latest show time; a timestamp written through
        // markPermissionNoticeShownAt with any other index is ignored here.
        long lastShownTimeMillis = Math.max(
                PreferenceStore2.getInstance().getLong("last_push_permission_notice_2", 0),
                PreferenceStore2.getInstance().getLong("last_push_permission_notice_3", 0));
        lastShownTimeMillis = Math.max(PreferenceStore2.getInstance().getLong("last_push_permission_notice_1", 0), lastShownTimeMillis);
        long hasBeenRemindedFor = System.currentTimeMillis() - lastShownTimeMillis;
        // 3 days is 259,200,000 ms. For example, a notice last shown 2 days ago gives false, and
        // one shown 4 days ago gives true.
        return hasBeenRemindedFor > 3 * 24 * 60 * 60 * 1000L;
    }

    /**
     * All four conditions must hold: notifications are off, notice index has not been shown today,
     * the notice was not closed today, and shouldShowPermissionNotice allows it. The close
     * timestamp is one value for all indices and all uids.
     */
    @Deprecated
    public boolean canShowPushPermissionNotice(int index) {
        long lastPushRemindTime = PreferenceStore2.getInstance().getLong("last_push_permission_notice_" + index);
        long lastCloseTimeMillis = PreferenceStore2.getInstance().getLong("last_push_permission_notice_close");

        return !isNotificationEnabled() && !DateUtils2.isSameDay(lastPushRemindTime, System.currentTimeMillis())
                && !DateUtils2.isSameDay(lastCloseTimeMillis, System.currentTimeMillis()) && shouldShowPermissionNotice();
    }

    /**
     * Builds an intent for this app's notification settings screen and starts it. Any exception,
     * for example when no activity handles the intent, is logged and swallowed, so the caller gets
     * no result.
     */
    public void requestPushPermission(Context activityContext, int requestCode) {
        try {
            Intent intent = new Intent();
            // From Android O the platform constants are used; older versions get the literal
            // action string plus the package name and uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activityContext.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activityContext.getPackageName());
                intent.putExtra("app_uid", activityContext.getApplicationInfo().uid);
            }

            // Only an Activity can use startActivityForResult, so the requestCode comes back to
            // onActivityResult only when an Activity was passed.
            if (activityContext instanceof Activity) {
                ((Activity) activityContext).startActivityForResult(intent, requestCode);
            } else {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or Android throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "push permission: ", e);
        }
    }

    /**
     * Same intent as requestPushPermission, but the result comes back to the fragment's own
     * onActivityResult with requestCode.
     */
    public void requestPushPermissionFromFragment(Fragment fragment, int requestCode) {
        try {
            Context activityContext = fragment.getContext();
            // A fragment with no context opens nothing and reports nothing.
            if (activityContext == null) {
                return;
            }
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activityContext.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activityContext.getPackageName());
                intent.putExtra("app_uid", activityContext.getApplicationInfo().uid);
            }
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "push permission: ", e);
        }
    }

    /**
     * Reads the app-level notification switch through NotificationManagerCompat. With no
     * application context it answers false, so callers treat notifications as off.
     */
    public boolean isNotificationEnabled() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The first follow guide shows once the user has followed at least 3 times. Later guides need
     * the first guide shown, at least 7 days since "last_follow_push_guide", at least one follow,
     * and fewer than 2 guides so far.
     */
    public static boolean shouldShowFollowPushGuide() {
        // 有推送权限则不弹
        if (getInstance().isNotificationEnabled()) {
            return false;
        }

        long afterFollowValue = PreferenceStore2.getInstance().getLong("last_follow_push_guide", 0);
        int followCastCount = PreferenceStore2.getInstance().getInt("follow_cast_count", 0);
        boolean hadFirstPushGuide = PreferenceStore2.getInstance().getBoolean("has_show_first_push_guide", false);

        // Example: followCastCount 3 with no first guide gives true. followCastCount 2 with no
        // first guide gives false, because the branch below also needs hadFirstPushGuide.
        if (followCastCount >= 3 && !hadFirstPushGuide) {
            return true;
        }
        // With no stored timestamp the default 0 makes the difference the full current time, which
        // always passes the week check.
        long cost48 = System.currentTimeMillis() - afterFollowValue;
        // 7 days is 604,800,000 ms.
        long eachWeek = 7 * 24 * 60 * 60 * 1000L;

        return hadFirstPushGuide && cost48 >= eachWeek && followCastCount > 0 && PreferenceStore2.getInstance().getInt("follow_push_guide_times",
                0) < 2;
    }

    /**
     * True until the first guide flag is set. After that it is true again each time 7 days have
     * passed since "last_follow_push_guide". A missing timestamp reads as 0 and so passes at once.
     */
    public static boolean shouldShowFirstPushGuide() {
        boolean hasShowFirstPushGuide = PreferenceStore2.getInstance().getBoolean("has_show_first_push_guide", false);

        if (!hasShowFirstPushGuide) {
            return true;
        }
        long cost48 = System.currentTimeMillis() - PreferenceStore2.getInstance().getLong("last_follow_push_guide", 0);
        long eachWeek = 7 * 24 * 60 * 60 * 1000L;
        return cost48 >= eachWeek;
    }

    public boolean shouldShowFirstImPushGuide() {
        boolean hasShownFirstImPushGuide = PreferenceStore2.getInstance().getBoolean("has_show_first_im_push_guide", false);

        return !hasShownFirstImPushGuide;
    }

    public void markFirstImPushGuideShown() {
        PreferenceStore2.getInstance().putBoolean("has_show_first_im_push_guide", true);
    }

    public void markNearbyLikeClicked() {
        PreferenceStore2.getInstance().putBoolean("has_click_nearby_like", true);
    }

    /**
     * True while fewer than 5 messages have been counted, the same 5 that shouldShowImPushGuide
     * needs before it shows a repeat guide.
     */
    public boolean hasSentFewImMessages() {
        int sendImCount = PreferenceStore2.getInstance().getInt("send_im_msg_count", 0);

        return sendImCount < 5;
    }

    /**
     * Two ways to show the IM guide. The first is for a new account, within 3 days of its
     * creation, before any IM guide has shown. The repeat needs 3 days since the last one, fewer
     * than 3 so far, and either 5 sent messages or a nearby-like click.
     */
    public boolean shouldShowImPushGuide() {
        // 有推送权限则不弹
        if (getInstance().isNotificationEnabled()) {
            return false;
        }

        // Without user info the account age cannot be checked, so no guide shows.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) {
            return false;
        }

        boolean hasShownFirstImPushGuide = PreferenceStore2.getInstance().getBoolean("has_show_first_im_push_guide", false);
        long nowTime = System.currentTimeMillis();

        // userInfo.ctime is multiplied by 1000 to compare in milliseconds, so it is treated as
        // seconds. Example: an account created 2 days ago (172,800,000 ms) is within 259,200,000
        // ms, so the first guide shows.
        if (!hasShownFirstImPushGuide && (nowTime - userInfo.ctime * 1000L) <= 3 * 24 * 60 * 60 * 1000L) {
            return true;
        }

        long lastShowTime = PreferenceStore2.getInstance().getLong("last_im_push_guide", 0);
        int sendImCount = PreferenceStore2.getInstance().getInt("send_im_msg_count", 0);
        boolean hasClickNearbyLike = PreferenceStore2.getInstance().getBoolean("has_click_nearby_like");

        // The counts read here only change through recordImPushGuideTime,
        // incrementImPushGuideTimes, incrementSendImMsgCount and markNearbyLikeClicked.
        return nowTime - lastShowTime >= 3 * 24 * 60 * 60 * 1000L && PreferenceStore2.getInstance().getInt("im_push_guide_times",
                0) < 3 && (sendImCount >= 5 || hasClickNearbyLike);
    }

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private PushGuideManager() {
    }

    /**
     * Stores one close time for all users; canShowPushPermissionNotice uses it to block the notice
     * for the rest of that day.
     */
    public void recordPermissionNoticeClosed() {
        PreferenceStore2.getInstance().putLong("last_push_permission_notice_close", System.currentTimeMillis());
    }

    /**
     * Reads, adds one and writes back under the per-uid key. At 3, shouldShowPermissionNotice
     * moves to the 3-day rule.
     */
    public void incrementPermissionNoticeCloseCount() {
        PreferenceStore2.getInstance().putInt("last_push_permission_notice_close_" + UserManager.getUid(),
                PreferenceStore2.getInstance().getInt("last_push_permission_notice_close_" + UserManager.getUid(), 0) + 1);
    }

    /**
     * The index becomes the key suffix; canShowPushPermissionNotice reads the same key to allow at
     * most one show per day for that index.
     */
    public void markPermissionNoticeShownAt(int index) {
        PreferenceStore2.getInstance().putLong("last_push_permission_notice_" + index, System.currentTimeMillis());
    }

    /**
     * Uses index 3, one of the three indices shouldShowPermissionNotice reads.
     */
    public void markPermissionNoticeShown() {
        markPermissionNoticeShownAt(3);
    }

    public void recordImPushGuideTime() {
        PreferenceStore2.getInstance().putLong("last_im_push_guide", System.currentTimeMillis());
    }

    /**
     * Read, add one, write back; shouldShowImPushGuide stops repeat guides once this reaches 3.
     */
    public void incrementImPushGuideTimes() {
        PreferenceStore2.getInstance().putInt("im_push_guide_times",
                PreferenceStore2.getInstance().getInt("im_push_guide_times", 0) + 1);
    }

    /**
     * Read, add one, write back; the count is compared with 5 in hasSentFewImMessages and
     * shouldShowImPushGuide.
     */
    public void incrementSendImMsgCount() {
        PreferenceStore2.getInstance().putInt("send_im_msg_count",
                PreferenceStore2.getInstance().getInt("send_im_msg_count", 0) + 1);
    }

}
