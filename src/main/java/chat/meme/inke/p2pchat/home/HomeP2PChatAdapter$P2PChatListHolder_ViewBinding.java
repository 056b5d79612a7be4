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

import app.view2.ViewFinder;

public class HomeP2PChatAdapter$P2PChatListHolder_ViewBinding implements Unbinder {
    private HomeP2PChatAdapter.P2PChatListHolder target;

    @UiThread
    public HomeP2PChatAdapter$P2PChatListHolder_ViewBinding(HomeP2PChatAdapter.P2PChatListHolder target, View source) {
        this.target = target;

        // The quoted text names the field that the lookup fills. A layout without one of these ids
        // fails the lookup, because each lookup is the required form.
        target.mCertifyTitleView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_status_title_view, "field 'mCertifyTitleView'", TextView.class);
        target.mThumbnailView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_cover_view, "field 'mThumbnailView'", MeMeDraweeView.class);
        target.mCoverMaskView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_cover_bg_view, "field 'mCoverMaskView'", ImageView.class);
        target.mOnLineStatusIcon = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_status_online_icon, "field 'mOnLineStatusIcon'", ImageView.class);
        target.mOnLineStatusView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_status_online_tv, "field 'mOnLineStatusView'", TextView.class);
        target.mLevelView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_level_view, "field 'mLevelView'", TextView.class);
        // These views are kept as plain View, so no type is checked.
        target.mLineView = ViewFinder.findRequiredView(source, R.id.item_p2p_line_view, "field 'mLineView'");
        target.mPriceView = ViewFinder.findRequiredView(source, R.id.item_p2p_price_view, "field 'mPriceView'");
        target.videoIconView = ViewFinder.findRequiredView(source, R.id.p2p_status_video_view, "field 'videoIconView'");
        target.mVideoPriceView = ViewFinder.findRequiredViewAsType(source, R.id.p2p_status_video_price_view, "field 'mVideoPriceView'", TextView.class);
        target.mVoicePriceView = ViewFinder.findRequiredViewAsType(source, R.id.p2p_status_voice_price_view, "field 'mVoicePriceView'", TextView.class);
        target.mNickView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_nick_view, "field 'mNickView'", TextView.class);
        target.mCallView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_call_view, "field 'mCallView'", ImageView.class);
        target.mGenderView = ViewFinder.findRequiredViewAsType(source, R.id.item_p2p_gender_view, "field 'mGenderView'", UserGenderView.class);
        target.mBottomSpaceView = ViewFinder.findRequiredView(source, R.id.item_p2p_bottom_space, "field 'mBottomSpaceView'");
        target.mVideoCoinImg = ViewFinder.findRequiredViewAsType(source, R.id.p2p_status_video_mcoin_view, "field 'mVideoCoinImg'", ImageView.class);
        target.mVoiceCoinImg = ViewFinder.findRequiredViewAsType(source, R.id.p2p_status_voice_mcoin_view, "field 'mVoiceCoinImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeP2PChatAdapter.P2PChatListHolder target = this.target;
        // unbind may run only once. A second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so this binding holds no holder
        // afterwards.
        this.target = null;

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
