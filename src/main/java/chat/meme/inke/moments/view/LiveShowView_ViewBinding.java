/*
 * Butter Knife binding for LiveShowView; its constructor looks up live_mask_layer in source as a
 * MeMeDraweeView, and Butter Knife's findRequiredViewAsType throws when that view is missing or of
 * another type.
 */
package chat.meme.inke.moments.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class LiveShowView_ViewBinding implements Unbinder {
  @UiThread
  public LiveShowView_ViewBinding(LiveShowView target, View source) {
    MeMeDraweeView liveMaskLayer = Utils.findRequiredViewAsType(source, R.id.live_mask_layer, "field 'liveMaskLayer'", MeMeDraweeView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
