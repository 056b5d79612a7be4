/*
 * Shows a mora or dice game result in a system reaction row. The first time a message is bound, it
 * plays the game animation once and then shows the image for the result value; later binds show
 * that image directly. The result comes from the message's parsed bean or from JSON in
 * clientGifGameType. The played flag on the message is set by GameAnimationListener, so the choice
 * survives view recycling. applyText here sets the built text without the parent's button label
 * and payload.
 */
package chat.meme.inke.live.reaction;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.operate_activity.bean.MoraDiceBean;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

public class SystemReactionByUserGameVH extends SystemReactionByUserVH {

    /**
     * Indexed by value - 1, so mora values 1 to 3 pick an entry; any other value shows no result
     * image.
     */
    private final int[] moraImageIds = { R.drawable.play_game_ic_mora_jiandao,
        R.drawable.play_game_ic_mora_bu,
        R.drawable.play_game_ic_mora_shitou, };

    /**
     * Dice values 1 to 6 map to indices 0 to 5, e.g. value 6 loads the last entry.
     */
    private final int[] diceImageIds = { R.drawable.play_game_ic_dice_1,
        R.drawable.play_game_ic_dice_2,
        R.drawable.play_game_ic_dice_3,
        R.drawable.play_game_ic_dice_4,
        R.drawable.play_game_ic_dice_5,
        R.drawable.play_game_ic_dice_6, };

    public SystemReactionByUserGameVH(@NonNull final View itemView,
                                      final ILiveControlCallback callback,
                                      final ItemSpacing itemSpacing,
                                      final ReactionAdapter adapter) {
        super(itemView, callback, itemSpacing, adapter);
    }

    @Override
    protected void onBindExtras() {
        super.onBindExtras();
        // Messages without a game type get no game view from this method.
        if (TextUtils.isEmpty(this.message.clientGifGameType)) {
            return;
        }

        final SimpleDraweeView view = (SimpleDraweeView)(this.getReactionResourceOrNull(activityStubId));
        if (view == null) {
            return;
        }
        // The view is made visible before the bean is checked, so a missing or unparsable bean
        // leaves it visible with no image loaded by this method.
        view.setVisibility(View.VISIBLE);

        if (this.message.clientGifGamePlayed) { // 已经播放过，显示最后一帧
            this.showFinalGameFrame(view);
        } else { // 还未播放，显示动画，播放完之后显示最终结果
            final MoraDiceBean moraDiceBean = this.getGameBean();
            if (moraDiceBean == null) {
                return;
            }

            final int value = moraDiceBean.getValue();
            // A type other than mora or dice loads nothing.
            if (moraDiceBean.getType().equals("mora")) { // 猜拳游戏
                this.loadGameAnimation(view, value, this.moraImageIds, R.drawable.game_anmt_mora);
            } else if (moraDiceBean.getType().equals("dice")) { // 掷骰子游戏
                this.loadGameAnimation(view, value, this.diceImageIds, R.drawable.game_anmt_dice);
            }
        }
    }

    /**
     * Prefers the bean already on the message. Otherwise it parses the JSON without storing the
     * result, so each call parses again.
     */
    private MoraDiceBean getGameBean() {
        final MoraDiceBean moraDiceBean;
        if (this.message.mMoraDiceBean != null) {
            moraDiceBean = this.message.mMoraDiceBean;
        } else { // 从 clientGifGameType 的 JSON 中解析
            moraDiceBean = JsonUtils.fromJsonString(
                this.message.clientGifGameType, MoraDiceBean.class);
        }

        return moraDiceBean;
    }

    /**
     * 显示游戏类动画
     */
    private void loadGameAnimation(final SimpleDraweeView view,
                                   final int value,
                                   @DrawableRes final int[] imageIds,
                                   @DrawableRes final int errorResource) {
        // The listener is attached before the resource loads, so it receives the final animated
        // drawable, stops it after one loop and then loads imageIds[value - 1].
        ImageLoader
            .with(view)
            .listener(new GameImageLoadListener(this, value, imageIds, view))
            .loadResource(errorResource);
    }

    /**
     * 显示游戏类的最终结果
     */
    private void showFinalGameFrame(final SimpleDraweeView view) {
        if (view == null) {
            return;
        }

        // 根据值，取最后一帧进行显示
        final MoraDiceBean moraDiceBean = this.getGameBean();
        if (moraDiceBean == null) {
            return;
        }

        final int value = moraDiceBean.getValue();
        if (moraDiceBean.getType().equals("mora")) { // 猜拳游戏
            if (value > 0 && value <= this.moraImageIds.length) {
                ImageLoader.with(view).loadResource(this.moraImageIds[value - 1]);
            }
        } else if (moraDiceBean.getType().equals("dice")) { // 掷骰子游戏
            if (value > 0 && value <= this.diceImageIds.length) {
                ImageLoader.with(view).loadResource(this.diceImageIds[value - 1]);
            }
        }
    }

    @Override
    protected void initStubs(@NonNull final View itemView) {
        this.initActivityStub(itemView);
    }

    @Override
    protected void updateBackground() {
        // In the parent this step is empty; here the row background is set on every background
        // update.
        this.itemView.setBackground(getBackgroundDrawable());
    }

    @Override
    protected void appendMessageText(final SpanBuilder sb) {
        // Do not append any text.
    }

    @Override
    protected void applyText(final SpanBuilder sb) {
        // Skips the parent's button label and payload handling and sets the built text directly.
        messageText.setText(sb.build());
    }
}
