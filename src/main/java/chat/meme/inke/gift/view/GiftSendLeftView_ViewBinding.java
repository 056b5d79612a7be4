/*
 * Links a GiftSendLeftView to its layout: the constructor looks up the root, text and arrow views
 * by id, assigns them to the target's fields and routes debounced root clicks to onClickRootView.
 * unbind nulls those fields and detaches the click listener, and a second call throws.
 */
package chat.meme.inke.gift.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class GiftSendLeftView_ViewBinding implements Unbinder {
  private GiftSendLeftView target;

  private View clickView;

  @UiThread
  public GiftSendLeftView_ViewBinding(GiftSendLeftView target, View source) {
    this.target = target;

    // Required lookups fail with the given description when the id is absent from the source view.
    target.rootView = Utils.findRequiredView(source, R.id.gift_send_left_view, "field 'rootView' and method 'onClickRootView'");
    clickView = target.rootView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRootView(v);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.gift_send_left_txt_tv, "field 'textView'", TextView.class);
    target.jtView = Utils.findRequiredViewAsType(source, R.id.gift_send_left_jt_iv, "field 'jtView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftSendLeftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the null check above catches repeated unbinds.
    this.target = null;

    target.rootView = null;
    target.textView = null;
    target.jtView = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
