/*
 * Keeps one cached live-preview appointment for the caster and uses ConfigClient to fetch, create
 * and cancel it. fetchPreview returns the cached LivePreviewData at once. When the cache is empty
 * or a refresh is forced, it also starts one request whose result replaces the cache and is posted
 * on EventBus as an OperateHolder(1), so the UI updates from the event rather than from the return
 * value. createPreview refetches after a successful create, while cancelPreview disables the
 * cached appointment and posts the same event. Requests run on the computation scheduler and
 * deliver on the main thread, which is where the cache and loading flag change.
 */
package chat.meme.inke.operate_activity.cast_preview;

import android.content.Context;
import android.widget.TextView;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import app.model.OperateHolder;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class LivePreviewManager {
    /**
     * Created lazily by getInstance; the private constructor keeps callers on this one shared
     * object.
     */
    private static LivePreviewManager instance = null;
    /**
     * Last preview received, with currentTime and appointmentTime already converted from the
     * server's seconds to milliseconds; null until a fetch succeeds and again after reset.
     */
    private LivePreviewResponse.LivePreviewData preview;
    /**
     * True while a getLivePreview request is running; cleared by the success callback, the failure
     * callback and reset.
     */
    private boolean loading = false;

    public static LivePreviewManager getInstance() {
        if (instance == null) {
            instance = new LivePreviewManager();
        }
        return instance;
    }

    private LivePreviewManager() {

    }

    /**
     * Cancels the appointment on the server and, on success, updates the local copy instead of
     * refetching; the optional callback gets the same error or response after the local work is
     * done.
     */
    public void cancelPreview(final SimpleSubscriber<JavaBaseResponse> callback) {
        ConfigClient.getInstance().cancelLivePreview()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<JavaBaseResponse>(null) {
                    @Override
                    public void onError(Throwable tr) {
                        super.onError(tr);
                        if (callback != null) {
                            callback.onError(tr);
                        }
                    }

                    @Override
                    public void onNext(JavaBaseResponse javaBaseResponse) {
                        super.onNext(javaBaseResponse);
                        if (preview != null) {  //将本地缓存的appointment.enable设置为0
                            // Setting enabled to 0 makes isEnabled false and isExpired true, so
                            // hasActivePreview reports no preview without a new request.
                            preview.appointment.enabled = 0;
                        }
                        // This event is posted even when nothing is cached, and then operateData
                        // is null.
                        OperateHolder operateHolder = new OperateHolder(1);
                        operateHolder.operateData = preview;
                        EventBus.getDefault().post(operateHolder);
                        if (callback != null) {
                            callback.onNext(javaBaseResponse);
                        }
                    }
                });
    }

    /**
     * Clears the cache and the reentry guard so the next fetchPreview starts a new request; a
     * request already running still stores its result when it completes.
     */
    public void reset() {
        preview = null;
        loading = false;
    }

    /**
     * appointmentTime arrives in milliseconds and is sent in seconds, e.g. 90000 becomes 90; the
     * integer division drops any sub-second part.
     */
    public void createPreview(long appointmentTime, final SimpleSubscriber<JavaBaseResponse> callback) {
        ConfigClient.getInstance().createLivePreview(appointmentTime / 1000L)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<JavaBaseResponse>(null) {
                    @Override
                    public void onError(Throwable tr) {
                        super.onError(tr);
                        if (callback != null) {
                            callback.onError(tr);
                        }
                    }

                    @Override
                    public void onNext(JavaBaseResponse javaBaseResponse) {
                        super.onNext(javaBaseResponse);
                        //重新请求预告数据
                        LivePreviewManager.getInstance().fetchPreview(true);
                        // The callback runs right after the refetch starts, before its result
                        // arrives, so the new preview comes later through the EventBus event.
                        if (callback != null) {
                            callback.onNext(javaBaseResponse);
                        }

                    }
                });
    }

    //fresh表示是否强制请求网络刷新数据
    public LivePreviewResponse.LivePreviewData fetchPreview(boolean fresh) {
        // With no cache, or when fresh is true, a request is started; otherwise the cached object
        // is returned with no network call.
        if (preview == null || fresh) {
            if (loading) {//防重入 已经在发送请求就不发送了 返回缓存的旧数据
                return preview;
            }
            loading = true;
            ConfigClient.getInstance().getLivePreview(0L)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OldResponseSubscriber<LivePreviewResponse>() {
                        @Override
                        public void onResponseSucceed(LivePreviewResponse livePreviewResponse) {
                            super.onResponseSucceed(livePreviewResponse);
                            loading = false;
                            // An empty body leaves the previous cache in place and posts no event.
                            if (livePreviewResponse == null || livePreviewResponse.data == null) {
                                return;
                            }
                            if (livePreviewResponse.data.appointment == null) {//appointment为空时新建一个默认对象
                                livePreviewResponse.data.appointment = new LivePreviewResponse.Appointment();
                                livePreviewResponse.data.appointment.enabled = 0;
                                livePreviewResponse.data.appointment.hostUid = 0;
                            }
                            // Stamped with the local clock on arrival so that isExpired can add
                            // the time elapsed since then to the server's currentTime.
                            livePreviewResponse.data.receiveTime = System.currentTimeMillis();
                            preview = livePreviewResponse.data;
                            // The server sends times in seconds; converting once here keeps every
                            // consumer in milliseconds, e.g. 1800 becomes 1800000.
                            preview.currentTime *= 1000L;
                            preview.appointment.appointmentTime *= 1000L;
                            OperateHolder operateHolder = new OperateHolder(1);
                            operateHolder.operateData = preview;
                            EventBus.getDefault().post(operateHolder);
                            logPreviewTime("getLivePreview: ", preview != null ? preview.appointment.appointmentTime : 0L);
                        }

                        @Override
                        public void onResponseFailed(int errorCode, String errorMsg) {
                            super.onResponseFailed(errorCode, errorMsg);
                            // Only the flag is reset; the old cache stays and no event is posted.
                            loading = false;
                        }
                    });
        }
        //先返回缓存的旧数据，有更新，UI会监听到eventbus更新
        return preview;
    }

    /**
     * Uses the cache when there is one; with no cache it starts a fetch and returns false for now,
     * and the answer changes once the EventBus event has arrived.
     */
    public boolean hasActivePreview() {
        LivePreviewResponse.LivePreviewData data = fetchPreview(false);
        return data != null && !data.isExpired();
    }

    public static final void logPreviewTime(String logAction, long appointmentTime) {
    }

    /**
     * In a Chinese locale the date is written as year, zero-padded month and zero-padded day, each
     * followed by its localized unit string. Otherwise it is day/month/year with day and month
     * space-padded to two places, e.g. day 5 of month 3 gives " 5/ 3/" followed by the four-digit
     * year.
     */
    public static void setDateText(TextView textView, Calendar cal) {
        Context context = textView.getContext();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added for display.
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DAY_OF_MONTH);
        if (LocaleHelper.isChineseLocale()) {
            String yearStr = context.getString(R.string.forecast_year);
            String monthStr = context.getString(R.string.forecast_month);
            String dateStr = context.getString(R.string.forecast_day);
            String dateText = String.format("%4d%s%02d%s%02d%s", year, yearStr, month, monthStr, date, dateStr);
            textView.setText(dateText);
        } else {
            String dateText = String.format("%2d/%2d/%4d", date, month, year);
            textView.setText(dateText);
        }
    }

    /**
     * broadcastTime is an epoch value in milliseconds read in the default time zone; e.g. month 3,
     * day 5 at 9:07 shows the localized label followed by "3/5 09:07".
     */
    public static void setBroadcastTimeText(TextView textView, long broadcastTime) {
        Context context = textView.getContext();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(broadcastTime);
        int month = cal.get(Calendar.MONTH) + 1; //note : month start from 0
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String broadcastStr = context.getString(R.string.forecast_broadcast);
        String timeText = String.format("%s %d/%d %02d:%02d", broadcastStr, month, day, hour, minute);
        textView.setText(timeText);
    }
}
