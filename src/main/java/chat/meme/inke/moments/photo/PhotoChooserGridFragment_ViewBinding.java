/*
 * Connects PhotoChooserGridFragment's fields to the views of its inflated layout: the recycler
 * view, the preview label and the folder label. It also routes taps on the two labels to
 * onPreviewClick and onDirChooseClick. Butter Knife's required-view lookups throw if a view id is
 * absent from the layout. unbind undoes every assignment and listener so the fragment and its
 * views can be released.
 */
package chat.meme.inke.moments.photo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;

public class PhotoChooserGridFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PhotoChooserGridFragment target;

  /**
   * The clicked views are kept here only so unbind can detach their listeners later.
   */
  private View previewClickRef;

  private View dirClickRef;

  @UiThread
  public PhotoChooserGridFragment_ViewBinding(final PhotoChooserGridFragment target, View source) {
    super(target, source);

    this.target = target;

    target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'photoRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.preview_view, "field 'previewView' and method 'onPreviewClick'");
    target.previewView = Utils.castView(view, R.id.preview_view, "field 'previewView'", TextView.class);
    previewClickRef = view;
    // The debouncing listener drops taps that arrive in quick succession, so one double tap opens
    // the preview only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dir_view, "field 'dirTextView' and method 'onDirChooseClick'");
    target.dirTextView = Utils.castView(view, R.id.dir_view, "field 'dirTextView'", TextView.class);
    dirClickRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDirChooseClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoChooserGridFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoRecyclerView = null;
    target.previewView = null;
    target.dirTextView = null;

    // Clearing the listeners drops the anonymous listeners' captured reference to the fragment.
    previewClickRef.setOnClickListener(null);
    previewClickRef = null;
    dirClickRef.setOnClickListener(null);
    dirClickRef = null;

    super.unbind();
  }
}
