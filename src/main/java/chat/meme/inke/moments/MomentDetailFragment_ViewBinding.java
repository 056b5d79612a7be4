/*
 * Connects MomentDetailFragment's view fields to views found by id in the source layout, and
 * routes clicks on the like and gift views through ClickGuard to the fragment's onLikeViewClick
 * and onClickGift. The constructor does all binding; unbind clears every field and both listeners,
 * and a second unbind throws IllegalStateException.
 */
package chat.meme.inke.moments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.im.emoji.EmojiPanelLayout;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class MomentDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MomentDetailFragment target;

    /**
     * Kept so unbind can remove the click listeners from the same views they were set on.
     */
    private View likeClickView;
    private View giftClickView;

    @UiThread
    public MomentDetailFragment_ViewBinding(final MomentDetailFragment target, View source) {
        super(target, source);
        this.target = target;

        // Each required lookup throws, naming the field, when the id is missing or the view has
        // the wrong type; the string is only used in that message.
        target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'fragmentPager'", ViewPager.class);
        target.mSendEdit = Utils.findRequiredViewAsType(source, R.id.send_edittext, "field 'mSendEdit'", EditText.class);
        target.subPanelEmoji = Utils.findRequiredViewAsType(source, R.id.sub_panel_emoji, "field 'subPanelEmoji'", EmojiPanelLayout.class);
        target.imEmojiIv = Utils.findRequiredViewAsType(source, R.id.emoji_iv, "field 'imEmojiIv'", ImageView.class);
        View view;
        // One lookup serves both the likeView field and its click listener.
        view = Utils.findRequiredView(source, R.id.like_view, "field 'likeView' and method 'onLikeViewClick'");
        target.likeView = Utils.castView(view, R.id.like_view, "field 'likeView'", ImageView.class);
        likeClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onLikeViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gift_iv, "field 'giftView' and method 'onClickGift'");
        target.giftView = Utils.castView(view, R.id.gift_iv, "field 'giftView'", ImageView.class);
        giftClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onClickGift();
            }
        });
        target.touchProcessView = Utils.findRequiredView(source, R.id.touch_process, "field 'touchProcessView'");
        target.momentGiftButton = Utils.findRequiredViewAsType(source, R.id.gift_count, "field 'momentGiftButton'", TextView.class);
    }

    @Override
    public void unbind() {
        MomentDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind hit the check above.
        this.target = null;

        target.fragmentPager = null;
        target.mSendEdit = null;
        target.subPanelEmoji = null;
        target.imEmojiIv = null;
        target.likeView = null;
        target.giftView = null;
        target.touchProcessView = null;
        target.momentGiftButton = null;

        // Detaching the listeners drops the anonymous ClickGuard instances, which hold a reference
        // to the fragment.
        likeClickView.setOnClickListener(null);
        likeClickView = null;
        giftClickView.setOnClickListener(null);
        giftClickView = null;

        super.unbind();
    }
}
