/*
 * Binds the dialog_cast_permission layout: a RelativeLayout with a title text plus an audio row
 * and a camera row, each row holding a container, an icon and a check image. inflate creates the
 * tree and hands it to bind. bind resolves all seven children by ID in a fixed order, then either
 * returns a binding holding them or throws, naming the first ID not found.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogCastPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView audioCheck;

  @NonNull
  public final RelativeLayout audioContainer;

  @NonNull
  public final ImageView audioIv;

  @NonNull
  public final ImageView cameraCheck;

  @NonNull
  public final RelativeLayout cameraContainer;

  @NonNull
  public final ImageView cameraIv;

  /**
   * Resolved from R.id.tv_title, so the field name and the layout ID differ; look for tv_title
   * when editing the layout.
   */
  @NonNull
  public final TextView titleText;

  private DialogCastPermissionBinding(@NonNull RelativeLayout root, @NonNull ImageView audioCheck,
      @NonNull RelativeLayout audioContainer, @NonNull ImageView audioIv,
      @NonNull ImageView cameraCheck, @NonNull RelativeLayout cameraContainer,
      @NonNull ImageView cameraIv, @NonNull TextView titleText) {
    this.root = root;
    this.audioCheck = audioCheck;
    this.audioContainer = audioContainer;
    this.audioIv = audioIv;
    this.cameraCheck = cameraCheck;
    this.cameraContainer = cameraContainer;
    this.cameraIv = cameraIv;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * rootView must be this layout's RelativeLayout root, because it is cast when the binding is
   * built. Each lookup first stores its ID in id. A null result breaks out of the labeled block
   * with id still naming that view. For example, a missing cameraCheck ends the search before
   * cameraContainer, cameraIv and tv_title are looked up.
   */
  @NonNull
  public static DialogCastPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audioCheck;
      ImageView audioCheck = (ImageView) ViewFinder.findChildById(rootView, R.id.audioCheck);
      if (audioCheck == null) {
        break missingId;
      }

      id = R.id.audioContainer;
      RelativeLayout audioContainer = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.audioContainer);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.audioIv;
      ImageView audioIv = (ImageView) ViewFinder.findChildById(rootView, R.id.audioIv);
      if (audioIv == null) {
        break missingId;
      }

      id = R.id.cameraCheck;
      ImageView cameraCheck = (ImageView) ViewFinder.findChildById(rootView, R.id.cameraCheck);
      if (cameraCheck == null) {
        break missingId;
      }

      id = R.id.cameraContainer;
      RelativeLayout cameraContainer = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.cameraContainer);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.cameraIv;
      ImageView cameraIv = (ImageView) ViewFinder.findChildById(rootView, R.id.cameraIv);
      if (cameraIv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = (TextView) ViewFinder.findChildById(rootView, R.id.tv_title);
      if (titleText == null) {
        break missingId;
      }

      return new DialogCastPermissionBinding((RelativeLayout) rootView, audioCheck, audioContainer,
          audioIv, cameraCheck, cameraContainer, cameraIv, titleText);
    }
    // getResourceName turns the stored int ID into its resource name, so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogCastPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCastPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true, addView adds the root, which
    // needs a non-null parent, and bind still receives the root itself.
    View root = inflater.inflate(R.layout.dialog_cast_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
