/*
 * Binds five views of a ShopCardDetail fragment by resource id when constructed and clears them
 * again on unbind. It layers on the base fragment binding: the base constructor runs before the
 * fields are looked up, and the base unbind runs after they are cleared.
 */
package chat.meme.inke.shop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ShopCardDetail_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Holds the bound fragment until unbind. Its null state is what marks the binding as already
     * cleared.
     */
    private ShopCardDetail target;

    @UiThread
    public ShopCardDetail_ViewBinding(ShopCardDetail target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another class; the
        // quoted text names the field in that error.
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.gift_container_indicator, "field 'mIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.gift_container_vp, "field 'viewPager'", ViewPager.class);
        target.labelView = Utils.findRequiredViewAsType(source, R.id.item_pretty_label_view, "field 'labelView'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
        target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_use_view, "field 'useView'", TextView.class);
    }

    @Override
    public void unbind() {
        ShopCardDetail target = this.target;
        // A second unbind call lands here because the first call set target to null, so clearing
        // twice fails loudly instead of silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mIndicator = null;
            target.viewPager = null;
            target.labelView = null;
            target.titleView = null;
            target.useView = null;
            super.unbind();
        }
    }
}
