package chat.meme.inke.game.cocos_game.down;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import chat.meme.inke.view.CircleProgress;

import com.chika.live.R;

import butterknife.internal.Utils;

/**
 * Binds the five view fields of GameDownActivity from the inflated layout and clears them again.
 * The constructor looks up each view by id and casts it to the field's type, failing with the
 * field name in the message when a view is missing or of another type. unbind nulls the fields and
 * may be called only once.
 */
public class GameDownActivity_ViewBinding implements Unbinder {
  private GameDownActivity activity;

  @UiThread
  public GameDownActivity_ViewBinding(GameDownActivity activity, View source) {
    this.activity = activity;

    activity.downLoadPb = Utils.findRequiredViewAsType(source, R.id.activity_down_pb, "field 'downLoadPb'", CircleProgress.class);
    activity.gameLoadLayout = Utils.findRequiredViewAsType(source, R.id.game_load_layout_group, "field 'gameLoadLayout'", Group.class);
    activity.gameFailLayout = Utils.findRequiredViewAsType(source, R.id.game_fail_layout_group, "field 'gameFailLayout'", Group.class);
    activity.reloadGameBtn = Utils.findRequiredViewAsType(source, R.id.reload_game_btn, "field 'reloadGameBtn'", AppCompatTextView.class);
    activity.gameBackImage = Utils.findRequiredViewAsType(source, R.id.game_back_image, "field 'gameBackImage'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDownActivity activity = this.activity;
    // A second unbind throws because the activity reference was already cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.downLoadPb = null;
    activity.gameLoadLayout = null;
    activity.gameFailLayout = null;
    activity.reloadGameBtn = null;
    activity.gameBackImage = null;
  }
}
