/*
 * Binds the views of a video message holder to fields of ImVideoMessageHolder and wires its click
 * handlers, on top of the base message binding. The constructor looks each view up under the
 * source root: required lookups throw if the view is missing, while optional ones leave the field
 * null. It attaches a debounced click and a long-click to the cover, and a debounced click to the
 * failure icon when that icon exists. unbind reverses this by nulling every field and detaching
 * the listeners, then lets the base binding clear its own; a second call throws.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImVideoMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  /**
   * Kept so unbind can clear the holder's fields; null means the bindings have already been
   * cleared.
   */
  private ImVideoMessageHolder target;

  /**
   * Stays null when the layout has no msg_fail_iv, which is why unbind checks it before detaching.
   */
  private View msgFailView;

  /**
   * The cover is a required view, so this is non-null from construction until unbind.
   */
  private View coverView;

  @UiThread
  public ImVideoMessageHolder_ViewBinding(ImVideoMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.imPortrait = Utils.findRequiredViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
    target.imVideoProgressLabelView = Utils.findOptionalViewAsType(source, R.id.im_content_video_progress_label_view, "field 'imVideoProgressLabelView'", TextView.class);
    // A plain findViewById with no type check, so the field is simply null when the layout lacks
    // this container.
    target.imVideoProgressContainer = source.findViewById(R.id.im_content_video_progress_container);
    target.imVideoPlayView = Utils.findRequiredViewAsType(source, R.id.im_content_video_play_view, "field 'imVideoPlayView'", ImageView.class);
    target.imVideoExpiredView = Utils.findRequiredView(source, R.id.im_content_expired_view, "field 'imVideoExpiredView'");
    view = source.findViewById(R.id.msg_fail_iv);
    target.msgFailIv = view;
    // The failure icon is optional, so its retry click is wired only when the layout includes it.
    if (view != null) {
      msgFailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickFail();
        }
      });
    }
    target.imReadTagView = Utils.findOptionalViewAsType(source, R.id.im_read_tag_view, "field 'imReadTagView'", TextView.class);
    // A single lookup serves the field and both listeners; the description string names all three
    // so a missing-view error points at each of them.
    view = Utils.findRequiredView(source, R.id.im_content_video_cover_view, "field 'imVideoCoverView', method 'startPlayVideo', and method 'longClickContent'");
    target.imVideoCoverView = Utils.castView(view, R.id.im_content_video_cover_view, "field 'imVideoCoverView'", ImageView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startPlayVideo();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Whatever longClickContent returns decides whether the long press is consumed.
        return target.longClickContent();
      }
    });
    target.imVideoMaskView = Utils.findRequiredViewAsType(source, R.id.im_content_video_cover_mask_view, "field 'imVideoMaskView'", ImageView.class);
    target.imPaidTagView = Utils.findRequiredViewAsType(source, R.id.im_content_paid_tag_view, "field 'imPaidTagView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImVideoMessageHolder target = this.target;
    // Unbinding twice is a usage error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imPortrait = null;
    target.imVideoProgressLabelView = null;
    target.imVideoProgressContainer = null;
    target.imVideoPlayView = null;
    target.imVideoExpiredView = null;
    target.msgFailIv = null;
    target.imReadTagView = null;
    target.imVideoCoverView = null;
    target.imVideoMaskView = null;
    target.imPaidTagView = null;

    if (msgFailView != null) {
      msgFailView.setOnClickListener(null);
      msgFailView = null;
    }
    // No null check here, because a required lookup would already have thrown in the constructor
    // if the cover were absent.
    coverView.setOnClickListener(null);
    coverView.setOnLongClickListener(null);
    coverView = null;

    // The base class unbinds last, after this subclass has released its own fields and listeners.
    super.unbind();
  }
}
