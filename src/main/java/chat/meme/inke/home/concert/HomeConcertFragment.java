/*
 * Shows a concert card either in the home feed or as a standalone page. The presenter supplies a
 * ConcertCfg in feed mode, and the stored config is used in standalone mode. onConcertInfo keeps
 * that config and calls updateConcertState to draw the upcoming, live or ended state. While the
 * concert is upcoming, a self-reposting CountdownTask on the shared main handler updates the day,
 * hour, minute and second views each second, and switches the card to live once the start time
 * passes. Booking asks for calendar permission, writes a two-hour calendar event, tells the
 * presenter and shows a confirmation dialog whose success is saved in preferences.
 */
package chat.meme.inke.home.concert;

import imaging.ImageRequestOptions;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.live.concert.ConcertActivity;
import chat.meme.inke.system.ConfigMgr;
import chat.meme.inke.system.cfg.ConcertCfg;
import chat.meme.inke.utils.PushData;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.share.SharePanel;

import callback.PermissionCallback;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import config.ConcertHelper;

import java.util.List;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class HomeConcertFragment extends FeedSubFragment implements ConcertPresenter.OnCallback, View.OnClickListener {

    /** The concert's page, which its share sheets share (here and in the concert room). */
    public static final String SHARE_URL = "https://concert.example/activity/song/justinbieberonlineconcert.html";

    /**
     * Holds the four countdown digit views; visible only in the upcoming state and hidden again by
     * setStatusVisibility.
     */
    private View centerCountDownPanel;

    private TextView dayView;
    private TextView hourView;
    private TextView minView;
    private TextView secView;

    private TextView subscribeView;
    private ImageView shareView;

    private MeMeDraweeView centerPicView;
    private MeMeDraweeView livingIconView;
    private TextView livingTextView;
    private TextView statusTextView;
    private MeMeDraweeView topYearView;

    //判断是单独的模块还是home首页的模块
    private boolean isSingle = false;
    /**
     * Results come back through the OnCallback methods, but only after onViewCreated registers
     * this fragment with setCallback.
     */
    private ConcertPresenterImpl presenter;
    /**
     * The countdown runnable posted most recently, kept so startCountdown and stopCountdown can
     * remove it from the handler.
     */
    private CountdownTask countdownTask;
    /**
     * Replaced on every share click after the old panel is dismissed, and reset to null when its
     * dialog is cancelled.
     */
    private SharePanel sharePanel;
    //配置信息
    private ConcertCfg concertCfg;
    /**
     * Kept so the rationale callback can call showRationale on the same request object that
     * onClick built.
     */
    private LegacyPermissionRequest permissionRequest;


    /**
     * Builds the presenter here, tied to this fragment's lifecycle, so it already exists when
     * onViewCreated registers the callback.
     */
    public HomeConcertFragment() {

        presenter = new ConcertPresenterImpl(getLifecycle());
    }


    /**
     * Opens a new share sheet for SHARE_URL with the app's common parameters added. The image is
     * the config picture, or an android.resource URI for the app icon when there is no config or
     * its picture is empty.
     */
    private void showSharePanel() {

        // Closes a panel that is still open before a new one replaces it; allowing state loss lets
        // this run even after state has been saved.
        if (sharePanel != null) {

            sharePanel.dismissAllowingStateLoss();
        }


        String url = SHARE_URL;
        url = UrlParamUtils.appendCommonParams(url);
        String defImage = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.drawable.app_icon).toString();
        String img = concertCfg != null && !TextUtils.isEmpty(concertCfg.pic) ? concertCfg.pic : defImage;
        String title = getContext().getResources().getString(R.string.JB_share1);
        sharePanel = SharePanel.newInstance(title,null, url, img);
        sharePanel.show(getChildFragmentManager(), "share_panel");
        // The cancel listener is attached only if the dialog already exists at this point;
        // clearing sharePanel on cancel lets the next click skip the dismiss.
        Dialog dialog = sharePanel.getDialog();
        if (dialog != null)
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    sharePanel = null;
                }
            });
    }


    /**
     * Passes the stream id, the standalone flag and the cover picture to the concert room; does
     * nothing until a config has arrived.
     */
    private void openConcertPage() {

        if (concertCfg == null) {

            return;
        }

        ConcertActivity.start(getActivity(), concertCfg.streamId, isSingle, concertCfg.pic);
    }


    /**
     * Shared layout for the live and ended states: sets the visibility of the given text view and
     * of the live icon, always shows the live label, and hides the countdown panel.
     */
    private void setStatusVisibility(TextView txtView, int statusTxtVisible, int livingIconVisible) {

        txtView.setVisibility(statusTxtVisible);
        livingIconView.setVisibility(livingIconVisible);
        livingTextView.setVisibility(View.VISIBLE);
        centerCountDownPanel.setVisibility(View.GONE);
    }


    /**
     * Draws the card from concertCfg.status: 0 means upcoming, 1 live, 2 ended, and any other
     * value hides the subscribe button. concertCfg must be non-null, which onConcertInfo checks
     * before calling.
     */
    private void updateConcertState() {

        switch (concertCfg.status) {

            case 0:

                statusTextView.setText(R.string.JB_startin);

                // A booking saved by showSubscribeDialog lasts across restarts. The button then
                // reads as booked, dimmed to 0.6 and with no click listener, until markConcertLive
                // restores it.
                if (PreferenceStore2.getInstance().getBoolean("VOCAL_CONCERT_SUBSCRIBE", false)) {

                    subscribeView.setText(R.string.JB_booked);
                    subscribeView.setOnClickListener(null);
                    subscribeView.setAlpha(0.6f);

                } else {

                    subscribeView.setText(R.string.JB_book);
                }

                livingIconView.setVisibility(View.GONE);
                livingTextView.setVisibility(View.GONE);
                centerCountDownPanel.setVisibility(View.VISIBLE);
                // Replaces any countdown already running with a new task.
                startCountdown();
                break;

            case 1:

                statusTextView.setText(R.string.JB_Global);
                subscribeView.setText(R.string.JB_enter);
                livingTextView.setText(R.string.JB_going);
                setStatusVisibility(subscribeView, View.VISIBLE, View.VISIBLE);
                ImageLoader.with(livingIconView).loadResource(R.drawable.concert_living);
                break;

            case 2:

                livingTextView.setText(R.string.JB_end);
                subscribeView.setText(R.string.JB_enter);
                // In the ended state the status line and live icon are hidden; only the live label
                // stays visible, showing the ended text.
                setStatusVisibility(statusTextView, View.GONE, View.GONE);
                break;

            default:

                subscribeView.setVisibility(View.GONE);
        }

    }


    /**
     * Adds a calendar event for the concert. Only when the event is created does it report the
     * reservation to the presenter and show the confirmation dialog; a missing config or a failed
     * insert shows a failure toast instead.
     */
    private void tryReserveConcert() {

        if (concertCfg == null) {

            Toast.makeText(getContext(), R.string.JB_faifailure, Toast.LENGTH_SHORT).show();
            return;
        }

        String title = getResources().getString(R.string.JB_tips);
        String desc = getResources().getString(R.string.JB_tips);
        // startTime is in seconds and the event lasts 7,200,000 ms, which is two hours; for
        // example, startTime 1000 gives a begin of 1,000,000 ms and an end of 8,200,000 ms.
        long begin = concertCfg.startTime * 1000L;
        long total = begin + 7_200_000L;
        Object eventId = PushData.addCalendarEvent(getContext(), title, desc, begin, total);

        if (eventId != null) {

            presenter.reserveConcert();
            showSubscribeDialog();

        } else {

            Toast.makeText(getContext(), R.string.JB_faifailure, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the tab title and standalone flag as arguments, which onCreate and getTitle read
     * back; without arguments getArguments() returns null, so instances should come from here.
     */
    public static FeedSubFragment newInstance(String title, boolean isSingle) {

        FeedSubFragment fragment = new HomeConcertFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("isSingle", isSingle);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 将演唱会标记为直播中
     */
    private void markConcertLive() {

        // Reached from the countdown once the start time has passed. It switches to the live state
        // locally and turns the subscribe button back on, even if a saved booking had disabled it,
        // so a click now opens the concert room.
        concertCfg.status = 1;
        statusTextView.setText(R.string.JB_Global);
        livingTextView.setText(R.string.JB_going);
        subscribeView.setText(R.string.JB_enter);
        setStatusVisibility(subscribeView, View.VISIBLE, View.VISIBLE);

        subscribeView.setOnClickListener(this);
        subscribeView.setAlpha(1f);
    }


    /**
     * 展示预约提醒的对话框
     */
    private void showSubscribeDialog() {

        // A new dialog is made for each booking. Its success callback disables the button and
        // saves the booked flag under the same preference key that updateConcertState reads.
        ConcertSubscribeDialog dialog = new ConcertSubscribeDialog(getContext(), R.style.Theme_Dialog);

        dialog.setOnSubscribeListener(new OnSubscribeListener() {

            @Override
            public void onSubscribeOk() {

                subscribeView.setOnClickListener(null);
                subscribeView.setText(R.string.JB_booked);
                subscribeView.setAlpha(0.6f);

                PreferenceStore2.getInstance().putBoolean("VOCAL_CONCERT_SUBSCRIBE", true);
            }
        });

        dialog.show();
    }


    /**
     * Runs on StreamingApplication.mainHandler and reposts itself every second until the fragment
     * is detached, its activity finishes, or the start time passes.
     */
    private class CountdownTask implements Runnable {

        /**
         * Shows one field with at least two digits: 0 gives "00", 7 gives "07", 42 gives "42", and
         * a day count of 123 stays "123".
         */
        private void setCountdownDigit(int dig, TextView view) {

            if (dig == 0) {

                view.setText("00");

            } else if (dig < 10) {

                view.setText("0" + dig);

            } else {

                view.setText(String.valueOf(dig));
            }
        }


        @Override
        public void run() {

            try {

                // Stops ticking once the fragment is detached or its activity is gone or
                // finishing, so views are not updated after that.
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {

                    return;
                }

                // Removes any pending copy of this task before reposting, so at most one tick
                // stays queued.
                StreamingApplication.mainHandler.removeCallbacks(this);

                //当前相差的时间戳
                int diffTime = (int) (concertCfg.startTime - System.currentTimeMillis() / 1000);

                // Negative only once startTime has passed; at exactly zero all fields show "00"
                // for one more tick.
                if (diffTime < 0) {

                    //状态改为直播中
                    HomeConcertFragment.this.markConcertLive();
                    return;
                }

                // Splits the seconds into fields; for example, 90,061 s gives 1 day with 3,661
                // left, then 1 hour with 61 left, then 1 minute and 1 second.
                int day = diffTime / (24 * 3600);
                diffTime %= 24 * 3600;
                int hourInt = diffTime / 3600;
                diffTime -= 60 * 60 * hourInt;

                int minute = diffTime / 60;
                diffTime %= 60;

                setCountdownDigit(day, dayView);
                setCountdownDigit(hourInt, hourView);
                setCountdownDigit(minute, minView);
                setCountdownDigit(diffTime, secView);

                StreamingApplication.mainHandler.postDelayed(this, 1000);

            } catch (Exception e) {

                // Any exception is printed and ends the loop, because the repost above is skipped.
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes the old task before posting a new one at once, so repeated calls never leave two
     * tasks ticking.
     */
    public void startCountdown() {

        if (countdownTask != null) {

            StreamingApplication.mainHandler.removeCallbacks(countdownTask);
        }

        countdownTask = new CountdownTask();
        StreamingApplication.mainHandler.post(countdownTask);
    }

    /**
     * Called from onDestroyView so no tick runs against views that are gone; a later
     * startCountdown can resume the countdown.
     */
    public void stopCountdown() {

        // Only the countdown task is removed from the shared mainHandler.
        if (countdownTask != null) {

            StreamingApplication.mainHandler.removeCallbacks(countdownTask);
        }
    }


    @Override
    protected int getLayoutId() {

        return R.layout.fragment_concert;
    }


    /**
     * Nothing to refresh here; concert data is loaded once in onViewCreated.
     */
    @Override
    public void onRefresh2() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reads the flag stored by newInstance; this fails if the fragment was created without
        // arguments.
        isSingle = getArguments().getBoolean("isSingle");
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        stopCountdown();
    }

    @Override
    public CharSequence getTitle() {

        return getArguments().getString("title", "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        topYearView = view.findViewById(R.id.top_year_view);
        livingIconView = view.findViewById(R.id.concert_living_icon_view);
        centerPicView = view.findViewById(R.id.center_pic_view);
        livingTextView = view.findViewById(R.id.concert_living_txt_view);
        centerCountDownPanel = view.findViewById(R.id.center_count_down_panel);
        shareView = view.findViewById(R.id.concert_share_view);
        statusTextView = view.findViewById(R.id.concert_status_txt_view);

        dayView = view.findViewById(R.id.concert_countdown_day_view);
        hourView = view.findViewById(R.id.concert_countdown_hour_view);
        minView = view.findViewById(R.id.concert_countdown_min_view);
        secView = view.findViewById(R.id.concert_countdown_sec_view);
        subscribeView = view.findViewById(R.id.concert_subscribe_view);
        ImageLoader.with(topYearView).loadResource(R.drawable.yanchang_num);

        subscribeView.setOnClickListener(this);

        // Registered before getConcertInfo so that the result can reach onConcertInfo.
        presenter.setCallback(this);

        // Feed mode asks the presenter for fresh data; standalone mode passes null, so
        // onConcertInfo uses the config from ConfigMgr.
        if (!isSingle) {

            presenter.getConcertInfo();

        } else {

            onConcertInfo(null);
        }

        shareView.setOnClickListener(this);
        centerPicView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Subscribe button: for a live or ended concert it opens the room; otherwise it requests
        // calendar read and write permission and books once permission is granted.
        if (v.getId() == R.id.concert_subscribe_view) {

            if (concertCfg == null) {

                return;
            }

            if (concertCfg.status == 1 || concertCfg.status == 2) {

                openConcertPage();

            } else {

                //权限申请模块
                (permissionRequest = LegacyPermissionRequest.create().setActivity(getActivity()).setRequestCode(1023).setPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).setCallback(new PermissionCallback() {
                    // Shows the rationale text through the request object kept in
                    // permissionRequest by the assignment above.
                    @Override
                    public boolean onShowRationale(int requestCode, @NonNull List<String> showRationalePermissions) {
                        if (permissionRequest != null) {
                            permissionRequest.showRationale(getActivity(), getString(R.string.JB_duty_words));
                        }

                        return true;
                    }

                    // Grant path through the request's callback; onRequestPermissionsResult also
                    // books on request code 1023 when the first result is granted.
                    @Override
                    public void onGranted(int requestCode) {

                        super.onGranted(requestCode);

                        tryReserveConcert();

                    }
                }))
                        .retryRequest();

            }

        } else if (v.getId() == R.id.concert_share_view) {

            showSharePanel();

        } else if (v.getId() == R.id.center_pic_view) {

            if (concertCfg == null) {

                return;
            }

            // The cover picture opens the room only when the concert is live or ended; while it is
            // upcoming a tap does nothing.
            if (concertCfg.status == 1 || concertCfg.status == 2) {

                openConcertPage();
            }
        }
    }


    /**
     * Takes presenter data, or null in standalone mode, in which case ConfigMgr's concert config
     * is used. When no config is available at all, the card is left as laid out.
     */
    @Override
    public void onConcertInfo(ConcertCfg cfg) {

        if (cfg == null) {
            this.concertCfg = ConfigMgr.getInstance().getConcertConfig();
        } else {
            this.concertCfg = cfg;
        }


        if (concertCfg != null) {

            updateConcertState();

            ImageLoader.with(topYearView).load(concertCfg.picTime);

            if (TextUtils.isEmpty(concertCfg.pic)) {

                // Both branches round the cover corners by 6 dp; the bundled cover is used when
                // the config has no picture URL.
                ImageLoader.with(centerPicView).options(new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(6))).loadResource(R.drawable.concert_cover);

            } else {

                ImageLoader.with(centerPicView).options(new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(6))).load(concertCfg.pic);
            }
        }
    }


    @Override
    public void onReserveConcert() {

        ConcertHelper.stopConcert(this);
    }


    /**
     * Handles the platform result for request code 1023, the code the calendar request uses; only
     * the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1023:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    tryReserveConcert();
                }
                break;
        }
    }

}
