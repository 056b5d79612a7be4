/*
 * Extends the base feed row with a game card: game name, win count and picture, an entry button,
 * and a light that sweeps across the button. bind estimates the button's width before the base
 * bind runs, fills in the game views, hides the like controls and starts the sweep. The sweep
 * restarts itself after each run until onDetachedFromWindow sets the detached flag. A tap on the
 * entry button routes to the game tab and then posts the game id.
 */
package chat.meme.inke.community.adapter;

import imaging.ImageRequestOptions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.IntHolderI;
import app.util2.DisplayUtil;

import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import org.greenrobot.eventbus.EventBus;

public class CmtyFeedGameRoom extends BaseFeedVH {
    private ObjectAnimator bounceAnimator;
    private ImageRequestOptions cornerOptions;
    /**
     * Set on detach so the sweep stops restarting after its current run; cleared again by bind and
     * by each restart.
     */
    private boolean detached = false;
    /**
     * Where the sweep ends along x: the measured width, or an estimate before layout.
     */
    private int buttonWidth;

    MeMeDraweeView backgroundView;
    TextView gameNameView;
    MeMeDraweeView gamePicView;
    TextView entryButton;
    TextView gameTagView;
    TextView gameMsgView;
    ImageView lightView;

    public CmtyFeedGameRoom(@NonNull View itemView, CmtyCommunication communication) {
        super(itemView, communication);
        backgroundView = itemView.findViewById(R.id.item_cmty_feed_game_bg);
        gameNameView = itemView.findViewById(R.id.item_cmty_feed_game);
        gamePicView = itemView.findViewById(R.id.item_cmty_feed_game_pic);
        gameTagView = itemView.findViewById(R.id.item_cmty_feed_game_tag);
        gameMsgView = itemView.findViewById(R.id.item_cmty_feed_game_msg);
        lightView = itemView.findViewById(R.id.item_cmty_feed_game_light_view);
        entryButton = itemView.findViewById(R.id.item_cmty_feed_game_entry_btn);
        entryButton.setOnClickListener(this);
        // Rounded corners with a 4-wide white border, built once per holder and reused for every
        // game picture.
        cornerOptions = ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8.0F));
        cornerOptions.setBorder(gamePicView.getContext().getResources().getColor(R.color.white), 4);
    }

    @Override
    void bind(CmtyFeed feed) {
        // Width is 0 before the first layout, so it is then estimated from the text width at size
        // 12 plus 24 dp.
        buttonWidth = entryButton.getMeasuredWidth();
        if (buttonWidth == 0) {
            buttonWidth = CommonUtils.measureTextWidth(entryButton.getText().toString(), 12);
            buttonWidth += DisplayUtil.dpToPx(24.0F);
        }
        super.bind(feed);
        detached = false;
        if (feed.getGameInfo() != null) {
            gameNameView.setText(feed.getGameInfo().gameName);
            gameTagView.setText(itemView.getContext().getResources().getString(R.string.community_game1, ""));
            gameMsgView.setText(itemView.getContext().getResources().getString(R.string.community_game_msg, feed.getGameInfo().winTimes + ""));
            // The background always loads the same drawable, whatever the game.
            ImageLoader.with(backgroundView)
                    .options(new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(8.0F)))
                    .failureImage(R.drawable.img_game_default_bg)
                    .loadResource(R.drawable.img_game_default_bg);
            // With no URL the picture view is left as it was.
            if (!TextUtils.isEmpty(feed.getGameInfo().communityUrl)) {
                ImageLoader.with(gamePicView).options(cornerOptions).load(feed.getGameInfo().communityUrl);
            }
        }
        likeGroup.setVisibility(View.GONE);
        startLightAnimation();
    }

    /**
     * Cancels any view animation and the previous animator, removing its listeners first so that
     * cancelling does not trigger the restart in onAnimationEnd. Then it slides the light from 20
     * dp left of its start to buttonWidth over 500 ms after a 1500 ms delay. Each end hides the
     * light and starts the next cycle, so a sweep comes about every 2 s.
     */
    public void startLightAnimation() {
        if (lightView == null) {
            return;
        }
        detached = false;
        lightView.clearAnimation();
        Animation animation = lightView.getAnimation();
        if (animation != null) {
            lightView.getAnimation().cancel();
        }
        if (bounceAnimator != null) {
            bounceAnimator.removeAllListeners();
            bounceAnimator.cancel();
        }
        bounceAnimator = ObjectAnimator
                .ofFloat(lightView, View.TRANSLATION_X, -DisplayUtil.dpToPx(20.0F), buttonWidth);
        bounceAnimator.setDuration(500);
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (itemView == null || itemView.getContext() == null) {
                    return;
                }
                // After detach the light is only hidden and no new cycle starts.
                if (detached && lightView != null) {
                    lightView.setVisibility(View.GONE);
                    return;
                }
                lightView.setVisibility(View.GONE);
                startLightAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lightView.setVisibility(View.VISIBLE);
            }
        });
        bounceAnimator.setStartDelay(1500);
        bounceAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; the entry button's id matches none of its branches.
        super.onClick(v);
        if (v.getId() == R.id.item_cmty_feed_game_entry_btn) {
            SchemeRouter.handleUrlOnMain(itemView.getContext(), SchemeUri.SCHEMA_GAME_TAB.getUri());
            // The game id is posted 500 ms after routing to the game tab, and feed is read only at
            // that point.
            itemView.postDelayed(this::openGameRoom, 500);
        }
    }

    /**
     * Posts the game id wrapped in IntHolderI on the default EventBus; nothing happens when the
     * feed has no game info.
     */
    private void openGameRoom() {
        if (feed.getGameInfo() != null) {
            EventBus.getDefault()
                    .post(new IntHolderI(feed.getGameInfo().gameId));
        }
    }

    @Override
    void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
