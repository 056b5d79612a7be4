/*
 * Connects a FeedViewHolder to its inflated row. The constructor looks up each required view by
 * id, casts it and stores it in the holder's fields, then wires the header area's click to the
 * holder's seeDetailInfo. unbind reverses this by nulling those fields and detaching the click
 * listener, and it can succeed only once.
 */
package chat.meme.inke.cynedor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class HotRecommendAdapter$FeedViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private HotRecommendAdapter.FeedViewHolder target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View headerLayout;

  @UiThread
  public HotRecommendAdapter$FeedViewHolder_ViewBinding(final HotRecommendAdapter.FeedViewHolder target,
      View source) {
    this.target = target;

    target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnailView'", MeMeDraweeView.class);
    target.feedIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'feedIcon'", MeMeDraweeView.class);
    target.feedOwner = Utils.findRequiredViewAsType(source, R.id.channel_owner, "field 'feedOwner'", TextView.class);
    target.feedLocal = Utils.findRequiredViewAsType(source, R.id.owner_local, "field 'feedLocal'", TextView.class);
    target.audienceNum = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'audienceNum'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.highlight_title, "field 'title'", TextView.class);
    target.head_medal_view = Utils.findRequiredViewAsType(source, R.id.head_medal_view, "field 'head_medal_view'", MeMeDraweeView.class);
    target.streamerLevelView = Utils.findRequiredViewAsType(source, R.id.streamer_level_panel, "field 'streamerLevelView'", LevelView.class);
    target.iv_pk_tag = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'iv_pk_tag'", ImageView.class);
    // The description names the method the click reaches, so a missing header_layout reports which
    // handler could not be wired.
    headerLayout = Utils.findRequiredView(source, R.id.header_layout, "method 'seeDetailInfo'");
    // DebouncingOnClickListener ignores repeat taps in quick succession, so a double tap starts
    // the user info screen once.
    headerLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeDetailInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotRecommendAdapter.FeedViewHolder target = this.target;
    // A repeated unbind fails loudly instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailView = null;
    target.feedIcon = null;
    target.feedOwner = null;
    target.feedLocal = null;
    target.audienceNum = null;
    target.title = null;
    target.head_medal_view = null;
    target.streamerLevelView = null;
    target.iv_pk_tag = null;

    headerLayout.setOnClickListener(null);
    headerLayout = null;
  }
}
