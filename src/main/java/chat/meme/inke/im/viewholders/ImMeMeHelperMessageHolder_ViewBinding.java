/*
 * Connects ImMeMeHelperMessageHolder's fields and click handlers to views in the item layout, and
 * undoes this on unbind. Required views make Utils throw when they are missing, while optional
 * views and the panel are left null when absent. Debouncing listeners call clickLink,
 * clickLargeImage and clickTopContributionRule. The clicked views are kept in fields so unbind can
 * remove their listeners.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ImMeMeHelperMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImMeMeHelperMessageHolder target;

  private View viewMemeLinkText;

  private View viewMemeImage;

  private View viewTopRule;

  @UiThread
  public ImMeMeHelperMessageHolder_ViewBinding(ImMeMeHelperMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    // Plain findViewById returns null when the layout lacks the panel, which matches the @Nullable
    // field.
    target.memeTopPanel = source.findViewById(R.id.im_top_panel);
    target.memelayout = Utils.findOptionalViewAsType(source, R.id.meme_layout, "field 'memelayout'", ViewGroup.class);
    target.memeContent = Utils.findRequiredViewAsType(source, R.id.meme_content, "field 'memeContent'", TextView.class);
    target.memeTitle = Utils.findRequiredViewAsType(source, R.id.meme_title, "field 'memeTitle'", TextView.class);
    // The same view is both a field and a click target, so it is found once and then cast.
    View view = Utils.findRequiredView(source, R.id.meme_link_text, "field 'memeLinkText' and method 'clickLink'");
    target.memeLinkText = Utils.castView(view, R.id.meme_link_text, "field 'memeLinkText'", TextView.class);
    viewMemeLinkText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.meme_image, "field 'memeImage' and method 'clickLargeImage'");
    target.memeImage = Utils.castView(view, R.id.meme_image, "field 'memeImage'", com.fenvonor.meme.common.image.MeMeDraweeView.class);
    viewMemeImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLargeImage();
      }
    });
    target.memeTopImgView = Utils.findOptionalViewAsType(source, R.id.im_top_image_view, "field 'memeTopImgView'", com.fenvonor.meme.common.image.MeMeDraweeView.class);
    target.memeTopRecyclerView = Utils.findOptionalViewAsType(source, R.id.im_top_recycler_view, "field 'memeTopRecyclerView'", RecyclerView.class);
    target.memeTopLoadingView = Utils.findOptionalViewAsType(source, R.id.im_top_loading_view, "field 'memeTopLoadingView'", ProgressBar.class);
    target.memeTopEmptyView = Utils.findOptionalViewAsType(source, R.id.im_top_empty_view, "field 'memeTopEmptyView'", TextView.class);
    // The rule view is optional, so its listener is attached and remembered only when the view is
    // present.
    view = source.findViewById(R.id.im_top_rule_view);
    if (view != null) {
      viewTopRule = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickTopContributionRule();
        }
      });
    }
  }

  @Override
  public void unbind() {
    ImMeMeHelperMessageHolder target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memeTopPanel = null;
    target.memelayout = null;
    target.memeContent = null;
    target.memeTitle = null;
    target.memeLinkText = null;
    target.memeImage = null;
    target.memeTopImgView = null;
    target.memeTopRecyclerView = null;
    target.memeTopLoadingView = null;
    target.memeTopEmptyView = null;

    viewMemeLinkText.setOnClickListener(null);
    viewMemeLinkText = null;
    viewMemeImage.setOnClickListener(null);
    viewMemeImage = null;
    // This is null when the layout had no rule view.
    if (viewTopRule != null) {
      viewTopRule.setOnClickListener(null);
      viewTopRule = null;
    }

    // The parent's bindings are released last.
    super.unbind();
  }
}
