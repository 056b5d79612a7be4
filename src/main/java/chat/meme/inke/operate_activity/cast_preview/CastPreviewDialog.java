/*
 * Lets the user book a live-broadcast preview time in a bottom-slide dialog. Three wheels pick a
 * day offset, an hour and a minute; getSelectedCalendar turns their indices into a moment no
 * earlier than the server's current time, and refreshTimeText shows it. loadPreviewData takes
 * preview data from LivePreviewManager, or from an OperateHolder event when none is cached, then
 * builds the day labels and places the wheels. The OK button either withdraws an existing preview
 * after a confirm prompt, or creates one at the chosen time and collapses the dialog. EventBus
 * registration lasts from construction or show until dismiss or cancel.
 */
package chat.meme.inke.operate_activity.cast_preview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.AnimationTimer;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logging.Logger2;
import app.model.OperateHolder;
import toast.ToastUtils;
import wheel.ListWheelAdapter;

public class CastPreviewDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.btn_ok)
    TextView btn_ok;

    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_info)
    View iv_info;
    @BindView(R.id.root)
    View root;

    @BindView(R.id.root_view)
    View root_view;

    @BindView(R.id.rule_container)
    View rule_container;
    /**
     * Server time taken from previewData.currentTime. getSelectedCalendar uses it both as the base
     * day for the wheel offsets and as the earliest time allowed.
     */
    private long selectedTime;

    @BindView(R.id.iv_close)
    View iv_close;
    @BindView(R.id.btn_wheel_container)
    ViewGroup btn_wheel_container;
    @BindView(R.id.anim_container)
    View anim_container;

    @BindViews({R.id.wheel_view1, R.id.wheel_view2, R.id.wheel_view3})
    WheelView[] wheel_views;
    /**
     * Wheel item lists in wheel order: days (filled by loadPreviewData), hours and minutes.
     */
    final List[] wheelItems = new List[]{new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>()};

    /**
     * Any wheel change recomputes the shown time, which can also snap the wheels back to the
     * current time.
     */
    private OnItemSelectedListener wheelSelectListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelView wheelView, int i) {
            refreshTimeText();
        }
    };
    private final Context context;
    /**
     * Decides how collapseAndDismiss closes the dialog after a successful booking.
     */
    private final boolean standalone;

    public CastPreviewDialog(@NonNull Context context) {
        this(context, false);
    }

    public CastPreviewDialog(@NonNull Context context, boolean standalone) {
        super(context, R.style.Translucent_BottomSlideDialog_NoPaddingBottom);
        this.context = context;
        this.standalone = standalone;
        // Registered before loadPreviewData, so an OperateHolder event can still supply the data
        // when nothing is cached yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WindowInsetsHelper.setLightStatusBars(getWindow(), false);
        setContentView(R.layout.cast_preview_dialog);
        ButterKnife.bind(this);
        // There is one entry per hour and per minute, so a wheel index equals the hour or minute
        // value that getSelectedCalendar adds.
        final int maxHours = 24;
        for (int i = 0; i < maxHours; ++i) {
            wheelItems[1].add(String.valueOf(i) + context.getString(R.string.forecast_hour));
        }
        final int maxMin = 60;
        for (int i = 0; i < maxMin; ++i) {
            wheelItems[2].add(String.valueOf(i) + context.getString(R.string.forecast_min));
        }
        for (int i = 0; i < wheel_views.length; i++) {
            ListWheelAdapter adapter = new ListWheelAdapter();
            adapter.setItems(wheelItems[i]);
            wheel_views[i].setTextColorCenter(0xffffffff);
            wheel_views[i].setTextColorOut(0xff8c8c91);
            wheel_views[i].setCyclic(false);
            wheel_views[i].setAdapter(adapter);
            wheel_views[i].setOnItemSelectedListener(wheelSelectListener);
        }
        // For iv_close this replaces the ClickGuard listener installed by ButterKnife.bind; btn_ok
        // gets its only click listener here.
        btn_ok.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Stays hidden until loadPreviewData knows whether the button saves or withdraws.
        btn_ok.setVisibility(View.INVISIBLE);
        loadPreviewData();
    }

    /**
     * A tap on the root view dismisses the dialog.
     */
    @OnClick({R.id.root})
    public void onClickOutside() {
        dismiss();
    }

    // Shrinks the animated container to zero height, then dismisses the dialog.
    private void collapseAndDismiss() {
        if (closing) {
            return;
        }
        // The start height is read once, and each step interpolates from it down to zero.
        final int h = anim_container.getHeight();

        ViewGroup.LayoutParams layoutParams = anim_container.getLayoutParams();
        // The collapse runs while this timer, built with 500, reports isRunning, and its progress
        // drives the height.
        final AnimationTimer animationTimer = new AnimationTimer(500);
        animationTimer.restart();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Clears any extra pending copy, so only one chain of 20 ms steps runs.
                StreamingApplication.mainHandler.removeCallbacks(this);
                if (!animationTimer.isRunning()) {
                    layoutParams.height = 0;
                    anim_container.setLayoutParams(layoutParams);

                    // In standalone mode the dialog waits 2000 ms and plays an exit animation
                    // before dismissing; otherwise it is dismissed after 500 ms.
                    if (standalone) {
                        root_view.postDelayed(() -> {
                            startDismissAnimation();
                        }, 2000);
                    } else {
                        closing = false;
                        anim_container.postDelayed(this::dismissDialog, 500);
                    }

                } else {
                    // The shrink is linear: with h = 300 and progress 0.5, the height becomes 300
                    // + (-300 × 0.5) = 150.
                    int deltaY = 0 - h;
                    float percent = animationTimer.getProgress();
                    layoutParams.height = (int) (h + deltaY * percent);
                    anim_container.setLayoutParams(layoutParams);
                    StreamingApplication.mainHandler.postDelayed(this, 20);
                }
            }

            private void startDismissAnimation() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.cast_prew_dialog_anim2);
                // Fill-after holds the last animation frame, so the view does not snap back before
                // dismiss runs.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                root_view.startAnimation(animation);
            }

            private void dismissDialog() {
                dismiss();
            }
        };
        StreamingApplication.mainHandler.post(r);
    }

    /**
     * When this is true, cancel and dismiss return without closing.
     */
    private boolean closing = false;

    public void cancel() {
        if (closing) {
            return;
        }

        // Dialog.cancel also dismisses the dialog, which runs the dismiss override below.
        super.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    public void dismiss() {
        if (closing) {
            return;
        }

        // Returns early when the dialog is not showing, so the EventBus registration is only
        // dropped on a real dismiss; show registers it again.
        if (!isShowing()) {
            return;
        }
        if (context == null) return;
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Counts from local midnight of selectedTime, adding days × 86400000, hours × 3600000 and
     * minutes × 60000 ms. If the result falls before selectedTime, the wheels move to day 0 and
     * selectedTime's hour and minute, and that moment is returned. For example, with selectedTime
     * at 14:30, day 0 at 09:00 is earlier and snaps to today 14:30, while day 1 at 09:00 gives
     * 09:00 tomorrow.
     */
    private Calendar getSelectedCalendar() {
        int day = wheel_views[0].getCurrentItem();
        int hour = wheel_views[1].getCurrentItem();
        int min = wheel_views[2].getCurrentItem();
        Context context = getContext();
        long cts = selectedTime;
        Calendar nextPreviewDate = Calendar.getInstance();
        nextPreviewDate.setTimeInMillis(cts);
        nextPreviewDate.set(Calendar.HOUR_OF_DAY, 0);
        nextPreviewDate.set(Calendar.MINUTE, 0);
        nextPreviewDate.set(Calendar.SECOND, 0);
        long nextPreviewTime = nextPreviewDate.getTimeInMillis() + 86400 * 1000L * day + 3600 * 1000L * hour + 60 * 1000L * min;
        if (nextPreviewTime < selectedTime) {
            nextPreviewDate.setTimeInMillis(selectedTime);
            hour = nextPreviewDate.get(Calendar.HOUR_OF_DAY);
            min = nextPreviewDate.get(Calendar.MINUTE);
            wheel_views[1].setCurrentItem(hour);
            wheel_views[2].setCurrentItem(min);
            wheel_views[0].setCurrentItem(0);
        } else {
            nextPreviewDate.setTimeInMillis(nextPreviewTime);
        }
        return nextPreviewDate;
    }

    @Override
    @OnClick({R.id.iv_info, R.id.iv_rule, R.id.iv_close})
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.iv_info == vId || R.id.iv_rule == vId) {
            toggleRuleView();
        } else if (R.id.iv_close == vId) {
            dismiss();
        } else if (R.id.btn_ok == vId) {
            // Nothing happens until preview data has loaded, or while a create or withdraw request
            // is in flight.
            if (previewData == null) return;
            if (submitting) return;
            // With an active preview the button acts as the withdraw button, so it asks for
            // confirmation before cancelling the preview.
            if (LivePreviewManager.getInstance().hasActivePreview()) {
                new AlertDialog.Builder(context)
                    .setTitle(R.string.forecast_title)
                    .setMessage(R.string.forecast_withdraw)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitting = true;
                            LivePreviewManager.getInstance().cancelPreview(new SimpleSubscriber<JavaBaseResponse>(null) {
                                @Override
                                public void onError(Throwable e) {
                                    submitting = false;
                                    new ToastUtils(getContext(), R.string.op_failed).show();
                                }

                                @Override
                                public void onNext(JavaBaseResponse javaBaseResponse) {
                                    super.onNext(javaBaseResponse);
                                    submitting = false;
                                    // Both the dialog's copy and the manager's cached copy are
                                    // marked disabled; the try swallows failures such as the cache
                                    // returning null.
                                    previewData.appointment.enabled = 0;
                                    try {
                                        LivePreviewResponse.LivePreviewData pp = LivePreviewManager.getInstance().fetchPreview(false);
                                        pp.appointment.enabled = 0;
                                    }catch (Exception e){}
                                    // Shows the save button and the wheels again.
                                    updateButtons(false);
                                }
                            });
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            } else {
                // This local shadows the field and holds the chosen moment in epoch milliseconds.
                long selectedTime = getSelectedCalendar().getTimeInMillis();
                submitting = true;
                LivePreviewManager.getInstance().createPreview(selectedTime, new SimpleSubscriber<JavaBaseResponse>(null) {
                    @Override
                    public void onError(Throwable e) {
                        submitting = false;
                        new ToastUtils(getContext(), R.string.op_failed).show();
                    }

                    @Override
                    public void onNext(JavaBaseResponse javaBaseResponse) {
                        super.onNext(javaBaseResponse);
                        submitting = false;
                        Logger2.tag("").debug("createLivePreview: " + javaBaseResponse.toString());
                        // For errorCode 200650 the expired toast is shown and the dialog stays
                        // open; any other code is handled as success.
                        if (javaBaseResponse.errorCode == 200650) {
                            new ToastUtils(getContext(), R.string.forecast_expired).show();
                        } else {
                            AnalyticsTracker.trackBasicEvent("ive_order_button", 0, 0, "", "", selectedTime, "");
                            LivePreviewManager.getInstance().fetchPreview(true);
                            collapseAndDismiss();
                        }
                    }
                });
            }
        }
    }

    private boolean ruleShown() {
        return rule_container.getVisibility() == View.VISIBLE;
    }

    /**
     * Swaps the rules panel and the main view with fade animations, taking the direction from the
     * rules panel's current visibility.
     */
    private void toggleRuleView() {
        boolean ruleShown = ruleShown();
        View viewToHide = ruleShown ? rule_container : root_view;
        View viewToShow = !ruleShown ? rule_container : root_view;
        viewToHide.clearAnimation();
        viewToShow.clearAnimation();
        Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        Animation show = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        viewToHide.startAnimation(hide);
        viewToShow.startAnimation(show);
        viewToHide.setVisibility(View.GONE);
        viewToShow.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperateHolder holder) {
        // Only fills in missing data: once previewData is set, later events are ignored, and only
        // holder.value 1 carries the data.
        if (previewData != null) return;
        if (holder.value == 1) {
            previewData = holder.operateData;
            loadPreviewData();
        }
    }

    /**
     * Registers again because dismiss unregisters, so a dismissed dialog that is shown again still
     * receives events.
     */
    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private LivePreviewResponse.LivePreviewData previewData;
    private boolean submitting = false;

    /**
     * An active preview turns the button into withdraw and hides the wheels; otherwise the button
     * is save and the wheels are shown.
     */
    private void updateButtons(boolean hasActivePreview) {
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setText(hasActivePreview ? R.string.forecast_withdraw1 : R.string.forecast_save);
        btn_wheel_container.setVisibility(hasActivePreview ? View.GONE : View.VISIBLE);
    }

    private void loadPreviewData() {
        // Without cached data, both the button and the wheels stay hidden until onEvent delivers
        // data.
        if (previewData == null) {
            previewData = LivePreviewManager.getInstance().fetchPreview(false);
            if (previewData == null) {
                btn_ok.setVisibility(View.INVISIBLE);
                btn_wheel_container.setVisibility(View.INVISIBLE);
                return;
            }
        }
        LivePreviewManager.getInstance().fetchPreview(true);
        final boolean hasActivePreview = LivePreviewManager.getInstance().hasActivePreview();
        updateButtons(hasActivePreview);
        Context context = getContext();
        Calendar nextPreviewDate = Calendar.getInstance();
        // The day labels and the wheel lower bound come from previewData.currentTime, not from the
        // device clock.
        long cts = previewData.currentTime;
        selectedTime = cts;
        List dayItems = wheelItems[0];
        dayItems.clear();
        final int maxDays = 10;

        // Builds ten labels: today, tomorrow, then month/day for each later day, stepping 86400000
        // ms each time. Calendar.MONTH counts from 0, hence month + 1.
        for (int i = 0; i < maxDays; ++i) {
            nextPreviewDate.setTimeInMillis(cts);
            if (i == 0) {
                dayItems.add(context.getString(R.string.forecast_today));
            } else if (i == 1) {
                dayItems.add(context.getString(R.string.forecast_tomorrow));
            } else {
                int month = nextPreviewDate.get(Calendar.MONTH);
                int day = nextPreviewDate.get(Calendar.DATE);
                dayItems.add(String.format("%d/%d", month + 1, day));
            }
            cts += 86400 * 1000L;
        }
        int day, hour, min;
        // With no active preview, the wheels default to the current hour and minute on day index
        // 1, which is the same time tomorrow.
        if (!hasActivePreview) {
            nextPreviewDate.setTimeInMillis(selectedTime);
            hour = nextPreviewDate.get(Calendar.HOUR_OF_DAY);
            min = nextPreviewDate.get(Calendar.MINUTE);

            wheel_views[1].setCurrentItem(hour);
            wheel_views[2].setCurrentItem(min);
            wheel_views[0].setCurrentItem(1);
        } else  {
            long target = previewData.appointment.appointmentTime;
            // An appointment time already behind the current time falls back to the same tomorrow
            // default.
            if (selectedTime > target) {
                nextPreviewDate.setTimeInMillis(selectedTime);
                hour = nextPreviewDate.get(Calendar.HOUR_OF_DAY);
                min = nextPreviewDate.get(Calendar.MINUTE);
                wheel_views[1].setCurrentItem(hour);
                wheel_views[2].setCurrentItem(min);
                LivePreviewManager.logPreviewTime("bad time 1", selectedTime);
                LivePreviewManager.logPreviewTime("bad time 1", this.previewData.appointment.appointmentTime);
                wheel_views[0].setCurrentItem(1);
            } else {
                nextPreviewDate.setTimeInMillis(target);
                hour = nextPreviewDate.get(Calendar.HOUR_OF_DAY);
                min = nextPreviewDate.get(Calendar.MINUTE);
                wheel_views[1].setCurrentItem(hour);
                wheel_views[2].setCurrentItem(min);
                // The day index is the day count between now and the appointment, capped at the
                // last label (index 9).
                day = AppUtils.daysBetween(selectedTime, previewData.appointment.appointmentTime);
                int count = wheel_views[0].getAdapter().getItemsCount();
                if (day >= count) {
                    wheel_views[0].setCurrentItem(count - 1);
                } else {
                    wheel_views[0].setCurrentItem(day);
                }
            }
        }
        // Clamps any index past the end of its list to the last item, then confirms each wheel's
        // selection.
        for (int i = 0; i < wheel_views.length; ++i) {
            List items = wheelItems[i];
            if (wheel_views[i].getCurrentItem() >= items.size()) {
                wheel_views[i].setCurrentItem(items.size() - 1);
            }
            wheel_views[i].confirmSelection();
        }
        refreshTimeText();
    }

    private void refreshTimeText() {
        // This goes through getSelectedCalendar, so a choice earlier than now snaps the wheels
        // before the text is written; hour 9 and minute 5 show as 09:05.
        Calendar nextPreviewDate = getSelectedCalendar();
        LivePreviewManager.setDateText(tv_date, nextPreviewDate);
        int hour = nextPreviewDate.get(Calendar.HOUR_OF_DAY);
        int min = nextPreviewDate.get(Calendar.MINUTE);
        tv_time.setText(String.format("%02d:%02d", hour, min));
    }
}
