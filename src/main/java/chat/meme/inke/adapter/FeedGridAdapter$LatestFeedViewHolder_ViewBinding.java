/*
 * Binds the latest-feed holder's own views by id: the two level panels, the left and right holiday
 * tags, and the lock, mask and level-container views. It also resolves the placeholder colour from
 * the item view's context. The base holder binding runs first, and unbind clears this class's view
 * fields before delegating to the base unbind.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import chat.meme.inke.home.feed.BaseHomeFeedHolder_ViewBinding;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class FeedGridAdapter$LatestFeedViewHolder_ViewBinding extends BaseHomeFeedHolder_ViewBinding {
    private FeedGridAdapter.LatestFeedViewHolder target;

    @UiThread
    public FeedGridAdapter$LatestFeedViewHolder_ViewBinding(FeedGridAdapter.LatestFeedViewHolder target, View source) {
        // The base binding receives the same target and source first, so its fields are bound
        // before this class binds its own.
        super(target, source);
        this.target = target;

        target.levelView = Utils.findRequiredViewAsType(source, R.id.level_panel, "field 'levelView'", LevelView.class);
        target.broadcasterLevelView = Utils.findRequiredViewAsType(source, R.id.broadcaster_level_panel, "field 'broadcasterLevelView'", LevelView.class);
        target.mLeftHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_left_tag, "field 'mLeftHolidayView'", MeMeDraweeView.class);
        target.mRightHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_right_tag, "field 'mRightHolidayView'", MeMeDraweeView.class);
        // These three fields are plain View, so findRequiredView is used without a type check; a
        // missing id fails with the quoted field description.
        target.mLockIv = Utils.findRequiredView(source, R.id.lock_iv, "field 'mLockIv'");
        target.mFeedMask = Utils.findRequiredView(source, R.id.feed_mask, "field 'mFeedMask'");
        target.mLevelRoot = Utils.findRequiredView(source, R.id.level_container, "field 'mLevelRoot'");

        Context context = source.getContext();
        // The colour is read once per binding from the source view's context. It is a primitive
        // int, so unbind does not reset it.
        target.placeHolderColor = ContextCompat.getColor(context, R.color.place_hold_color);
    }

    @Override
    public void unbind() {
        FeedGridAdapter.LatestFeedViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelView = null;
        target.broadcasterLevelView = null;
        target.mLeftHolidayView = null;
        target.mRightHolidayView = null;
        target.mLockIv = null;
        target.mFeedMask = null;
        target.mLevelRoot = null;

        // The base binding clears its fields only after this class's fields are nulled.
        super.unbind();
    }
}
