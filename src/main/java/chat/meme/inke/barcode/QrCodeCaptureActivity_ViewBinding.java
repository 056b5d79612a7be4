/*
 * Looks up the five views the scanner activity needs by id and assigns them to its fields. unbind
 * nulls those fields and can run only once, throwing on a second call. No click listeners are
 * installed here.
 */
package chat.meme.inke.barcode;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class QrCodeCaptureActivity_ViewBinding implements Unbinder {
  private QrCodeCaptureActivity target;

  @UiThread
  public QrCodeCaptureActivity_ViewBinding(QrCodeCaptureActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. A layout lacking any
    // of these views fails at bind time rather than on later use.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.capture_containter, "field 'mContainer'", RelativeLayout.class);
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.capture_crop_layout, "field 'mCropLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mQrLineView = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'mQrLineView'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the exception above.
    this.target = null;

    target.mContainer = null;
    target.mCropLayout = null;
    target.toolbar = null;
    target.mQrLineView = null;
    target.surfaceView = null;
  }
}
