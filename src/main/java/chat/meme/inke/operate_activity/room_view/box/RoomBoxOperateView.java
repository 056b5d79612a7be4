/*
 * Room widget for a pink-box activity. bindData loads the icon and the background image from a
 * LiveRoomActBean. When a status URL is given, it also fetches an ActivityDetail; that detail's
 * activityContent becomes the scrolling text, and its configInfo supplies the toast and dialog
 * templates. Tapping the root view sends a grab request and reports the click to the
 * bottom-operate listener. The grabbing flag stops a second grab from starting until the first one
 * succeeds or fails. The grab response code decides between a toast, hiding the widget, or a
 * result dialog followed by a gift event.
 */
package chat.meme.inke.operate_activity.room_view.box;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import activity.ActivityDetail;
import activity.CountResponse;
import activity.StreamRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import gift4.GiftEventPoster;
import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;
import toast.ToastUtils;

public class RoomBoxOperateView extends BaseRoomOperateView {
    @BindView(R.id.view_text_view)
    public MarqueeTextView tv_time;

    @BindView(R.id.view_icon_view)
    public MeMeDraweeView iv_icon;

    @BindView(R.id.view_text_background)
    public MeMeDraweeView tv_background;

    /**
     * Null until the status request succeeds, and reset to null on code -1. While it is null, grab
     * results show no toast and no dialog.
     */
    private ActivityDetail boxStatus;
    private boolean grabbing = false;
    private Context context;

    public RoomBoxOperateView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onRelease() {

    }

    /**
     * A null detail keeps the previous boxStatus and text; failures are left to
     * ResponseSubscriber's own handling.
     */
    private void loadBoxStatus(String url) {
        ConfigClient.getInstance()
                .boxStatus(NetworkUtils.buildUrl(url))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseSubscriber<ActivityDetail>() {
                            @Override
                            public void onResponseSucceed(ActivityDetail activityStatus) {
                                if (activityStatus == null) {
                                    return;
                                }
                                boxStatus = activityStatus;
                                updateTimeText(boxStatus.activityContent);
                            }
                        });
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pinkbox_content, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.box_root_view)
    public void onClickRootView(View v) {
        // The grab starts before the listener is told. The listener is notified even when grabBox
        // returned early because a grab was already running.
        grabBox();
        OnBottomOperateClickListener listener = subViewClickListener;
        if (listener != null && actBean != null) {
            listener.onItemClick(actBean.activityCode(), actBean);
        }
    }

    private void grabBox() {
        if (grabbing) {
            return;
        }
        // Analytics run only when actBean is set, but the grab is still sent, with an empty
        // region, when actBean is null.
        if (actBean != null)
            AnalyticsTracker.trackBasicEvent("live_room_click",
                    RtmRoomManager.getStreamId(),
                    RtmRoomManager.getAnchorId(),
                    "activity",
                    "",
                    actBean.id, "");
        // Set before the request; it is cleared in both onResponseSucceed and onResponseFailed.
        grabbing = true;
        StreamRequest req = new StreamRequest(actBean == null ? "" : actBean.region);
        ConfigClient.getInstance()
                .pinkboxGrabBox(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new OldResponseSubscriber<CountResponse>() {
                    @Override
                    public void onResponseSucceed(CountResponse data) {
                        super.onResponseSucceed(data);
                        // Cleared before the null check, so an empty response still allows the
                        // next tap to grab again.
                        grabbing = false;
                        if (data == null) {
                            return;
                        }
                        long errorCode = data.getErrorCode();
                        // Each of these codes shows a toast only when boxStatus has loaded with
                        // the matching config text; otherwise it stays silent. The full-box and
                        // limit texts (actTip1, actTip3) receive the server message as their
                        // single argument.
                        if (200506 == errorCode) {
                            if (boxStatus != null && boxStatus.configInfo != null && !TextUtils.isEmpty(boxStatus.configInfo.actTip1)) {
                                new ToastUtils(context, String.format(boxStatus.configInfo.actTip1, data.getMessage())).show();
                            }
                        } else if (200507 == errorCode) {
                            if (boxStatus != null && boxStatus.configInfo != null && !TextUtils.isEmpty(boxStatus.configInfo.actTip2)) {
                                new ToastUtils(context, boxStatus.configInfo.actTip2).show();
                            }
                        } else if (200508 == errorCode) {
                            if (boxStatus != null && boxStatus.configInfo != null && !TextUtils.isEmpty(boxStatus.configInfo.actTip3)) {
                                new ToastUtils(context, String.format(boxStatus.configInfo.actTip3, data.getMessage())).show();
                            }
                        } else if (-1 == errorCode) { //hide the box
                            boxStatus = null;
                            setVisibility(View.GONE);
                        } else {
                            // Any code not listed above takes this branch. The result dialog needs
                            // data to be present, but the gift event is posted either way.
                            CountResponse.CountData resultData = data.data;
                            if (resultData != null) {
                                showGrabResult(resultData.count, resultData.name);
                            }
                            GiftEventPoster.getInstance().postEvent();
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        grabbing = false;
                    }
                });
    }

    private void showGrabResult(int count, String giftName) {
        // Without actTip4 no dialog appears; the grab still counts, because the gift event has
        // already been posted by the caller.
        if (boxStatus == null || boxStatus.configInfo == null || boxStatus.configInfo.actTip4 == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.pinkbox_grab_dialog);
        TextView ctn = dialog.findViewById(R.id.tv_content);
        // The template receives the count and then the gift name; for example, count 3 and name
        // "Rose" are passed as (3, "Rose").
        ctn.setText(String.format(boxStatus.configInfo.actTip4, count, giftName));
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        // OK and close both simply dismiss the dialog; no other action follows.
        dialog.findViewById(R.id.tv_ok).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tv_close).setOnClickListener(onClickListener);
        dialog.show();
    }

    private void updateTimeText(String text) {
        // Empty or null text hides both the text and its background, even if smallUrl has already
        // loaded an image.
        if (TextUtils.isEmpty(text)) {
            tv_background.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        } else {
            // 判断 text 是否久长
            boolean isOverflow = CommonUtils.isTextOverflowing(text, DisplayUtil.dpToPx(7.0F), DisplayUtil.dpToPx(30.0F));
            // Text that overflows the dp-based measure scrolls as a marquee; shorter text is set
            // statically.
            if (isOverflow) {
                tv_time.startMarquee(text);
            } else {
                tv_time.setText(text);
            }

            tv_time.setVisibility(View.VISIBLE);
            tv_background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * data must be non-null. With an empty statusUrl no status is fetched, so boxStatus stays null
     * and grabs show no messages.
     */
    public void bindData(LiveRoomActBean data) {
        this.actBean = data;
        ImageLoader.with(iv_icon).load(data.url);
        if (!TextUtils.isEmpty(data.statusUrl)) {
            loadBoxStatus(data.statusUrl);
        }
        if (!TextUtils.isEmpty(data.smallUrl)) {
            ImageLoader.with(tv_background).load(data.smallUrl);
        }
        // Enabled on every bind, before the status text arrives.
        tv_time.setAutoSpeed(true);
        setVisibility(VISIBLE);
    }

}
