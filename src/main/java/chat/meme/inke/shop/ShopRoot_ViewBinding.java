/*
 * Binds ShopRoot's six view fields by resource id on top of the base fragment binding, and clears
 * them on unbind. The base constructor runs first, and unbind nulls this class's fields before
 * handing over to the base unbind, so teardown mirrors setup. Each lookup is required, so the
 * layout must hold every listed id with the matching view type.
 */
package chat.meme.inke.shop;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class ShopRoot_ViewBinding extends BaseFragment_ViewBinding {
    private ShopRoot target;

    @UiThread
    public ShopRoot_ViewBinding(ShopRoot target, View source) {
        super(target, source);
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pretty_tab_indicator, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pretty_view_pager, "field 'viewPager'", ViewPager.class);
        target.usertaskPoints = Utils.findRequiredViewAsType(source, R.id.usertask_points, "field 'usertaskPoints'", AppCompatTextView.class);
        target.pointsRecordBtn = Utils.findRequiredViewAsType(source, R.id.points_record_btn, "field 'pointsRecordBtn'", AppCompatTextView.class);
        target.exchageBtn = Utils.findRequiredViewAsType(source, R.id.exchage_btn, "field 'exchageBtn'", AppCompatTextView.class);
        target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        ShopRoot target = this.target;

        // A second unbind throws here, before the base unbind is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.usertaskPoints = null;
        target.pointsRecordBtn = null;
        target.exchageBtn = null;
        target.backImage = null;

        // The base binding is released last.
        super.unbind();
    }
}
