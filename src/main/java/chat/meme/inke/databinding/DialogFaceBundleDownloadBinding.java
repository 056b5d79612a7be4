/*
 * Binds the views of the dialog_face_bundle_download layout. inflate builds the view tree and
 * passes its root to bind, which looks up seven required children by id and stores them in final
 * fields of a new binding. The lookups run in a fixed order and stop at the first one that returns
 * null. That failure ends in a NullPointerException naming the missing id. Callers then read the
 * public fields and getRoot, and the binding keeps no other state.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogFaceBundleDownloadBinding implements ViewBinding {
  /**
   * Same object as the rootView given to bind, cast to ConstraintLayout, and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * The public fields have shorter names than their ids, e.g. closeIv holds R.id.downloadCloseIv
   * and progressBar holds R.id.downloadPb.
   */
  @NonNull
  public final ImageView closeIv;

  /**
   * A ConstraintLayout Group, so visibility set on it applies to every view it references.
   */
  @NonNull
  public final Group failedGroup;

  @NonNull
  public final AppCompatTextView failedRetryTv;

  @NonNull
  public final AppCompatTextView failedTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this, after every lookup returned non-null, so each field is set to a real
   * view.
   */
  private DialogFaceBundleDownloadBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView closeIv, @NonNull Group failedGroup,
      @NonNull AppCompatTextView failedRetryTv, @NonNull AppCompatTextView failedTv,
      @NonNull ProgressBar progressBar, @NonNull TextView progressTv, @NonNull TextView titleTv) {
    this.root = root;
    this.closeIv = closeIv;
    this.failedGroup = failedGroup;
    this.failedRetryTv = failedRetryTv;
    this.failedTv = failedTv;
    this.progressBar = progressBar;
    this.progressTv = progressTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogFaceBundleDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent.
    // The view is then added by hand only when asked, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_face_bundle_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFaceBundleDownloadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any break leaves this block early with id naming the failed lookup. For example, a missing
    // downloadFailedTv skips the last three lookups.
    missingId: {
      id = R.id.downloadCloseIv;
      ImageView downloadCloseIv = (ImageView) ViewFinder.findChildById(rootView, R.id.downloadCloseIv);
      if (downloadCloseIv == null) {
        break missingId;
      }

      id = R.id.downloadFailedGroup;
      Group downloadFailedGroup = (Group) ViewFinder.findChildById(rootView, R.id.downloadFailedGroup);
      if (downloadFailedGroup == null) {
        break missingId;
      }

      id = R.id.downloadFailedRetryTv;
      AppCompatTextView downloadFailedRetryTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.downloadFailedRetryTv);
      if (downloadFailedRetryTv == null) {
        break missingId;
      }

      id = R.id.downloadFailedTv;
      AppCompatTextView downloadFailedTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.downloadFailedTv);
      if (downloadFailedTv == null) {
        break missingId;
      }

      id = R.id.downloadPb;
      ProgressBar downloadPb = (ProgressBar) ViewFinder.findChildById(rootView, R.id.downloadPb);
      if (downloadPb == null) {
        break missingId;
      }

      id = R.id.downloadProgressTv;
      TextView downloadProgressTv = (TextView) ViewFinder.findChildById(rootView, R.id.downloadProgressTv);
      if (downloadProgressTv == null) {
        break missingId;
      }

      id = R.id.downloadTitleTv;
      TextView downloadTitleTv = (TextView) ViewFinder.findChildById(rootView, R.id.downloadTitleTv);
      if (downloadTitleTv == null) {
        break missingId;
      }

      return new DialogFaceBundleDownloadBinding((ConstraintLayout) rootView, downloadCloseIv,
          downloadFailedGroup, downloadFailedRetryTv, downloadFailedTv, downloadPb, downloadProgressTv,
          downloadTitleTv);
    }
    // getResourceName gives the package:type/entry form of id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
