/*
 * Binds a NewNearbyUserHolder's view fields to children of an item view, routes clicks on the
 * greeting view to the holder, and undoes all of it on unbind. The constructor finds each view by
 * id through Utils.findRequiredView or findRequiredViewAsType, passing a field description for
 * each lookup. The greeting view is also kept in greetViewRef so unbind can detach its click
 * listener. unbind works once: it clears target first, and a second call throws.
 */
package chat.meme.inke.home.nearby.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;

import butterknife.Unbinder;

import chat.meme.inke.home.nearby.WaveView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class NewNearbyUserHolder_ViewBinding implements Unbinder {
  private NewNearbyUserHolder target;

  /**
   * Kept apart from holder.greetView because unbind nulls the holder fields before it removes this
   * view's listener.
   */
  private View greetViewRef;

  @UiThread
  public NewNearbyUserHolder_ViewBinding(final NewNearbyUserHolder holder, View source) {
    target = holder;

    holder.userPortraitDraweeView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortraitDraweeView'", MeMeDraweeView.class);
    holder.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
    holder.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    holder.userPortTvLeft = Utils.findRequiredViewAsType(source, R.id.userPortTvLeft, "field 'userPortTvLeft'", AppCompatTextView.class);
    holder.nearbyUserOnline = Utils.findRequiredView(source, R.id.nearbyUserOnline, "field 'nearbyUserOnline'");
    holder.genderAndAge = Utils.findRequiredViewAsType(source, R.id.genderAndAge, "field 'genderAndAge'", UserGenderView.class);
    holder.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    holder.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.greet_view, "field 'greetView' and method 'onGreetClick'");
    holder.greetView = view;
    greetViewRef = view;
    // Clicks on the greeting view reach the holder only through ClickGuard's onGuardedClick, which
    // calls onGreetClick.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clickedView) {
        holder.onGreetClick();
      }
    });
    holder.nearbyUserLayerBg = Utils.findRequiredViewAsType(source, R.id.nearbyUserLayerBg, "field 'nearbyUserLayerBg'", Layer.class);
    holder.greetTextView = Utils.findRequiredView(source, R.id.greet_text_view, "field 'greetTextView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewNearbyUserHolder holder = target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before nulling the fields makes a repeated unbind fail at the null check
    // above.
    target = null;

    holder.userPortraitDraweeView = null;
    holder.userNameView = null;
    holder.waveView = null;
    holder.userPortTvLeft = null;
    holder.nearbyUserOnline = null;
    holder.genderAndAge = null;
    holder.levelView = null;
    holder.contentView = null;
    holder.greetView = null;
    holder.nearbyUserLayerBg = null;
    holder.greetTextView = null;

    // Reached through greetViewRef because holder.greetView was already set to null a few lines
    // up.
    greetViewRef.setOnClickListener(null);
    greetViewRef = null;
  }
}
