/*
 * Full-screen dialog fragment that shows a push card over the lock screen, with a live date and
 * clock, and lets the user open or dismiss it by gesture. It reads the title, message, image URL
 * and a PushBundle from its host activity's intent. A Timer ticks each second and posts clock
 * updates to the UI thread; it is cancelled when the view is destroyed and on dismiss. Tapping
 * inside the card asks the keyguard to go away and then starts PushDispatchActivity. A fast fling,
 * or a drag that fades the view to near-transparent, dismisses the dialog, and every dismiss
 * finishes the host activity.
 */
package chat.meme.inke.push;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.utils.UserManager;

import com.bumptech.glide.Glide;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenFragment extends DialogFragment {
    private static final String TAG = LockScreenFragment.class.getSimpleName();

    /**
     * Its position and size are the tap target that opens the push; null until onViewCreated runs.
     */
    private View pushCard;

    private TextView dateView, timeView;

    /**
     * Reused across ticks so the clock does not allocate a new Date each second; created on the
     * first update.
     */
    private Date date;

    /**
     * Built in onViewCreated; timeFormat follows the system 12/24-hour setting.
     */
    private SimpleDateFormat dateFormat, timeFormat;

    /**
     * Fires every second on its own background thread; cancelled in both onDestroyView and
     * onDismiss.
     */
    private Timer timer;

    /**
     * Set by any scroll or fling and never cleared, so only after such a gesture does ACTION_UP
     * choose between dismissing and restoring full opacity.
     */
    private boolean interacted;//是否有用户交互

    /**
     * Created in onViewCreated and fed every touch on the root view.
     */
    private GestureDetectorCompat gestureDetector;

    @Override
    public int getTheme() {
        // The same style is passed to the Dialog constructor in onCreateDialog.
        return R.style.FullScreen_Dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Anonymous Dialog subclass so key handling and window setup can be overridden in place.
        Dialog dialog = new Dialog(requireContext(), getTheme()) {

            @Override
            public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
                // Back or home closes the dialog, which through onDismiss also finishes the host
                // activity; the key event is still passed on to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    dismissAllowingStateLoss();
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Runs each time the dialog starts, forcing a match-parent transparent window
                // while keeping the status bar visible.
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        int version = Build.VERSION.SDK_INT;
                        // On API 19 to 22 the status bar can only be made translucent; from API 23
                        // it is painted white and the light-status-bar flag switches its icons to
                        // dark so they stay readable.
                        if (version >= Build.VERSION_CODES.KITKAT && version < Build.VERSION_CODES.M) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        }
                        if (version >= Build.VERSION_CODES.M) {
                            window.setStatusBarColor(Color.WHITE);
                            View decor = window.getDecorView();
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                }
            }
        };
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_screen_push, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up once here; updateClock and the tap hit test both depend on these being set.
        dateView = view.findViewById(R.id.lock_screen_date_tv);
        timeView = view.findViewById(R.id.lock_screen_time_tv);
        pushCard = view.findViewById(R.id.push_card);

        TextView tvContentTitle = view.findViewById(R.id.large_notification_title);
        TextView tvContent = view.findViewById(R.id.large_notification_msg);
        // Content comes from the extras that LockScreenPushActivity.launch put on the host
        // activity's intent.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            String imgUrl = intent.getStringExtra("img_url");
            String title = intent.getStringExtra("push_title");
            String content = intent.getStringExtra("push_content");

            // A missing title falls back to the app name; a missing message leaves the layout's
            // default text.
            tvContentTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }

            // The image is optional: an empty URL skips it, and any exception from resolving or
            // loading is only logged so the card still shows.
            if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    final ImageView imgView = view.findViewById(R.id.big_img);
                    Glide.with(imgView).load(ImageLoader.resolveUrl(imgUrl)).into(imgView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The date shows as two-digit month and day; in 12-hour mode hh:mm is used, so 14:05 shows
        // as 02:05 with no AM/PM marker.
        dateFormat = new SimpleDateFormat("MM / dd", Locale.getDefault());
        if (DateFormat.is24HourFormat(getContext())) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        }
        // The task runs on the Timer thread, so the update is posted to the root view to touch the
        // TextViews on the UI thread; the initial delay of 0 fills the clock at once, and a null
        // view after destruction skips the tick.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                final View rootView = getView();
                if (rootView == null) return;
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateClock(System.currentTimeMillis());
                    }
                });
            }
        }, 0L, 1000L);

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            // Per-gesture state: the down point, the view width at touch-down, whether the first
            // scroll has fixed an axis, and which axis.
            private float downX, downY;

            private int viewWidth;

            private boolean scrolled;

            private boolean horizontal;

            @Override
            public boolean onDown(MotionEvent e) {
                downX = e.getX();
                downY = e.getY();
                scrolled = false;
                horizontal = false;
                if (getView() != null) {
                    // Captured at each touch-down and used as the fade distance scale for both
                    // axes.
                    viewWidth = getView().getWidth();
                }
                // Returning true claims the gesture so the later scroll, fling and tap callbacks
                // arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The first scroll event only locks the axis from its deltas; later ones fade the
                // view by the distance from the down point along that axis over half the view
                // width. Example: width 1080 gives a scale of 540, so a 270 px drag sets alpha to
                // 1 - 0.5 = 0.5.
                interacted = true;
                if (scrolled) {
                    float alpha;
                    if (horizontal) {
                        alpha = 1 - Math.abs((e2.getX() - downX) / (viewWidth / 2f));
                    } else {
                        alpha = 1 - Math.abs((e2.getY() - downY) / (viewWidth / 2f));
                    }
                    if (getView() != null) {
                        // Clamped to 0..1 because drags beyond half the width would give a
                        // negative alpha.
                        if (alpha > 1) alpha = 1;
                        else if (alpha < 0) alpha = 0;
                        getView().setAlpha(alpha);
                    }
                }
                if (!scrolled) {
                    horizontal = Math.abs(distanceX) > Math.abs(distanceY);
                    scrolled = true;
                }
                // Returning false lets the touch listener see the event too; ACTION_UP then
                // decides the outcome.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Compares the tap point against the card's getX/getY and size with strict bounds,
                // so a tap exactly on an edge misses; a hit unlocks and opens, a miss is only
                // logged.
                if (pushCard == null) return false;
                float x = e.getX(), y = e.getY();
                float pushcardX = pushCard.getX(), pushcardY = pushCard.getY();
                if (x > pushcardX && x < pushcardX + pushCard.getWidth()
                        && y > pushcardY && y < pushcardY + pushCard.getHeight()) {
                    dismissKeyguardThenOpen();
                    return true;
                } else {
                    Log.i(LockScreenFragment.class.getSimpleName(), "onSingleTapUp:: ");
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                interacted = true;
                // A fling faster than 4000 pixels per second on either axis closes the dialog;
                // slower flings fall through to the ACTION_UP handling.
                boolean cancel = Math.abs(velocityX) > 4000 || Math.abs(velocityY) > 4000;
                if (cancel) {
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events the detector reports as handled are consumed. Otherwise, on ACTION_UP
                // after a scroll or fling, an alpha of 0.1 or less dismisses: a 500 px drag with
                // scale 540 leaves about 0.07 and closes, while anything higher animates back to
                // fully opaque.
                if (gestureDetector.onTouchEvent(event)) return true;
                if (event.getAction() == MotionEvent.ACTION_UP && interacted) {
                    if (getView() != null && getView().getAlpha() <= 0.1f) {
                        dismissAllowingStateLoss();
                    } else {
                        if (getView() != null) {
                            getView().animate().alpha(1).start();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    //关闭锁屏:
    private void dismissKeyguardThenOpen() {
        // On API 26 and later the keyguard is asked to go away and the push opens only once that
        // succeeds; an error just dismisses the dialog and a cancel leaves it showing. Older
        // versions, or a missing KeyguardManager, open the push directly without waiting.
        if (getActivity() == null) return;
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager.requestDismissKeyguard(getActivity(), new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        Log.e(TAG, "onDismissError: ");
                        try {
                            dismissAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        Log.i(TAG, "onDismissSucceeded: ");
                        try {
                            dismissAndOpenPush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        Log.i(TAG, "onDismissCancelled: ");
                    }
                });
            } else {
                dismissAndOpenPush();
            }
        } else {
            dismissAndOpenPush();
        }
    }

    private void updateClock(long now) {
        // Called on the UI thread from the timer; returns early if the views are not yet bound.
        if (dateView == null || timeView == null) return;
        if (date == null) {
            date = new Date(now);
        } else {
            date.setTime(now);
        }
        dateView.setText(dateFormat.format(date));
        timeView.setText(timeFormat.format(date));
    }

    protected void dismissAndOpenPush() {
        // Dismissing first makes onDismiss finish the host activity; the dispatch launch
        // afterwards needs getActivity() to still return the host, and if it is null the push is
        // not opened.
        try {
            dismissAllowingStateLoss();//onDismiss
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchPushDispatch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks once the view is gone; onDismiss cancels again, which is harmless
        // because Timer.cancel may be called more than once.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void finishHostActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Closing the dialog by any route also finishes the host activity, which then exits with
        // no transition.
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
        }
        finishHostActivity();
    }

    private void launchPushDispatch() {
        if (getActivity() == null) return;
        // Without a PushBundle under "data" nothing is launched. The dispatch activity gets the
        // bundle plus the current user id, and NEW_TASK | CLEAR_TASK starts it in a fresh task,
        // replacing any activities already in that task.
        PushBundle pb = getActivity().getIntent().getParcelableExtra("data");
        if (pb != null) {
            Intent intent = new Intent(getContext(), PushDispatchActivity.class);
            intent.putExtra("data", pb);
            intent.putExtra("target_uid", UserManager.getUid());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
        }
    }
}
