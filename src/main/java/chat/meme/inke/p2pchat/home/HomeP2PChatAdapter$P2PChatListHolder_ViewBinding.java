/*
 * Connects each view field of the chat list row holder to its view in the inflated row layout, and
 * later releases those views. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name plus the _ViewBinding suffix, then runs the constructor, which fills every
 * field at once. unbind reverses that, and it may run only once per binding.
 */
package chat.meme.inke.p2pchat.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class HomeP2PChatAdapter$P2PChatListHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private HomeP2PChatAdapter.P2PChatListHolder target;

    /**
     * Looks up every field by id under source. The required lookups throw when an id is missing
     * from the layout or the view is not of the requested class, and the quoted field name only
     * goes into that error message. A layout change that drops or retypes one of these views
     * therefore fails here, when the holder is created, rather than later in bind.
     */
    @UiThread
    public HomeP2PChatAdapter$P2PChatListHolder_ViewBinding(HomeP2PChatAdapter.P2PChatListHolder target, View source) {
        this.target = target;

        target.mCertifyTitleView = Utils.findRequiredViewAsType(source, R.id.item_p2p_status_title_view, "field 'mCertifyTitleView'", TextView.class);
        target.mThumbnailView = Utils.findRequiredViewAsType(source, R.id.item_p2p_cover_view, "field 'mThumbnailView'", MeMeDraweeView.class);
        target.mCoverMaskView = Utils.findRequiredViewAsType(source, R.id.item_p2p_cover_bg_view, "field 'mCoverMaskView'", ImageView.class);
        target.mOnLineStatusIcon = Utils.findRequiredViewAsType(source, R.id.item_p2p_status_online_icon, "field 'mOnLineStatusIcon'", ImageView.class);
        target.mOnLineStatusView = Utils.findRequiredViewAsType(source, R.id.item_p2p_status_online_tv, "field 'mOnLineStatusView'", TextView.class);
        target.mLevelView = Utils.findRequiredViewAsType(source, R.id.item_p2p_level_view, "field 'mLevelView'", TextView.class);
        target.mLineView = Utils.findRequiredView(source, R.id.item_p2p_line_view, "field 'mLineView'");
        target.mPriceView = Utils.findRequiredView(source, R.id.item_p2p_price_view, "field 'mPriceView'");
        target.videoIconView = Utils.findRequiredView(source, R.id.p2p_status_video_view, "field 'videoIconView'");
        target.mVideoPriceView = Utils.findRequiredViewAsType(source, R.id.p2p_status_video_price_view, "field 'mVideoPriceView'", TextView.class);
        target.mVoicePriceView = Utils.findRequiredViewAsType(source, R.id.p2p_status_voice_price_view, "field 'mVoicePriceView'", TextView.class);
        target.mNickView = Utils.findRequiredViewAsType(source, R.id.item_p2p_nick_view, "field 'mNickView'", TextView.class);
        target.mCallView = Utils.findRequiredViewAsType(source, R.id.item_p2p_call_view, "field 'mCallView'", ImageView.class);
        target.mGenderView = Utils.findRequiredViewAsType(source, R.id.item_p2p_gender_view, "field 'mGenderView'", UserGenderView.class);
        target.mBottomSpaceView = Utils.findRequiredView(source, R.id.item_p2p_bottom_space, "field 'mBottomSpaceView'");
        target.mVideoCoinImg = Utils.findRequiredViewAsType(source, R.id.p2p_status_video_mcoin_view, "field 'mVideoCoinImg'", ImageView.class);
        target.mVoiceCoinImg = Utils.findRequiredViewAsType(source, R.id.p2p_status_voice_mcoin_view, "field 'mVoiceCoinImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeP2PChatAdapter.P2PChatListHolder target = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding no longer refers to the holder.
        this.target = null;

        // Nulling every field lets the row's views be released, so the holder must not use these
        // fields after unbind.
        target.mCertifyTitleView = null;
        target.mThumbnailView = null;
        target.mCoverMaskView = null;
        target.mOnLineStatusIcon = null;
        target.mOnLineStatusView = null;
        target.mLevelView = null;
        target.mLineView = null;
        target.mPriceView = null;
        target.videoIconView = null;
        target.mVideoPriceView = null;
        target.mVoicePriceView = null;
        target.mNickView = null;
        target.mCallView = null;
        target.mGenderView = null;
        target.mBottomSpaceView = null;
        target.mVideoCoinImg = null;
        target.mVoiceCoinImg = null;
    }
}
