/*
 * ButterKnife binder for SVipEnterView that fills its six injected view fields from source and
 * nulls them again in unbind.
 */
package chat.meme.inke.vip_anim;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class SVipEnterView_ViewBinding implements Unbinder {
  private SVipEnterView target;

  @UiThread
  public SVipEnterView_ViewBinding(SVipEnterView target, View source) {
    this.target = target;

    // Required lookups throw when an ID is absent or the view is of another type, so layout
    // mismatches fail at bind time.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_root, "field 'rootView'", FrameLayout.class);
    target.webpView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_webp, "field 'webpView'", MeMeDraweeView.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_portrait, "field 'portraitView'", MeMeDraweeView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_text_tv, "field 'textView'", TextView.class);
    // textLayout is bound as a plain View, so no type check applies.
    target.textLayout = Utils.findRequiredView(source, R.id.svip_text_layout, "field 'textLayout'");
    target.inRoomView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_inroom, "field 'inRoomView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipEnterView target = this.target;
    // target is nulled right after this check, so only the first unbind succeeds and a second one
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.webpView = null;
    target.portraitView = null;
    target.textView = null;
    target.textLayout = null;
    target.inRoomView = null;
  }
}
