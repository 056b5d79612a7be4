/*
 * Finds the pager, background and indicator views in the source view and stores them in
 * GiftChartActivity fields. It resolves the two color fields and routes back-button clicks to
 * onBackClick through a ClickGuard. unbind clears these fields and the listener, and it may run
 * only once.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class GiftChartActivity_ViewBinding implements Unbinder {
    private GiftChartActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View backClickView;

    @UiThread
    public GiftChartActivity_ViewBinding(GiftChartActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the quoted field name if the id is missing or the view has
        // another type.
        target.viewPager =
                Utils.findRequiredViewAsType(
                        source,
                        R.id.gift_char_viewpager,
                        "field 'viewPager'",
                        ViewPager.class);
        target.bg =
                Utils.findRequiredViewAsType(
                        source,
                        R.id.bg_activity_gift_chart,
                        "field 'bg'",
                        MeMeDraweeView.class);
        target.mGiftIndicator =
                Utils.findRequiredViewAsType(
                        source,
                        R.id.gift_chart_indicator,
                        "field 'mGiftIndicator'",
                        MagicIndicator.class);
        view = Utils.findRequiredView(source, R.id.activity_chart_back, "method 'onBackClick'");
        backClickView = view;
        view.setOnClickListener(
                new ClickGuard() {
                    @Override
                    public void onGuardedClick(View p0) {
                        target.onBackClick(p0);
                    }
                });
        // Colors are resolved from the source view's context, matching the BindColor ids on the
        // activity.
        Context context = source.getContext();
        target.selectedColor = ContextCompat.getColor(context, R.color.white);
        target.noSelectedColor =
                ContextCompat.getColor(context, R.color.new_tool_bar_shadow_color_60);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftChartActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.bg = null;
        target.mGiftIndicator = null;

        // Detaching the listener stops it from holding a reference to this binding after unbind.
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
