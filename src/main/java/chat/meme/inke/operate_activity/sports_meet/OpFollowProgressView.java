/*
 * A frame layout that shows a follow or share task and acts on a click according to taskType. A
 * click either follows the current room's anchor or shares the task's URL through Facebook, WeChat
 * or Moments. While attached it is registered with EventBus, and on a follow-change event for the
 * anchor it hides itself once the anchor is followed. The shared ShareUtils.activityResultEnabled
 * flag is set when a share starts and cleared on detach. Both the click and the event do nothing
 * until taskType and task hold matching values.
 */
package chat.meme.inke.operate_activity.sports_meet;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;
import logging.Logger2;
import toast.ToastUtils;

public class OpFollowProgressView extends FrameLayout implements View.OnClickListener {

    /**
     * Built on the application context, so getContext() here returns that context rather than an
     * Activity.
     */
    protected OpFollowProgressView() {
        super(BaseApplication.getAppContext());
    }

    public OpFollowProgressView(Context context) {
        super(context);
    }

    public OpFollowProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Source retention with no members: the annotation carries no values and is dropped at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpSportsType {
    }

    @BindView(R.id.op_follow_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.op_follow_progress_text_view)
    TextView progressTxt;
    @BindView(R.id.op_follow_right_icon)
    MeMeDraweeView rightIcon;

    /**
     * Picks the click action, "follow" or "share"; any other value, null included, makes clicks do
     * nothing and makes follow events return early.
     */
    private String taskType;
    /**
     * Supplies url, title, description and channel for sharing and guards follow events; it is set
     * to null once the anchor is followed.
     */
    private SportsMeetInfo.SportsTask task;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a repeated attach from registering twice, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        if ("follow".equals(taskType)) {
            // Follows with no callback; the view learns the outcome only through
            // onFollowedChanged.
            FollowParams params=new FollowParams(RtmRoomManager.getAnchorId(),1);
            PersonalInfoHandler.followWithParams(params,null,"live_room",null);
        }else if("share".equals(taskType)){
            shareTask();
        }
    }

    private void shareTask() {
        if(task==null){
            return;
        }
        String channel = task.channel;
        // Set before choosing a channel, so even an unrecognized or null channel leaves the flag
        // true until onDetachedFromWindow.
        ShareUtils.activityResultEnabled = true;
        // Channel names are compared ignoring case; a null or unknown channel matches neither
        // branch and nothing is shared.
        if ("Facebook".equalsIgnoreCase(channel)) {
            checkPublishPermission();
        } else if ("Wechat".equalsIgnoreCase(channel) || "Moments".equalsIgnoreCase(channel)) {
            WebShareBean bean = new WebShareBean();
            bean.wxshare = new WebShareBean.WxShareInfo(task.url, task.title, task.description, "");
            bean.url = task.url;
            ShareUtils.shareToPlatform(null,channel,bean);
        }
    }

    /**
     * Posts the task URL, with common parameters appended, straight to Facebook; it is reached
     * only when publish_actions is granted.
     */
    private void postToFacebook() {
        Logger2.info("has publish permission, post directly");
        ShareUtils.shareImageToFacebook(UrlParamUtils.appendCommonParams(task.url), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.info("publish success");
                // If showing the toast or reporting throws, share state is reset instead of being
                // reported as a success.
                try {
                    new ToastUtils(getContext(), BaseApplication.getAppContext().getString(R.string.share_success)).show();
                    ShareUtils.reportShareOkWithoutId();
                }catch (Exception e){
                    ShareUtils.resetShareState();
                }
            }

            @Override
            public void onCancel() {
                Logger2.info("publish cancelled");
                ShareUtils.resetShareState();
            }

            @Override
            public void onError(FacebookException e) {
                // Errors while resetting, toasting or logging are swallowed, so this callback
                // never throws.
                try {
                    ShareUtils.resetShareState();
                    new ToastUtils(getContext(), e.getLocalizedMessage()).show();
                    Logger2.error("facebook post failed : %s", e.getMessage());
                } catch (Exception e2) {
                }
            }
        });
    }

    /**
     * Chooses the direct post when publish_actions is granted, and the share dialog otherwise.
     */
    private void checkPublishPermission() {
        Logger2.info("request permission returned");
        if (ShareUtils.hasFacebookPermission("publish_actions")) {
            postToFacebook();
        } else {
            shareViaFacebookDialog();
        }
    }

    /**
     * Casts getContext() to Activity, so this path needs the view to live in an Activity context,
     * unlike a view made with the no-argument constructor.
     */
    private void shareViaFacebookDialog() {
        CallbackManager callbackManager = ShareUtils.getCallbackManager();
        ShareUtils.shareToFacebook((Activity) getContext(),  UrlParamUtils.appendCommonParams(task.url), null, null, callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                try {
                    new ToastUtils(getContext(),  BaseApplication.getAppContext().getString(R.string.share_success)).show();
                    ShareUtils.reportShareOkWithoutId();
                } catch (Exception e) {
                    ShareUtils.resetShareState();
                }
            }

            @Override
            public void onCancel() {
                Logger2.info("share cancelled");
                ShareUtils.resetShareState();
            }

            @Override
            public void onError(FacebookException e) {
                try {
                    ShareUtils.resetShareState();
                    new ToastUtils(getContext(), e.getLocalizedMessage()).show();
                    Logger2.error("facebook shared failed : %s", e.getMessage());
                } catch (Exception ignore) {}
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the flag set by shareTask before unregistering, matching the registration in
        // onAttachedToWindow.
        ShareUtils.activityResultEnabled = false;
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder holder) {
        // Events are ignored while the view is not visible, while task is null, for non-follow
        // tasks, and for any user other than the anchor.
        if(getVisibility()!=View.VISIBLE){
            return;
        }
        if (task == null || holder == null) {
            return;
        }
        if(!"follow".equals(taskType)){
            return;
        }
        // holder.time is compared with the anchor id as a user id.
        long id=holder.time;
        if(id!= RtmRoomManager.getAnchorId()){
            return;
        }

        // Only a confirmed follow hides the view; an event after an unfollow leaves it shown.
        // Nulling task makes every later event return early, and the first-follow ids setting is
        // reset.
        if(PersonalInfoHandler.isFollowing(id)){
            task=null;
            setVisibility(GONE);
            SettingsHandler.setFirstFollowIds("");
        }
    }
}
