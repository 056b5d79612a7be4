/*
 * Shows one prop in a RecyclerView grid and handles taps on it. bind fills in the icon, title and
 * count, plus an expiry badge: a live countdown for type 2 and a day count for other types. A tap
 * posts a PushData event on EventBus for most types, but types 3 and 4 toggle a border and record
 * the choice in a selection map shared with the adapter. While attached, the holder is registered
 * on EventBus, so a PropUsedEvent for its prop lowers the count and redraws the item; detaching
 * unregisters it and stops the countdown.
 */
package chat.meme.inke.prop;

import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.page.adapter.OnGiftCheckChangeListener;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.GridBorderView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prop.PropGiftItem;
import propgift.PushData;

import toast.ToastUtils;

public class PropViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private final static String TAG = PropViewHolder.class.getSimpleName();
    private final TextView titleView;
    private final TextView countView;
    private final TextView badgeView;
    private final SimpleDraweeView iconView;
    private final RecyclerView.Adapter adapter;
    private IProp prop;
    protected int position;
    protected final GridBorderView borderView;
    /**
     * Checked flags keyed by adapter position and shared across holders; when null, selection is
     * neither shown nor stored.
     */
    private final SparseBooleanArray selectedStates;
    private final OnGiftCheckChangeListener checkListener;
    private CountDownTimer countDownTimer;
    private int count;

    public PropViewHolder(View itemView, RecyclerView.Adapter adapter, SparseBooleanArray selectedStates,
                          OnGiftCheckChangeListener listener) {
        super(itemView);
        // Detaching cancels the countdown, so re-attaching restarts the badge from the current
        // time; the cast holds because prop is only set from bind's IGiftItem argument.
        itemView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                PropViewHolder.this.onViewAttachedToWindow();
                if (prop != null) {
                    showRemainingTime((IGiftItem) prop);
                }
            }
  
            @Override
            public void onWindowDetached() {
                PropViewHolder.this.onViewDetachedFromWindow();
            }
        });
        this.adapter = adapter;
        this.selectedStates = selectedStates;
        this.checkListener = listener;
        this.iconView = itemView.findViewById(R.id.prop_iv);
        this.titleView = itemView.findViewById(R.id.prop_tv);
        this.countView = itemView.findViewById(R.id.prop_count_tv);
        this.badgeView = itemView.findViewById(R.id.prop_badge);
        this.borderView = itemView.findViewById(R.id.gift_border);
        itemView.setOnClickListener(this);
    }

    private void showRemainingTime(IGiftItem data) {
        // a recycled holder must not keep the previous item's countdown running
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A type 2 end time is in seconds; it is scaled to milliseconds and passed through
        // toRelativeTime before now is subtracted. Each one-second tick shows the whole seconds
        // left, e.g. 90,500 ms gives 90. A non-positive duration makes the timer finish at once
        // and show 00:00.
        if (data.getPropType() == 2) {
            long millisInFuture = RtmRoomManager.toRelativeTime(data.getEndTime()*1000) - System.currentTimeMillis();
            badgeView.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long l) {
                    String tv = DateUtils2.formatMinutesSeconds(l / 1000);
                    badgeView.setText(tv);
                }
                @Override
                public void onFinish() {
                    badgeView.setText("00:00");
                }
            };
            countDownTimer.start();
        } else {
            // Other types: seconds until the end, converted to whole days, e.g. 200,000 s is 2
            // days; an end time already passed leaves day at 0 and shows the time_th text.
            long diff = data.getEndTime() - System.currentTimeMillis() / 1000;
            int day = 0;
            if (diff > 0) {
                day = (int) TimeUnit.SECONDS.toDays(diff);
            }
            if (day < 0) {
                return;
            }
            // Above 1825 days the badge is hidden.
            badgeView.setVisibility(day > 1825 ? View.GONE : View.VISIBLE);
            String timeText = (day == 0) ? itemView.getResources().getString(R.string.time_th)
                    : itemView.getResources().getString(R.string.remaining_th, String.valueOf(day));
            badgeView.setText(timeText);
        }
    }

    public void bind(IGiftItem data, int position) {
        // Registering here too covers a holder bound while already attached; the isRegistered
        // check makes repeat calls harmless.
        onViewAttachedToWindow();
        this.prop = data;
        this.position = position;
        ImageLoader.with(iconView).load(data.getShowUrl());
        this.titleView.setText(data.getTitle());
        // Type 2 shows the bare number, other types an x prefix, e.g. x3.
        if (data.getPropType() == 2) {
            this.countView.setText(data.getCount() + "");
        } else {
            this.countView.setText("x" + data.getCount());
        }
        // count is the value onClick puts into PushData.
        this.count = data.getCount();
        showRemainingTime(data);
        this.badgeView.setBackgroundResource(R.drawable.bg_corner_4dp_ffc91a);
        // A position missing from the map reads as unchecked.
        if (selectedStates != null) {
            this.borderView.setChecked(isChecked());
        }
    }

    /**
     * Applies an outside selection only once a prop is bound and only when it differs, keeping the
     * border and the map in step.
     */
    public void updateSelection(boolean bordered) {
        if (borderView != null && selectedStates != null && prop != null) {
            if (isChecked() != bordered) {
                borderView.setChecked(bordered);
                selectedStates.put(position, borderView.isChecked());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Type 2: an ended prop shows an expired toast instead of being sent; the check compares
        // the raw end seconds with now.
        if (prop.getPropType() == 2) {
            long diff = prop.getEndTime() - System.currentTimeMillis() / 1000;
            if (diff <= 0) {
                ToastUtils.makeText(StreamingApplication.getInstance2(),
                        StreamingApplication.getInstance2().getResources().getString(R.string.goldenegg_bag_expired), Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(new PushData(prop.getId(),
                        prop.getCode(), prop.getPropType(), count));
            }
        } else if (prop.getPropType() == 3 || prop.getPropType() == 4) {
            // Types 3 and 4 toggle selection, and the listener gets the item when it is checked
            // and null when it is unchecked. Without a selection map the border still flips, but
            // nothing is stored or reported.
            borderView.setChecked(!borderView.isChecked());
            if (selectedStates != null) {
                selectedStates.put(position, borderView.isChecked());
                if (checkListener != null) {
                    IGiftItem out = borderView.isChecked() ? (IGiftItem) prop : null;
                    checkListener.onCheckChanged(out);
                } else {
                    Log.e("BaseVh", "onGiftChecked: mOnGiftCheckChangeListener not set!");
                }
            }
        } else {
            // Every other type is sent on each tap, with no expiry check.
            EventBus.getDefault().post(new PushData(prop.getId(),
                    prop.getCode(), prop.getPropType(), count));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPropUsed(PropUsedEvent e) {
        // Only a PropGiftItem with the same id is decremented; notifyItemChanged rebinds the row,
        // which refreshes the count label and the stored count.
        if (prop instanceof PropGiftItem && e.propId == prop.getId()) {
            ((PropGiftItem) prop).setCount(((PropGiftItem) prop).getCount() - 1);
            if (adapter != null) {
                adapter.notifyItemChanged(getAdapterPosition());
            }
        }
    }

    public void onViewAttachedToWindow() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onViewDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected final boolean isChecked() {
        // Callers must check selectedStates for null first; SparseBooleanArray returns false for
        // an absent key.
        return selectedStates.get(position);
    }
}
