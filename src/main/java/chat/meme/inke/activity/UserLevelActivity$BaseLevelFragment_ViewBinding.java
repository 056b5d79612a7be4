/*
 * Looks up the five views shared by both level pages in the fragment's root view and stores them
 * in the fragment's fields, then clears them on unbind. Subclass bindings add their own extra
 * views on top of these.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.view.LevelBigView;

import com.chika.live.R;

public class UserLevelActivity$BaseLevelFragment_ViewBinding extends BaseFragment_ViewBinding {
  private UserLevelActivity.BaseLevelFragment target4;

  @UiThread
  public UserLevelActivity$BaseLevelFragment_ViewBinding(UserLevelActivity.BaseLevelFragment target, View source) {
    // The base binding runs first, so its bindings are in place before these fields are set.
    super(target, source);
    this.target4 = target;

    // Each lookup fails with an exception naming the field if the layout lacks that id or the view
    // has another type.
    target.levelBigView = Utils.findRequiredViewAsType(source, R.id.level_big_view, "field 'levelBigView'", LevelBigView.class);
    target.currentLevelView = Utils.findRequiredViewAsType(source, R.id.level_current, "field 'currentLevelView'", TextView.class);
    target.nextLevelView = Utils.findRequiredViewAsType(source, R.id.level_next, "field 'nextLevelView'", TextView.class);
    target.levelProgressView = Utils.findRequiredViewAsType(source, R.id.level_progress, "field 'levelProgressView'", ProgressBar.class);
    target.levelDesView = Utils.findRequiredViewAsType(source, R.id.level_des, "field 'levelDesView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserLevelActivity.BaseLevelFragment target = this.target4;
    // Nulling target4 right after this check makes a second unbind throw instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target.levelBigView = null;
    target.currentLevelView = null;
    target.nextLevelView = null;
    target.levelProgressView = null;
    target.levelDesView = null;

    // This class's own fields are cleared before the base class releases its bindings.
    super.unbind();
  }
}
