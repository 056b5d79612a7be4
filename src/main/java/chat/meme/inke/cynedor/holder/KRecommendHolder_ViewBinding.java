/*
 * Assigns each KRecommendHolder view field from a required lookup by id in the source view; unbind
 * nulls those fields and may run only once.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class KRecommendHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private KRecommendHolder target;

    @UiThread
    public KRecommendHolder_ViewBinding(KRecommendHolder target, View source) {
        this.target = target;

        // Every id is required; a layout missing any of them makes construction throw.
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_iv, "field 'mCoverView'", MeMeDraweeView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_tv, "field 'mNameView'", TextView.class);
        target.mScoreView = Utils.findRequiredViewAsType(source, R.id.item_hot_score_tv, "field 'mScoreView'", TextView.class);
        target.mLockIv = Utils.findRequiredView(source, R.id.iv_lock_tag, "field 'mLockIv'");
        target.paidLogo = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'paidLogo'");
    }

    @Override
    @CallSuper
    public void unbind() {
        KRecommendHolder target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverView = null;
        target.mNameView = null;
        target.mScoreView = null;
        target.mLockIv = null;
        target.paidLogo = null;
    }
}
