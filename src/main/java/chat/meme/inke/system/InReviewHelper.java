/*
 * The report switch is one static flag that stays false until refreshReportSwitch reads the
 * control config; isReportEnabled and isInReview both return it. An instance only holds the
 * activity its dialog is shown on. The static filters change the lists they are given in place
 * through Iterator.remove, so each list must allow removal. Who counts as reported is read from
 * GlobalBizMgr on every check, so the filters follow whatever list is stored there at that moment.
 */
package chat.meme.inke.system;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.chika.live.R;

import java.util.Iterator;
import java.util.List;

import api.InkeApi;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.SimpleSubscriber;

/**
 * User reporting while the server's "InReview" control is open: a report dialog that reports the
 * user and lets the screen drop them, and filters that take the users reported in this session
 * (GlobalBizMgr slot 13) out of lists.
 */
public class InReviewHelper {

    public interface OnReportListener {
        void onReport();
    }

    /**
     * GlobalBizMgr slot holding the reported uids; this class only reads it.
     */
    private static final int KEY_REPORTED_UIDS = 13;
    /**
     * Static, so every instance and every filter share one switch.
     */
    private static boolean reportEnabled;

    private final Activity activity;

    public InReviewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Re-reads the switch after the control config is refreshed.
     */
    public static void refreshReportSwitch() {
        reportEnabled = ControlConfigManager.getInstance().isOpen("InReview");
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static boolean isInReview() {
        return reportEnabled;
    }

    /**
     * Asks whether to report the user; on yes sends the report and runs the listener.
     */
    public void showReportDialog(final long uid, final long streamId, boolean live, final OnReportListener listener) {
        // A missing or finishing activity can't host the dialog, so the call does nothing and the
        // listener is not run.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.report)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs as soon as reportUser2 returns, not from the
                        // subscriber, so the screen drops the user whatever the reply is.
                        InkeApi.getInstance().reportUser2(new ReportParams(uid, streamId, ReportParams.REASON_CODE_COMMON),
                                new SimpleSubscriber<Object>(activity));
                        if (listener != null) {
                            listener.onReport();
                        }
                    }
                })
                .show();
    }

    private static boolean isReported(long uid) {
        Object reported = GlobalBizMgr.getInstance().get(KEY_REPORTED_UIDS);
        // Anything but a List in the slot, null included, means nobody is reported; contains
        // compares with the uid boxed as a Long, so only Long entries match.
        return reported instanceof List && ((List<?>) reported).contains(uid);
    }

    public static void filterStreamFeeds(List<StreamFeed> feeds) {
        if (feeds == null) {
            return;
        }
        // Removal goes through the iterator, since removing from the list inside a for-each would
        // throw ConcurrentModificationException; null feeds are kept.
        Iterator<StreamFeed> it = feeds.iterator();
        while (it.hasNext()) {
            StreamFeed feed = it.next();
            if (feed != null && isReported(feed.getUid())) {
                it.remove();
            }
        }
    }

    public static void filterHotFeed(List<HotFeedBean.FeedSection> sections) {
        if (sections == null) {
            return;
        }
        for (HotFeedBean.FeedSection section : sections) {
            // Null sections and sections without a list are passed over; items without ext are
            // kept, as they carry no uid to check.
            if (section == null || section.list == null) {
                continue;
            }
            Iterator<HotFeedBean.HotFeedItem> it = section.list.iterator();
            while (it.hasNext()) {
                HotFeedBean.HotFeedItem item = it.next();
                if (item != null && item.ext != null && isReported(item.ext.getUid())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Drops the reported users from a list of user cards.
     */
    public static void removeBlockedUsers(List<?> cards) {
        if (cards == null) {
            return;
        }
        Iterator<?> it = cards.iterator();
        while (it.hasNext()) {
            Object card = it.next();
            // Only UserCard entries are checked; entries of any other type, and nulls, stay in the
            // list.
            if (card instanceof UserCard && isReported(((UserCard) card).getUid())) {
                it.remove();
            }
        }
    }

    public static void filter(List<?> cards) {
        removeBlockedUsers(cards);
    }
}
