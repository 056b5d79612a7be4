/*
 * Fills a topic cell's holder with its two TextViews, the label and the background layer, and
 * nulls them again on unbind, which may run only once.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class P2PChatCallerFinishedActivity$AppraiseAdapter$ItemHolder_ViewBinding implements Unbinder {
  private P2PChatCallerFinishedActivity.AppraiseAdapter.ItemHolder target;

  @UiThread
  public P2PChatCallerFinishedActivity$AppraiseAdapter$ItemHolder_ViewBinding(P2PChatCallerFinishedActivity.AppraiseAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType also casts to TextView and throws if the id is missing or holds
    // another view type.
    target.styleTv = Utils.findRequiredViewAsType(source, R.id.item_style_tv, "field 'styleTv'", TextView.class);
    target.backgroundTv = Utils.findRequiredViewAsType(source, R.id.item_topic_background_tv, "field 'backgroundTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    P2PChatCallerFinishedActivity.AppraiseAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder no longer points at its views after unbinding.
    target.styleTv = null;
    target.backgroundTv = null;
  }
}
