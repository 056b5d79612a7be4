/*
 * Wires the HotRecommendViewHolder fields to views found by id in the source view and attaches the
 * more view's click to onMoreClick through a ClickGuard. unbind reverses this and may be called
 * only once.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class HotRecommendViewHolder_ViewBinding implements Unbinder {
    private HotRecommendViewHolder target;

    /**
     * Kept so unbind can detach the click listener after the target's field has been cleared.
     */
    private View moreView;

    @UiThread
    public HotRecommendViewHolder_ViewBinding(final HotRecommendViewHolder target, View source) {
        this.target = target;

        // Utils.findRequiredView throws if the id is absent from the layout, so every bound id
        // must exist.
        target.rootView = Utils.findRequiredView(source, R.id.item_hot_recommend_root_view, "field 'rootView'");
        target.recommendView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_rv, "field 'recommendView'", RecyclerView.class);
        target.recommendTitleTv = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_title_tv, "field 'recommendTitleTv'", TextView.class);
        // One lookup serves both the field and the click handler, which is why its error message
        // names both.
        View view = Utils.findRequiredView(source, R.id.item_hot_recommend_more_tv, "field 'recommendMoreTv' and method 'onMoreClick'");
        target.recommendMoreTv = Utils.castView(view, R.id.item_hot_recommend_more_tv, "field 'recommendMoreTv'", TextView.class);
        moreView = view;
        // Taps reach onMoreClick only through ClickGuard's onGuardedClick.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onMoreClick();
            }
        });
        target.recommendIconView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_icon_iv, "field 'recommendIconView'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotRecommendViewHolder target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.recommendView = null;
        target.recommendTitleTv = null;
        target.recommendMoreTv = null;
        target.recommendIconView = null;

        // Removing the listener drops its reference to the target held by the anonymous
        // ClickGuard.
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
