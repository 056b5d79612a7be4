/*
 * Abstract PagerAdapter base that builds activity views from LiveRoomActBean items and wires their
 * clicks. createDraweeView and createRtmView size a view with applyLayoutParams, then call
 * bindClick, which picks a handler from the bean's target type. Every installed handler first lets
 * TouristManager block guests. It then either routes the bean through openTarget, shows a bubble
 * through showPopInfo, or shows a toast. openTarget either posts a DeprecatedCodeText on EventBus
 * or hands targetUrl to SchemeRouter. The popupWindow field is shared state: the bubble's click
 * listener reads it at click time to dismiss the current popup.
 */
package chat.meme.inke.operate_activity.room_view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.PopStringInfo;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.RtmStatusView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import scheme.SchemeRouter;

import app.tourist.TouristManager;
import app.model.DeprecatedCodeText;
import app.layout.ActPopupWindow;
import app.layout.Direction;
import app.util2.DisplayUtil;

import logging.Logger2;

import toast.ToastUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 运营活动 ViewPager 适配器基类
 */
public abstract class BaseOperatePagerAdapter extends PagerAdapter {
    /**
     * Replaced on every showPopInfo call. Because the listener reads this field when clicked, a
     * click dismisses the latest popup.
     */
    private ActPopupWindow popupWindow = null;
    /**
     * When true, openTarget skips the liveTarget JSON and always sends targetUrl to SchemeRouter.
     */
    protected boolean disableJsonTarget;

    /**
     * Anchors the bubble at the view's left edge and just below it. For example, a view at window
     * y=300 with height 70 places the popup at y=370. The bubble auto-hides after 5 seconds, and
     * its width comes from the act_pop_width dimension.
     */
    private void showPopInfo(View view, final PopStringInfo popInfo) {
        int[] location = new int[2];
        // Window coordinates are read before building so that showAtLocation can use them at the
        // end.
        view.getLocationInWindow(location);

        ActPopupWindow.ActPopupBuilder popupBuilder = new ActPopupWindow.ActPopupBuilder(view.getContext(),
                R.layout.item_red_envelope_notice_bubble);
        popupBuilder.setDirection(Direction.TOP);
        popupBuilder.setShowDuration(TimeUnit.SECONDS.toMillis(5));
        popupBuilder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupBuilder.setContent(popInfo.getContent());
        popupWindow = popupBuilder.build();
        // The title is set on the built bubble view, since the builder only takes the content
        // text.
        TextView tvNotice = popupWindow.getBubbleView().findViewById(R.id.red_notice_title);
        tvNotice.setText(popInfo.getTitle());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth((int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.act_pop_width));
        // With NO_GRAVITY the x and y values are offsets from the window's top-left corner. Adding
        // the view height puts the popup at the view's bottom edge.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
    }

    /**
     * A null bean does nothing. A liveTarget that fails to parse also returns without navigating.
     */
    private void openTarget(LiveRoomActBean bean) {
        if (bean == null)
            return;
        // 红包需要通过json来区分跳转类型
        if (!TextUtils.isEmpty(bean.liveTarget) && !disableJsonTarget) {
            Map<String, Object> map = JsonUtils.fromJsonString(bean.liveTarget, Map.class);
            if (map == null) // json解析失败
                return;
            // Defaults to 0 when the key is absent. A present value is cast to Double and
            // truncated, so 1.0 becomes 1.
            int openGiftPick = 0;
            if (map.get("openGiftPick") != null) {
                Double target = (Double) map.get("openGiftPick");
                openGiftPick = target.intValue();
            }
            // Only posts the pick flag and targetUrl. Opening the target is left to an EventBus
            // subscriber.
            EventBus.getDefault().post(new DeprecatedCodeText(openGiftPick, bean.targetUrl));
        } else {
            // Taken when liveTarget is empty or disableJsonTarget is set.
            SchemeRouter.handleUrlOnMain(BaseApplication.getAppContext(), bean.targetUrl);
        }
    }

    /**
     * When fillParent is false the view is 70dp wide by 78dp high. A null bean yields a
     * transparent view with no image, click or analytics event. The returned view is not attached
     * to any parent.
     */
    protected View createDraweeView(final LiveRoomActBean bean, boolean fillParent) {
        MeMeDraweeView simpleDraweeView = new MeMeDraweeView(BaseApplication.getAppContext());
        applyLayoutParams(simpleDraweeView, fillParent); // 根据fillparent参数，来判断是否占满整个父布局
        simpleDraweeView.setBackgroundColor(Color.TRANSPARENT);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.generalUrl)) {
                // The image loads only for a non-empty generalUrl, with a transparent placeholder.
                ImageLoader.with(simpleDraweeView).placeholder(R.color.transparent).load(bean.generalUrl);
            }
            bindClick(bean, simpleDraweeView);
        }
        return simpleDraweeView;
    }

    /**
     * bean must be non-null because bean.url is read. The click goes to the inner RTM container
     * when one exists, otherwise to the whole view. Unlike createDraweeView, the view is added to
     * viewGroup here.
     */
    protected RtmStatusView createRtmView(ViewGroup viewGroup, final LiveRoomActBean bean) {
        RtmStatusView rtmView = new RtmStatusView(viewGroup.getContext());
        rtmView.setBackgroundColor(Color.TRANSPARENT);
        applyLayoutParams(rtmView, true); // 占满整个父布局
        View rtmContainer = rtmView.getRtmContainer();
        if (rtmContainer != null) {
            bindClick(bean, rtmContainer);
        } else {
            bindClick(bean, rtmView);
        }
        if (!TextUtils.isEmpty(bean.url)) {
            rtmView.setBackgroundUrl(bean.url);
        }
        viewGroup.addView(rtmView);
        return rtmView;
    }

    /**
     * The live_room_click event is recorded once per bind, not per click, using the current stream
     * and anchor ids.
     */
    protected void bindClick(@NonNull final LiveRoomActBean bean, View view) {
        AnalyticsTracker.trackBasicEvent("live_room_click",
                RtmRoomManager.getStreamId(), RtmRoomManager.getAnchorId(),
                "activity", "", bean.id, "");
        // A null target type behaves like URL and routes clicks through openTarget.
        if (bean.getTargetType() != null) {
            switch (bean.getTargetType()) {
                case URL:
                    Logger2.tag("").debug("onClick in:  URL");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (TouristManager.getInstance().blockGuestOperation(v.getContext()))
                                return;
                            openTarget(bean);
                        }
                    });
                    break;
                case POP:
                    Logger2.tag("").debug("onClick in:  POP");
                    final PopStringInfo popInfo = bean.popInfo;
                    // A POP bean without popInfo gets no click listener.
                    if (popInfo != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if (TouristManager.getInstance().blockGuestOperation(v.getContext()))
                                    return;
                                showPopInfo(v, popInfo);
                            }
                        });
                    }
                    break;
                // NONE deliberately leaves the view without a click listener.
                case NONE:
                    break;
                // Any other target type shows the inroom_act_old_version_notice toast.
                default:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (TouristManager.getInstance().blockGuestOperation(v.getContext()))
                                return;
                            new ToastUtils(StreamingApplication.getInstance2(),
                                    BaseApplication.getAppContext().getString(R.string.inroom_act_old_version_notice)).show();
                        }
                    });
                    break;
            }
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (TouristManager.getInstance().blockGuestOperation(v.getContext()))
                        return;
                    openTarget(bean);
                }
            });
        }
    }

    /**
     * fillParent true gives MATCH_PARENT in both dimensions. False gives a fixed size of 70dp wide
     * by 78dp high.
     */
    protected void applyLayoutParams(View view, boolean fillParent) {
        view.setLayoutParams(new ViewGroup.LayoutParams(
                fillParent ? ViewGroup.LayoutParams.MATCH_PARENT :
                        DisplayUtil.dpToPx(70.0F), !fillParent ? DisplayUtil.dpToPx(78.0F) :
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
