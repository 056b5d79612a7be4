/*
 * Shows a strip of upcoming days and, under it, the scheduled live casts for the selected day,
 * split into casts of followed users and recommended ones. onRefresh fetches the preview list on
 * an IO thread and converts times to milliseconds. It groups appointments by days from the
 * server's current time, pads offsets 0 to 9 with empty days, sorts by time and hands the result
 * to populateDays. populateDays rebinds the strip and restores the selection by day offset.
 * selectDay highlights a day and refreshes the adapter, which reads everything from selectedDay.
 * Each refresh reschedules a reload two minutes later on the shared main handler until the
 * fragment is hidden or destroyed, and guest mode skips loading.
 */
package chat.meme.inke.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appointment.response.AppointmentResponse;

import app.liveopen.router.LiveOpenRouter;

import app.tourist.TouristManager;

public class FollowedCastPreviewFragment extends LazyFragment implements View.OnClickListener, OnRefreshListener {
    private ViewGroup weekContainer;
    private ListView listView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private List<Day> days;
    private Day selectedDay = null;
    /**
     * Server current time in milliseconds from the last load; offline casts scheduled before it
     * are shown as late.
     */
    private long baseTime;
    private int selectedColor;
    private int normalColor;

    /**
     * Rows list all followed casts of selectedDay, then all recommended ones; e.g. with 2 followed
     * and 3 recommended, positions 0-1 are followed and position 3 maps to recommended index 1.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            // Counting also toggles the empty view, so the empty state follows every adapter
            // refresh.
            int count = selectedDay == null ? 0 : selectedDay.followedCasts.size() + selectedDay.recommendedCasts.size();

            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            if (position >= selectedDay.followedCasts.size()) {
                return selectedDay.recommendedCasts.get(position - selectedDay.followedCasts.size());
            } else {
                return selectedDay.followedCasts.get(position);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.pre_cast_list_item, null);
                CastViewHolder holder = new CastViewHolder(convertView);
                convertView.setTag(holder);
            }

            final CastViewHolder holder = (CastViewHolder) convertView.getTag();
            final AppointmentResponse.Appointment item = (AppointmentResponse.Appointment) getItem(position);

            // A section header appears on the first row of each group: position 0 for followed and
            // position followedCasts.size() for recommended, e.g. 0 and 2 with two followed casts.
            // With no followed casts both tests hit position 0, which gets the recommended title.
            if (position == 0 || position == selectedDay.followedCasts.size()) {
                holder.titleContainer.setVisibility(View.VISIBLE);
                if (selectedDay.followedCasts.isEmpty()) {
                    holder.titleView.setText(R.string.forecast_recommend);
                } else {
                    holder.titleView.setText(position == 0 ? R.string.forecast_follow : R.string.forecast_recommend);
                }
            } else {
                holder.titleContainer.setVisibility(View.GONE);
            }

            // Followed rows never show the add button; recommended rows of users already followed
            // keep its space as INVISIBLE, so rows stay aligned.
            if (position < selectedDay.followedCasts.size()) {
                holder.addIcon.setVisibility(View.GONE);
            } else {
                if (PersonalInfoHandler.isFollowing(item.uid)) {
                    holder.addIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.addIcon.setVisibility(View.VISIBLE);
                    holder.addIcon.setOnClickListener(v -> onFollowClick(holder, item, v));
                }
            }

            holder.nameView.setText(item.nick);

            ImageLoader.with(holder.portraitView).load(item.portrait);
            // Offline casts show a text status with no click on the status area; live ones show
            // the live tag image instead.
            if (!item.online) {
                holder.statusImage.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusContainer.setOnClickListener(null);
                // Both values are in milliseconds once onRefresh has converted them.
                if (item.appointmentTime < baseTime) {
                    holder.statusView.setText(R.string.forecast_late);
                } else {
                    holder.statusView.setText(null);
                }
                holder.statusView.setTypeface(Typeface.DEFAULT);
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.statusImage.setVisibility(View.VISIBLE);

                ImageLoader.with(holder.statusImage).loadResource(R.drawable.dt_tag_live_pink);
            }

            holder.itemView.setOnClickListener(v -> onItemClick(item, v));

            // Formats the appointment as 24-hour HH:mm in the device's time zone, e.g. 9:05 shows
            // as 09:05.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(item.appointmentTime);
            int minute = instance.get(Calendar.MINUTE);
            int hour = instance.get(Calendar.HOUR_OF_DAY);

            holder.timeView.setText(String.format("%02d:%02d", hour, minute));

            return convertView;
        }

        private void onFollowClick(CastViewHolder holder, AppointmentResponse.Appointment item, View v) {
            // The button and list stay disabled until the follow result arrives, so the same row
            // cannot be followed twice at once.
            holder.addIcon.setEnabled(false);
            listView.setEnabled(false);
            // Captures the day so a result that arrives after the user switched days or after a
            // reload is ignored.
            final Day day = selectedDay;
            String entrance = "order";
            PersonalInfoHandler.follow(item.uid, new PersonalInfoHandler.FollowListener() {
                @Override
                public void onActionResult(FollowAnimView followSuccessView, boolean success) {
                    listView.setEnabled(true);
                    holder.addIcon.setEnabled(true);
                    if (success) {
                        if (day == null || day != selectedDay) {
                            return;
                        }

                        // Moves the cast into the followed group before the first followed cast
                        // scheduled later; e.g. with followed casts at 10:00 and 12:00, a new one
                        // at 11:00 goes to index 1, and if none is later it goes last.
                        day.recommendedCasts.remove(item);
                        boolean added = false;
                        for (int i = 0; i < day.followedCasts.size(); i++) {
                            if (day.followedCasts.get(i).appointmentTime > item.appointmentTime) {
                                day.followedCasts.add(i, item);
                                added = true;
                                break;
                            }
                        }

                        if (!added) {
                            day.followedCasts.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }, entrance, null);
        }

        private void onItemClick(AppointmentResponse.Appointment item, View v) {
            // Offline casts open the caster's user info screen; live ones open the stream.
            if (!item.online) {
                GeneralUserInfoActivity.start(getActivity(), item.uid);
            } else {
                LiveOpenRouter.openStream(getActivity(), item.uid, 1005, 0L);
            }
        }
    };

    /**
     * Reload posted by onRefresh; it does nothing once the host activity is gone or finishing.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = FollowedCastPreviewFragment.this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                FollowedCastPreviewFragment.this.onRefresh2();
            }
        }
    };

    /**
     * Binds the days list onto the strip, reusing existing child views and inflating more as
     * needed; returns early when there is no live activity.
     */
    private void populateDays() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int dayCount = days == null ? 0 : days.size();
        Calendar instance = Calendar.getInstance();

        int i = 0;
        for (; i < dayCount; i++) {
            View dayView;

            if (i >= weekContainer.getChildCount()) {
                dayView = View.inflate(getActivity(), R.layout.pre_cast_day_item, null);
                // The holder constructor stores itself as the view's tag, which is how it is read
                // back just below.
                new DayViewHolder(dayView);
                weekContainer.addView(dayView);
            } else {
                dayView = weekContainer.getChildAt(i);
            }

            DayViewHolder holder = (DayViewHolder) dayView.getTag();
            holder.itemView.setOnClickListener(this);

            // Day and holder are linked both ways so selectDay can recolor the holder and clicks
            // can find the day.
            final Day day = this.days.get(i);
            holder.day = day;
            day.holder = holder;
            instance.setTimeInMillis(day.timestamp);
            int month = instance.get(Calendar.MONTH) + 1;
            int date = instance.get(Calendar.DAY_OF_MONTH);

            holder.dateView.setTextColor(normalColor);
            holder.weekDayView.setTextColor(normalColor);

            String weekdayName = instance.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            // Offsets 0 and 1 show today and tomorrow; later days show month/day, e.g. 3/14, with
            // 1 added because Calendar months start at 0.
            if (day.dayOffset == 0) {
                holder.dateView.setText(R.string.forecast_today);
            } else if (day.dayOffset == 1) {
                holder.dateView.setText(R.string.forecast_tomorrow);
            } else {
                holder.dateView.setText(String.format("%d/%d", month, date));
            }

            holder.weekDayView.setText(weekdayName);
        }

        // Drop day views left over from a longer previous list
        while (i < weekContainer.getChildCount()) {
            weekContainer.removeViewAt(i);
        }

        // After a reload the old Day objects are replaced, so the selection is restored by
        // matching dayOffset, falling back to the first day.
        if (selectedDay != null) {
            Day tmp = null;

            int dayOffset = selectedDay.dayOffset;
            for (Day day : days) {
                if (day.dayOffset == dayOffset) {
                    tmp = day;
                }
            }

            // Clearing first stops selectDay from recoloring the old Day's holder, which the loop
            // above may have rebound to another day and already reset to the normal color.
            selectedDay = null;
            selectDay(tmp == null ? (days == null || days.isEmpty() ? null : days.get(0)) : tmp);
        } else {
            selectDay(days == null || days.isEmpty() ? null : days.get(0));
        }
    }

    /**
     * Unhighlights the previous day, highlights the new one and redraws the list; selecting the
     * current day again does nothing.
     */
    private void selectDay(Day day) {
        if (day == selectedDay) {
            return;
        }

        if (selectedDay != null) {
            selectedDay.holder.dateView.setTextColor(normalColor);
            selectedDay.holder.weekDayView.setTextColor(normalColor);
        }

        selectedDay = day;

        selectedDay.holder.dateView.setTextColor(selectedColor);
        selectedDay.holder.weekDayView.setTextColor(selectedColor);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        super.initData();

        onRefresh2();
    }

    @Override
    protected void initView(View view) {
        weekContainer = view.findViewById(R.id.week_container);
        listView = view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // Only pull-to-refresh is used; load-more is off because one response carries the whole
        // preview list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(this);

        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh2() {
        if (TouristManager.getInstance().isGuestMode()) {
            return;
        }
        onRefresh(refreshLayout);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof DayViewHolder) {
            DayViewHolder holder = (DayViewHolder) tag;
            selectDay(holder.day);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the pending reload so it cannot fire after the fragment is destroyed.
        StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A hidden tab stops polling; showing it again reloads at once and restarts the two-minute
        // cycle.
        if (hidden) {
            StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
        } else {
            onRefresh2();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pre_cast_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (this.refreshLayout == null) {
            return;
        }

        if (TouristManager.getInstance().isGuestMode()) {
            return;
        }

        // Starts the header animation when the reload did not come from a user pull.
        if (this.refreshLayout.getState() != RefreshState.Refreshing) {
            this.refreshLayout.autoRefresh();
        }

        // Removing first keeps at most one pending reload; 120000 ms is two minutes.
        StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
        StreamingApplication.mainHandler.postDelayed(refreshRunnable, 120000L);

        ConfigClient.getInstance().getLivePreviewList().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new OldResponseSubscriber<AppointmentResponse>() {
            @Override
            public void onResponseSucceed(AppointmentResponse pojo) {
                super.onResponseSucceed(pojo);
                if (FollowedCastPreviewFragment.this.isDetached()) {
                    return;
                }
                if (FollowedCastPreviewFragment.this.refreshLayout != null) {
                    FollowedCastPreviewFragment.this.refreshLayout.finishRefresh();
                }

                if (pojo == null || pojo.data == null) {
                    return;
                }

                // Converted to milliseconds for Calendar and the day arithmetic below; each
                // appointment time is converted the same way in the loop.
                pojo.data.currTime *= 1000;

                Map<Integer, Day> tmp = new LinkedHashMap<>();

                // Walks the followed map, then the recommended map; the identity check against
                // appointmentList decides which list of the day each item joins.
                Map[] maps = new Map[]{pojo.data.appointmentList, pojo.data.appointmentRecommendList};
                for (int i = 0; i < 2; i++) {
                    Map<String, AppointmentResponse.Appointment> map = maps[i];
                    for (AppointmentResponse.Appointment item : map.values()) {
                        item.appointmentTime *= 1000;
                        // Days from the server time to the appointment; appointments with a
                        // negative result are left out.
                        int days = AppUtils.daysBetween(pojo.data.currTime, item.appointmentTime);
                        if (days < 0) {
                            continue;
                        }

                        Day day = tmp.get(days);
                        if (day == null) {
                            // The first appointment seen for an offset sets that day's timestamp,
                            // which drives sorting and the displayed date.
                            day = new Day(item.appointmentTime, days);
                            tmp.put(days, day);
                        }

                        if (pojo.data.appointmentList == map) {
                            day.followedCasts.add(item);
                        } else {
                            day.recommendedCasts.add(item);
                        }
                    }
                }

                // Makes offsets 0 to 9 always appear in the strip even without casts; e.g. an
                // empty offset 3 gets currTime + 3 × 86400000 ms.
                for (int i = 0; i < 10; i++) {
                    if (!tmp.containsKey(i)) {
                        long timestamp = pojo.data.currTime + i * 86400000L;
                        tmp.put(i, new Day(timestamp, i));
                    }
                }

                List<Day> array = new LinkedList<>();
                array.addAll(tmp.values());
                // Orders days by ascending timestamp so the strip runs forward in time.
                Collections.sort(array, new Comparator<Day>() {
                    @Override
                    public int compare(Day o1, Day o2) {
                        return o1.timestamp > o2.timestamp ? 1 : -1;
                    }
                });

                FollowedCastPreviewFragment.this.days = array;
                FollowedCastPreviewFragment.this.baseTime = pojo.data.currTime;
                populateDays();
            }

            @Override
            public void onResponseFailed(int errorCode, String errorMessage) {
                super.onResponseFailed(errorCode, errorMessage);

                // Ends the refresh animation on failure too, leaving the previous days shown.
                FollowedCastPreviewFragment.this.refreshLayout.finishRefresh();
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Resources res = getContext().getResources();

        this.selectedColor = res.getColor(R.color.brand_color);
        this.normalColor = res.getColor(R.color.text_color_secondary);
    }

    /**
     * One strip entry: its casts split by group, its offset in days from the server time, a
     * representative timestamp and the holder currently showing it.
     */
    private static class Day {
        final List<AppointmentResponse.Appointment> followedCasts = new LinkedList<>();
        final List<AppointmentResponse.Appointment> recommendedCasts = new LinkedList<>();
        final int dayOffset;
        final long timestamp;
        DayViewHolder holder;

        Day(long timestamp, int dayOffset) {
            this.dayOffset = dayOffset;
            this.timestamp = timestamp;
        }
    }

    private static class CastViewHolder {
        final View itemView;
        final ImageView addIcon;
        final View titleContainer;
        final TextView titleView;
        final TextView nameView;
        final TextView statusView;
        final TextView timeView;
        final MeMeDraweeView portraitView;
        final View statusContainer;
        final MeMeDraweeView statusImage;

        CastViewHolder(View view) {
            itemView = view;
            addIcon = view.findViewById(R.id.iv_add);
            titleContainer = view.findViewById(R.id.title_container);
            titleView = view.findViewById(R.id.tv_title);
            nameView = view.findViewById(R.id.tv_name);
            statusView = view.findViewById(R.id.tv_status);
            timeView = view.findViewById(R.id.tv_time);
            portraitView = view.findViewById(R.id.iv_portrait);
            statusContainer = view.findViewById(R.id.status_container);
            statusImage = view.findViewById(R.id.iv_status);
        }
    }

    /**
     * View holder for a day tab; it registers itself as the view's tag so onClick can map a tapped
     * tab back to its Day.
     */
    private static class DayViewHolder {
        final View itemView;
        final TextView weekDayView;
        final TextView dateView;
        Day day;

        private DayViewHolder(View view) {
            itemView = view;
            weekDayView = view.findViewById(R.id.tv_week_day);
            dateView = view.findViewById(R.id.tv_date);

            view.setTag(this);
        }

    }
}
