/*
 * Adds an overlay with two portrait views on top of the sender-info behaviour inherited from
 * SenderInfoExtension. onInit inflates the overlay into the root layout if it is not already
 * there. onShow keeps the GiftAct520Extension data, shows the overlay and sets both portraits to
 * alpha 0. When onProgress reaches frame 45, a handler message loads the caster and sender
 * portraits and starts a cross-fade between them. onReset hides the overlay, stops the fade and
 * drops any pending messages.
 */
package app.gift.text;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.operate_activity.act_520.GiftAct520Extension;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.animation.SignInAnimator;

/**
 * 520礼物的额外扩展
 */
public class Act520GiftExtension extends SenderInfoExtension {

    private LinearLayout container;
    private MeMeDraweeView castPortraitView;
    private MeMeDraweeView userPortraitView;
    private AnimatorSet animatorSet;
    private GiftAct520Extension extension;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this object. removeMessages drops any duplicate 3000 messages queued behind
     * this one, so a repeated frame-45 signal starts the fade only once.
     */
    public  Handler         handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeMessages(msg.what);
            if (msg.what == 3000) {
                // onShow has not stored any data yet, so there are no portraits to load.
                if (extension == null) {
                    return;
                }
                //设置主播头像
                ImageLoader.with(castPortraitView).load(extension.castPortrait);
                //设置用户头像
                ImageLoader.with(userPortraitView).load(extension.fromPortrait);
                //播放动画
                cancelAnimator();
                // cancelAnimator has already run, so a fade still in progress from an earlier show
                // does not overlap the new one.
                animatorSet = SignInAnimator.createCrossFadeAnim(castPortraitView, userPortraitView);
                animatorSet.start();
            }
        }
    };

    /**
     * Cancels only an animator that is still running; a finished or absent one needs no action.
     */
    private void cancelAnimator() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    private void bindViews(View view) {
        container = view.findViewById(R.id.playing_act_520_container);
        castPortraitView = view.findViewById(R.id.playing_520_cast_portrait_view);
        userPortraitView = view.findViewById(R.id.playing_520_user_portrait_view);
    }

    @Override
    public void onProgress(NodeExtension giftExtension, int progress) {
        //默认情况下，动画播放到第 45 帧头像开始交叉渐变效果
        super.onProgress(giftExtension, progress);
        if (progress == 45) {
            handler.sendEmptyMessage(3000);
        }
    }

    @Override
    public void onReset(NodeExtension giftExtension) {
        super.onReset(giftExtension);
        // The overlay is bound only after onInit, so before then there is nothing to hide, cancel
        // or clear.
        if (container != null) {
            container.setVisibility(View.GONE);
            cancelAnimator();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onInit(ConstraintLayout container, BigGiftAnimView animView) {
        super.onInit(container, animView);
        if (container == null)
            return;
        bindViews(container);
        // Here `this.container` is the field, which the parameter shadows. bindViews leaves it
        // null when the overlay id is not yet in the layout; in that case the layout is inflated
        // into the root and bound again.
        if (this.container == null) {
            LayoutInflater.from(container.getContext()).inflate(R.layout.include_act_520_extension, container);
            bindViews(container);
        }
    }

    @Override
    public void onShow(NodeExtension giftExtension) {
        if (giftExtension == null) {
            return;
        }
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // Any NodeExtension other than GiftAct520Extension throws ClassCastException at this cast.
        extension = (GiftAct520Extension) giftExtension;
        // Only the embedded senderInfo reaches the parent, which shows it only when it is a
        // GiftSenderInfo.
        super.onShow(extension.senderInfo);
        if (castPortraitView != null && userPortraitView != null) {
            // Both portraits start invisible, so they appear only through the fade that the
            // frame-45 message starts.
            castPortraitView.setAlpha(0f);
            userPortraitView.setAlpha(0f);
        }
    }
}
