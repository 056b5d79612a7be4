package chat.meme.inke.day_signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.day_signin.adapter.PelraFenAdapter;
import chat.meme.inke.day_signin.services.OnPelraFenAdapterListener;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import signin.DaySignInCallbacks;

import app.liveopen.router.LiveOpenRouter;
import app.util2.DisplayUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PelraFenDialog extends Dialog implements OnPelraFenAdapterListener {
    @BindView(R.id.day_sign_in_recyclerview)
    RecyclerView dayRecyclerView;

    @BindView(R.id.day_sign_in_tip_tv)
    TextView dayTipView;

    @BindView(R.id.day_sign_in_go_live_tv)
    TextView goLiveView;

    @BindView(R.id.day_sign_in_iknow_tv)
    TextView iKnowView;

    /**
     * Set by showDialog; its statusInfo may be null and is checked before each use.
     */
    DaySignInCallbacks.PelraFenShowInfo signInData;
    /**
     * Held weakly so the dialog does not keep the activity alive; paths that need an Activity
     * check get() for null first.
     */
    WeakReference<Activity> activityRef;
    PelraFenAdapter adapter;
    /**
     * Today's day entry picked by selectCurrentItem; stays null when the data lacks days or
     * status, and then every confirm branch is skipped.
     */
    DaySignInCallbacks.SignInDay currentItem;
    private PelraFenConfirmDialog confirmDialog;

    private boolean confirmEnabled = true;

    public PelraFenDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Called by showDialog after setContentView: sizes the window to short side by long side, dims
     * what lies behind to 0.6 and sets the scale-fade animation.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.6f;
        layoutParams.width = DisplayUtil.getShortSide();
        layoutParams.height = DisplayUtil.getLongSide();
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.ScaleFadeInAnim);
    }

    /**
     * Parses the count as a long and formats it with CommonUtils.formatLong; if parsing fails, for
     * a non-numeric string or null, the input comes back unchanged.
     */
    private String formatCount(String origin) {
        try {
            Long value = Long.valueOf(origin);
            return CommonUtils.formatLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return origin;
    }

    /**
     * todayIndex is 1-based: 3 selects signInDays.get(2), while 0 or a negative value selects
     * the first day. currentItem is left untouched when days or status are missing.
     */
    private void selectCurrentItem() {
        if (signInData.signInDays == null || signInData.statusInfo == null || signInData.signInDays.isEmpty()) {
            return;
        }
        if (signInData.statusInfo.todayIndex <= 0) {
            currentItem = signInData.signInDays.get(0);
        } else {
            currentItem = signInData.signInDays.get(signInData.statusInfo.todayIndex - 1);
        }
    }

    /**
     * Runs as the hot-cache callback from jumpToLive. It dismisses first, so the dialog closes
     * whichever branch follows.
     */
    private void handleFeeds(ArrayList<StreamFeed> feeds) {
        // 关闭自己
        dismiss();

        // No feeds means no room to open, so only the confirm dialog can follow, and only for an
        // item type that needs it.
        if (feeds == null || feeds.isEmpty()) {
            if (currentItem != null) {
                if (signInData.statusInfo != null && DaySignInCallbacks.needsConfirm(currentItem.type)) {
                    showConfirmDialog(currentItem);
                }
            }
            return;
        }

        // direct open
        StreamFeed feed = null;
        // Keeps the first feed that has no password, is not paid, and has a level limit below the
        // user's level; feed ends null if none qualify. Example: at user level 10, a feed limited
        // to 10 is skipped because 10 >= 10, and one limited to 3 is chosen.
        for (int i = 0; i < feeds.size(); ++i) {
            feed = feeds.get(i);
            if (feed.isNeedPwd() || feed.getLevelLimit() >= PersonalInfoHandler.getUserInfo().getLevel() || feed.isPaidRoom()) {
                // 这些房间不能直接进入
                feed = null;
                continue;
            } else {
                break;
            }
        }

        // With no enterable room and an item needing confirmation, the confirm dialog replaces
        // room entry; otherwise nothing opens.
        if (feed == null && currentItem != null) {
            if (signInData.statusInfo != null && DaySignInCallbacks.needsConfirm(currentItem.type)) {
                showConfirmDialog(currentItem);
                return;
            }
        }

        if (feed != null) {
            if (currentItem != null) {
                if (signInData.statusInfo != null && DaySignInCallbacks.needsConfirm(currentItem.type)) {
                    // A room will open, so the item is handed to PelraFenManager instead of
                    // showing the confirm dialog here.
                    PelraFenManager.getInstance().setDialogInfo(currentItem);
                }
            }

            if (UserManager.isNewUser()) {
                long ctime = PersonalInfoHandler.getUserInfo().ctime;
                // ctime is compared in seconds, so the current time is divided down from
                // milliseconds.
                long nowTime = System.currentTimeMillis() / 1000L;
                long diff = nowTime - ctime;
                // Tracks only when the account is one to two days old, bounds included. Example:
                // created 30 hours ago gives a diff of 108000, which lies inside 86400..172800.
                if (diff >= 86400L && diff <= 172800L) {
                    AnalyticsTracker.trackBasicEvent("newcomer_sign_showroom", 0, 0, "", "", 0, "");
                }
            }
            CommonUtils.openStreamFeedDirect(activityRef.get(), feed, "hot", 0, "hot", false);
        }
    }

    private void jumpToLive() {
        if (activityRef == null || activityRef.get() == null) return;

        // A zero value means no direct target, so the room is chosen from the hot feed cache
        // instead.
        long param = PelraFenManager.getInstance().getServerTime();
        if (param == 0) {
            // The anonymous callback routes the result back to this dialog's handleFeeds.
            final PelraFenDialog self = this;
            FeedCacheManager.getInstance().queryHotCacheWithCallback("hot", 0, new SoftReference<>(new FeedCacheManager.Callback<ArrayList<StreamFeed>>() {
                @Override
                public void onCallback(ArrayList<StreamFeed> feeds) {
                    self.handleFeeds(feeds);
                }
            }));
        } else {
            // 关闭自己
            dismiss();

            // Same confirm hand-off as in handleFeeds when a room is about to open.
            if (currentItem != null) {
                if (signInData.statusInfo != null && DaySignInCallbacks.needsConfirm(currentItem.type)) {
                    PelraFenManager.getInstance().setDialogInfo(currentItem);
                }
            }
            LiveOpenRouter.openStream(activityRef.get(), param, 1004, 0);
        }
    }

    /**
     * Needs the views bound by ButterKnife in showDialog. Registering this as the adapter listener
     * lets the adapter call showConfirmDialog.
     */
    private void bindContent(boolean showGoLive) {
        if (activityRef == null || activityRef.get() == null) return;

        dayRecyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 4));
        adapter = new PelraFenAdapter(activityRef.get());
        dayRecyclerView.setAdapter(adapter);
        adapter.setData(signInData);
        adapter.setListener(this);

        // 将Tip也设置好
        selectCurrentItem();
        // Tip text by type: for 3 and 4 it is "name x count", but only when extras holds a
        // giftname. Type 5 always gets "name x count", and type 2 gets the experience string. Any
        // other type gets the diamond string, e.g. count "12000" formatted by formatLong.
        if (currentItem != null) {
            if (currentItem.type == 3) {
                if (currentItem.extras != null && currentItem.extras.get("giftname") != null) {
                    dayTipView.setText(currentItem.name + "x" + currentItem.count);
                }
            } else if (currentItem.type == 4) {
                if (currentItem.extras != null && currentItem.extras.get("giftname") != null) {
                    dayTipView.setText(currentItem.name + "x" + currentItem.count);
                }
            } else if (currentItem.type == 5){
                dayTipView.setText(currentItem.name + "x" + currentItem.count);
            } else if (currentItem.type == 2) {
                dayTipView.setText(activityRef.get().getString(R.string.get_exp, formatCount(currentItem.count)));
            } else {
                dayTipView.setText(activityRef.get().getString(R.string.get_wish_diamond, formatCount(currentItem.count)));
            }
        }

        // Exactly one of the two buttons is visible.
        if (showGoLive) {
            iKnowView.setVisibility(View.GONE);
            goLiveView.setVisibility(View.VISIBLE);
        } else {
            iKnowView.setVisibility(View.VISIBLE);
            goLiveView.setVisibility(View.GONE);
        }
    }

    /**
     * False until showConfirmDialog has created a confirm dialog.
     */
    public boolean isConfirmShowing() {
        if (confirmDialog != null) {
            return confirmDialog.isShowing();
        }
        return false;
    }

    public void showDialog(DaySignInCallbacks.PelraFenShowInfo info, Activity activity, boolean showGoLive) {
        activityRef = new WeakReference<>(activity);
        signInData = info;
        // Without days nothing is inflated or shown, and neither the preference nor the event is
        // recorded.
        if (signInData == null || signInData.signInDays == null || signInData.signInDays.isEmpty()) return;

        if (activityRef != null && activityRef.get() != null) {
            if (activityRef != null && activityRef.get() != null) {
                View strokeContent = LayoutInflater.from(activityRef.get()).inflate(R.layout.day_sign_in, null);
                // Binding must precede bindContent, which writes into the bound views.
                ButterKnife.bind(this, strokeContent);
                setContentView(strokeContent);
                setupWindow();
                setCanceledOnTouchOutside(true);

                bindContent(showGoLive);
                show();
                // Stores the time the dialog was last shown, in milliseconds.
                SettingsHandler.getPrefs().edit().putLong("PREF_SAVE_TASK_DAY_SIGN_IN_TIME", System.currentTimeMillis()).apply();
                AnalyticsTracker.trackBasicEvent("sign_show", 0, 0, null, null, 0, null);
            }
        }
    }

    @OnClick(R.id.close_view) void onCloseClick() {
        dismiss();
    }

    /**
     * Records the click with today's index, then takes the same room path as the go-live button;
     * the second dismiss inside jumpToLive does nothing once the dialog is closed.
     */
    @OnClick(R.id.day_sign_in_iknow_tv) public void onClickIknow() {
        // 关闭自己
        dismiss();
        if (signInData != null) {
            if (signInData.statusInfo != null) {
                AnalyticsTracker.trackBasicEvent("sign_click", 0, 0, null,
                    null, signInData.statusInfo.todayIndex, "scc");
            }
        }

        jumpToLive();
    }

    /**
     * Reached from handleFeeds and from the adapter through the listener. This dialog is dismissed
     * even when item is null; signInData must already be set, since its statusInfo is passed on.
     */
    @Override
    public void showConfirmDialog(DaySignInCallbacks.SignInDay item) {
        dismiss();
        if (item == null) {
            return;
        }
//        弹出要给确认弹窗
        if (activityRef != null && activityRef.get() != null) {
            confirmDialog = new PelraFenConfirmDialog(activityRef.get(), R.style.Theme_Dialog);
            confirmDialog.show2(activityRef.get(), item, signInData.statusInfo, false);
        }
    }

    public void setConfirmEnabled(boolean flag) {
        this.confirmEnabled = flag;
    }

    @OnClick(R.id.day_sign_in_go_live_tv) public void onClickGoLiveRoom() {
        jumpToLive();
    }
}
