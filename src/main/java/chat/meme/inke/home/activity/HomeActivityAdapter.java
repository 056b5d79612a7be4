/*
 * Shows the activity cards of one section and runs a once-a-second countdown over the cards still
 * running. setData stores the list and mode, clears the tracked holders and, unless mode is 3,
 * starts CountDownTask on the handler. Each bound holder with time left registers itself in
 * viewHolders. On every tick the task shows the ended label on finished holders, tells the
 * OnAdapterListener, drops them, redraws the rest and reschedules itself; it stops once no holders
 * remain. Each redraw of a running card decrements its item's leftTime, so the data items
 * themselves carry the countdown state.
 */
package chat.meme.inke.home.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.click.ThrottledClickListener;
import event.DismissEvent;
import app.pip.util.PipManager;

/**
 * 首页活动列表
 */
public class HomeActivityAdapter extends RecyclerView.Adapter {

    /**
     * Set by setData and read in bind; the leftTime of its items is decremented in place by the
     * countdown.
     */
    private List<HomeActivityResponse.ActivityInfoBean> activityList;
    private Context context;

    private @HomeActType int mode;//1.置顶活动 2.进行中活动 3.活动结束

    /**
     * Holders currently counting down. The contains check in bind keeps each holder listed at most
     * once, and the tick removes holders whose item has ended; a recycled holder stays listed with
     * its new item.
     */
    private List<ActivityViewHolder> viewHolders = new ArrayList<>();
    /**
     * Cleared when the list empties or the countdown is stopped; bind reads it to decide whether
     * the loop must be restarted.
     */
    private boolean counting = false;//是否正在计时
    /**
     * Built without a Looper argument, so every tick runs on the looper of the thread that created
     * the adapter.
     */
    private Handler handler = new Handler();
    private CountDownTask countDownTask;
    private OnAdapterListener listener;

    public HomeActivityAdapter(Context context, OnAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void notifyCountDownEnd() {
        if (listener != null) {
            listener.onCountDownEnd();
        }

    }

    /**
     * Self-rescheduling tick: each run first cancels any pending copy of itself and later posts
     * itself again 1000 ms on, so at most one tick is queued.
     */
    private class CountDownTask implements Runnable {
        @Override
        public void run() {
            try {
                handler.removeCallbacks(this);

                // With nothing left to count the loop ends; counting is cleared so the next bind
                // restarts it.
                if (viewHolders == null || viewHolders.isEmpty()) {
                    counting = false;
                    handler.removeCallbacksAndMessages(null);
                    return;
                }
                counting = true;

                //先移除结束的holder
                // Each one first shows the ended label and reports the end to the listener.
                List<ActivityViewHolder> endList = new ArrayList<>();
                // Finished holders are gathered and removed after the loop, because removing from
                // viewHolders while iterating it would throw ConcurrentModificationException.
                for (ActivityViewHolder holder : viewHolders) {
                    if (holder.isFinished()) {
                        holder.updateCountDown(true);
                        endList.add(holder);
                    }
                }
                if (!endList.isEmpty()) {
                    viewHolders.removeAll(endList);
                }
                //再更新时间
                for (ActivityViewHolder holder : viewHolders) {
                    // Each running holder loses one second here. One that reaches 0 is caught by
                    // the finished check on the next tick, e.g. leftTime 1 becomes 0 now and the
                    // ended label appears one second later.
                    holder.updateCountDown(true);
                }
                handler.postDelayed(this, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (activityList == null) {
            return 0;
        }
        return activityList.size();
    }

    /**
     * A null list is ignored and the previous data stays. Holders are forgotten and re-register as
     * notifyDataSetChanged rebinds them; a mode 3 list never starts the countdown, so its cards
     * only show the ended label.
     */
    public void setData(List<HomeActivityResponse.ActivityInfoBean> list, @HomeActType int mode) {
        if (list == null) {
            return;
        }
        this.mode = mode;
        this.activityList = list;
        viewHolders.clear();
        notifyDataSetChanged();
        if (mode == 3) {
            return;
        }
        startCountDown();
    }

    /**
     * Replaces any queued task with a new one posted to run at once; counting becomes true again
     * on that first run.
     */
    public void startCountDown() {
        if (countDownTask != null) {
            counting = false;
            handler.removeCallbacks(countDownTask);
        }
        countDownTask = new CountDownTask();
        handler.post(countDownTask);
    }

    /**
     * Removes every pending callback and message on this adapter's handler, ending the tick loop;
     * holders stay listed, so a later startCountDown resumes them.
     */
    public void stopCountDown() {
        counting = false;
        handler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_activity, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityViewHolder viewHolder = (ActivityViewHolder) holder;
        viewHolder.bind(position);
    }

    /**
     * Shows one activity's cover and countdown label, and routes a click to the item's url.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        MeMeDraweeView picView;
        TextView labelView;

        private HomeActivityResponse.ActivityInfoBean info;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.item_home_activity_pic_view);
            labelView = itemView.findViewById(R.id.item_home_activity_label_view);
        }

        public void bind(int pos) {
            info = activityList.get(pos);
            // Only running items outside mode 3 join the countdown; a stopped loop is restarted by
            // the first such bind.
            if (!viewHolders.contains(this) && mode != 3 && !isFinished()) {
                viewHolders.add(this);
                if (!counting) {
                    startCountDown();
                }
            }
            // With no image URL only the scale type and failure image are set and no load is
            // issued.
            if (TextUtils.isEmpty(info.imgUrl)) {
                ImageLoader.with(picView)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .failureImage(R.drawable.default_cover)
                ;
            } else {
                ImageLoader.with(picView)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .placeholder(R.drawable.default_cover)
                        .load(info.imgUrl)
                ;
            }
            //时间更新
            updateCountDown(false);
            itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info == null || TextUtils.isEmpty(info.url) || context == null) {
                        return;
                    }
                    // With a positive anchor id and no active PiP, links open as popups (blind-box
                    // recharge excepted) and a DismissEvent closes the room's activity dialog.
                    // Otherwise the raw URL is routed.
                    if (RtmRoomManager.getAnchorId() > 0 && !PipManager.getInstance().isPipActive()) {
                        String targetUrl = info.url;
                        // A link already in the popup scheme is passed on unchanged.
                        if (!SchemeRouter.matchesScheme(info.url, SchemeUri.SCHEMA_POPUP_URL)) {
                            //非弹框链接，除盲盒充值外都转为弹框链接
                            boolean isBlindBox = false;
                            if (SchemeRouter.matchesScheme(info.url, SchemeUri.SCHEMA_BLIND_BOX)) {
                                //处理盲盒充值活动
                                ArrayMap<String, String> params = SchemeRouter.parseQueryParams(info.url);
                                if(params != null && !params.isEmpty()){
                                    // Only a blind-box link whose type query parameter equals
                                    // blind_box_recharge keeps its scheme.
                                    if(params.containsKey("type") && TextUtils.equals(params.get("type"),"blind_box_recharge")){
                                        isBlindBox = true;
                                    }
                                }
                            }
                            if(!isBlindBox){
                                // Cuts as many leading characters as SCHEMA_NAVIGATE_URL is long
                                // and prepends the popup URI, so the url is expected to start with
                                // that navigate prefix.
                                String popupLink = SchemeUri.SCHEMA_POPUP_URL.getUri() + info.url.substring(SchemeUri.SCHEMA_NAVIGATE_URL.length());
                                targetUrl = popupLink;
                            }
                        }
                        SchemeRouter.handleUrlOnMain(context, targetUrl);
                        // Posted after the routing call, so the room's activity dialog is
                        // dismissed once the target has been handed off.
                        EventBus.getDefault().post(new DismissEvent());
                    } else {
                        SchemeRouter.handleUrlOnMain(context, info.url);
                    }
                }
            }));
        }

        /**
         * A holder with no item counts as finished, which keeps it out of the countdown.
         */
        public boolean isFinished() {
            if (info == null) {
                return true;
            }
            return info.leftTime <= 0;
        }

        /**
         * notify is true only from the tick, so binding an already ended card never reports an
         * end, and mode 3 never reports at all.
         */
        public void updateCountDown(boolean notify) {
            if (isFinished() || mode == 3) {
                //结束
                labelView.setText(R.string.hot_tab_act_over2);
                labelView.setTextColor(Color.parseColor("#3c3c3c"));
                labelView.setBackgroundResource(R.drawable.bg_home_activity_end);
                if (notify && mode != 3) {
                    notifyCountDownEnd();
                }
            } else {
                //剩余时间超过一天
                if (info.leftTime > 86400) {
                    labelView.setBackgroundResource(R.drawable.bg_home_activity_ing2);
                } else {
                    labelView.setBackgroundResource(R.drawable.bg_home_activity_ing1);
                }
                // Post-decrement: the current leftTime plus the current epoch seconds is the end
                // time passed to formatCountdown, then one second is taken off. For leftTime 90000
                // the end is now+90000 and 89999 remains; anything above 86400 seconds also got
                // the ing2 background above.
                String timeDesc = DateUtils2.formatCountdown((info.leftTime--) + System.currentTimeMillis() / 1000, context.getString(R.string.guardian_time_day));
                labelView.setText(itemView.getContext().getString(R.string.hot_tab_act_time) + " " + timeDesc);
                labelView.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }
}
