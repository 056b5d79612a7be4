/*
 * Binds one entry of a schedule timeline: a dot, a connector line above it, the time window, the
 * bonus amount and a status label. bindItem styles the row by the entry's countdown status and
 * subscription flag, formats the begin and end values into a time range, and installs a click
 * handler on the status label. Tapping that label for a not-started, unsubscribed entry posts the
 * entity on the default EventBus; every other tap does nothing.
 */
package chat.meme.inke.answer.view.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.state.CountdownState;
import app.state.SubscribeState;

import chat.meme.inke.answer.model.entity.ContextEntity.ContextInfoEntity;
import chat.meme.inke.answer.viewModel.AnswerMainModel;

import com.chika.live.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ScheduleHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.schedule_radio)
    AppCompatImageView scheduleRadio;
    @BindView(R.id.schedule_line_top)
    View scheduleLineTop;
    @BindView(R.id.schedule_time)
    AppCompatTextView scheduleTime;
    @BindView(R.id.schedule_money)
    AppCompatTextView scheduleMoney;
    @BindView(R.id.schedule_status)
    AppCompatTextView scheduleStatus;
    private final Context context;

    public ScheduleHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Takes epoch milliseconds and gives the start as MM.dd HH:mm, then a dash, then the end as
     * HH:mm, all in the device's default time zone. For example, a start at 20:00 and an end at
     * 20:30 give the start's month and day followed by 20:00-20:30. The end's date is not shown,
     * so a range past midnight shows only the end's clock time.
     */
    private String formatTimeRange(Context context, long startTime, long endTime) {
        // Locale.ENGLISH keeps the digits Latin whatever the device language is.
        SimpleDateFormat startDateFormat = new SimpleDateFormat("MM" + "." + "dd HH:mm", Locale.ENGLISH);
        SimpleDateFormat endDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String endTimeStr = endDateFormat.format(new Date(endTime));
        String startTimesStr = startDateFormat.format(new Date(startTime));
        return startTimesStr + "-" + endTimeStr;
    }

    public void bindItem(List<ContextInfoEntity> infoEntities, int position) {
        // The first row has nothing above it, so its connector is hidden. The explicit VISIBLE for
        // later rows resets holders recycled from position 0.
        if (position == 0) {
            scheduleLineTop.setVisibility(View.GONE);
        } else {
            scheduleLineTop.setVisibility(View.VISIBLE);
        }
        ContextInfoEntity infoEntity = infoEntities.get(position);
        // Not-started entries get color_dadae3 text and the plain dot; the label shows
        // dati_reserved with an outlined background when subscribed, and dati_order with a filled
        // one otherwise.
        if (infoEntity.getStatus() == CountdownState.NOT_START.getCode()) {
            if (SubscribeState.isSubscribed(infoEntity.getIsSub())) {
                scheduleStatus.setTextColor(context.getResources().getColor(R.color.color_6e4ed9));
                scheduleStatus.setText(context.getResources().getString(R.string.dati_reserved));
                scheduleStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_12dp_slide_6e4ed9));
            } else {
                scheduleStatus.setTextColor(context.getResources().getColor(R.color.white));
                scheduleStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_12dp_6e4ed9));
                scheduleStatus.setText(context.getResources().getString(R.string.dati_order));
            }
            scheduleTime.setTextColor(context.getResources().getColor(R.color.color_dadae3));
            scheduleMoney.setTextColor(context.getResources().getColor(R.color.color_dadae3));
            scheduleRadio.setImageDrawable(context.getResources().getDrawable(R.drawable.home_ic_dot));
        } else if (infoEntity.getStatus() == CountdownState.START.getCode()) {
            scheduleTime.setTextColor(context.getResources().getColor(R.color.color_6e4ed9));
            scheduleMoney.setTextColor(context.getResources().getColor(R.color.color_6e4ed9));
            scheduleStatus.setBackground(null);
            scheduleStatus.setTextColor(context.getResources().getColor(R.color.color_6e4ed9));
            scheduleStatus.setText(context.getResources().getString(R.string.dati_pending));
            scheduleRadio.setImageDrawable(context.getResources().getDrawable(R.drawable.home_ic_dot_select));
        }
        // Begin and end are treated as seconds and multiplied into milliseconds; the L suffix
        // makes the product a long, so large second values do not overflow int.
        scheduleTime.setText(formatTimeRange(context, infoEntity.getBegin() * 1000L, infoEntity.getEnd() * 1000L));
        // The static currency symbol is read at bind time, so a symbol set later appears only once
        // the row is bound again.
        scheduleMoney.setText(AnswerMainModel.currencySymbol + " " + infoEntity.getBonus());
        scheduleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status and subscription are read from the entity when the tap happens, not when
                // the row was bound.
                if (infoEntity.getStatus() == CountdownState.NOT_START.getCode()) {
                    if (SubscribeState.isSubscribed(infoEntity.getIsSub())) {
                        return;
                    } else {
                        // The entity itself is the event, so subscribers receive it by its
                        // ContextInfoEntity type.
                        EventBus.getDefault().post(infoEntity);
                    }
                }
            }
        });
    }
}
