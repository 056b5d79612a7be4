/*
 * Binds and clears the view fields of NobilityAdapter.ViewHolder with ButterKnife helpers. The
 * constructor looks up each required view by id inside the source view and casts it to the field's
 * type, and unbind nulls them all again. ButterKnife.bind, called in the holder's constructor,
 * locates this class by its name.
 */
package chat.meme.inke.nobility.live_room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class NobilityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NobilityAdapter.ViewHolder target;

  @UiThread
  public NobilityAdapter$ViewHolder_ViewBinding(NobilityAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.item_nobility_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.item_nobility_frame_view, "field 'frameView'", ImageView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.item_nobility_nick_view, "field 'nickView'", TextView.class);
    target.titleNobilityIv = Utils.findRequiredViewAsType(source, R.id.item_title_nobility_iv, "field 'titleNobilityIv'", ImageView.class);
    target.titleNobilityTv = Utils.findRequiredViewAsType(source, R.id.item_title_nobility_tv, "field 'titleNobilityTv'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.followView = Utils.findRequiredViewAsType(source, R.id.noble_follow_iv, "field 'followView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NobilityAdapter.ViewHolder target = this.target;
    // A second unbind throws; target is nulled before the fields, so every later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitView = null;
    target.frameView = null;
    target.nickView = null;
    target.titleNobilityIv = null;
    target.titleNobilityTv = null;
    target.genderView = null;
    target.levelView = null;
    target.followView = null;
  }
}
