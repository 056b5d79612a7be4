/*
 * Tracks a page event when the welcome effect shows. On reset, it clears the per-user flag that
 * asks for the welcome animation.
 */
package app.gift.text;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import app.util2.PreferenceStore2;

/**
 * welcome 消息扩展
 */
public class WelcomeGiftExtension extends GiftExtension {

    private LiveShowInterface liveShow;

    @Override
    public void onReset(NodeExtension giftExtension) {
        // The key carries the user id, so uid 42 writes false to "need_welcome_anim_42" in the
        // "sp_logout_not_clear" store.
        PreferenceStore2.getInstance("sp_logout_not_clear")
                .putBoolean("need_welcome_anim_" + UserManager.getUid(), false);
    }

    @Override
    public void onInit(ConstraintLayout container, BigGiftAnimView animView) {
        Activity activity = ContextUtils.getActivity(container.getContext());
        if (activity instanceof LiveShowInterface)
            liveShow = (LiveShowInterface) activity;
    }

    @Override
    public void onProgress(NodeExtension giftExtension, int progress) {
    }

    @Override
    public void onShow(NodeExtension giftExtension) {
        AnalyticsTracker.trackPage("welcome_effect_show");
    }
}
