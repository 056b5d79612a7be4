/*
 * Scans QR codes with the camera and either opens an in-app page for recognized links or returns
 * the scanned text to the caller. onCreate binds the views, starts a repeating scan-line
 * animation, requests camera permission and schedules an automatic finish. Camera setup waits for
 * a preview surface: initSurface opens the camera at once when one exists, otherwise
 * surfaceCreated does it. setupCamera maps the on-screen crop frame into camera-resolution
 * coordinates and starts a CaptureHandler built with this activity. onPause quits that handler and
 * closes the camera driver.
 */
package chat.meme.inke.barcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.BaseActivity;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import barcodescan.CaptureHandler;
import camera.CameraManager2;
import callback.PermissionCallback;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class QrCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

  /**
   * Non-null only from setupCamera until onPause.
   */
  private CaptureHandler captureHandler;
  /**
   * Set in surfaceCreated and cleared in surfaceDestroyed. It decides whether initSurface opens
   * the camera directly or waits for the surface callback.
   */
  private boolean hasSurface;
  /**
   * After setupCamera the four crop values are in camera-resolution pixels, not screen pixels.
   * They stay zero until the camera opens successfully.
   */
  private int cropLeft = 0; // 扫描框的左边距
  private int cropTop = 0; // 扫描框的上边距
  private int cropWidth = 0; // 扫描框中的宽度
  private int cropHeight = 0; // 扫描框中的高度

  protected LegacyPermissionRequest permissionRequest;

  @BindView(R.id.capture_containter)
  RelativeLayout mContainer = null;
  @BindView(R.id.capture_crop_layout)
  RelativeLayout mCropLayout = null;
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.capture_scan_line)
  ImageView mQrLineView;

  @BindView(R.id.capture_preview)
  SurfaceView surfaceView;

  /**
   * Link prefixes that make handleScanResult open a page instead of returning the text; filled by
   * initAllowedPrefixes.
   */
  private List<String> allowedPrefixes = new ArrayList<>();

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.activity_qr_scan);
    ButterKnife.bind(this);
    setupToolbar(toolbar, getString(R.string.qr_code_scan));
    // 初始化 CameraManager
    CameraManager2.init(getApplication());
    hasSurface = false;

    // 设置扫描框的动画
    TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
        TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
        TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
    // The line moves from its start to 90% of the parent's height in 1.5 s. It repeats forever
    // (-1) and reverses each pass, so it sweeps down and back up.
    mAnimation.setDuration(1500);
    mAnimation.setRepeatCount(-1);
    mAnimation.setRepeatMode(Animation.REVERSE);
    mAnimation.setInterpolator(new LinearInterpolator());
    mQrLineView.setAnimation(mAnimation);

    // Camera permission gates the scanner. On grant the surface is set up, and on denial the
    // activity finishes. When a rationale is due, requestWithCallback is called with the scan
    // title and camera-permission message.
    permissionRequest = LegacyPermissionRequest.create().setActivity(this).setRequestCode(
        10001).setPermissions(Manifest.permission.CAMERA).setCallback(
        new PermissionCallback() {
          @Override
          public boolean onShowRationale(int requestCode, @NonNull List<String> permissions) {
            LegacyPermissionRequest request = permissionRequest;
            if (request != null) {
              request.requestWithCallback(QrCodeCaptureActivity.this, this, permissions,
                  getString(R.string.qr_code_scan),
                  getString(R.string.camera_permission));
            }
            return true;
          }

          @Override
          public void onGranted(int requestCode) {
            super.onGranted(requestCode);
            initSurface();
          }

          @Override
          public boolean onDenied(int requestCode, @NonNull List<String> permissions) {
            super.onDenied(requestCode, permissions);
            finish();
            return false;
          }
        });
    permissionRequest.retryRequest();
    initAllowedPrefixes();

    // Closes the scanner after 300*1000 ms, five minutes, unless it is already finishing.
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isFinishing()) {
          finish();
        }
      }
    }, 300*1000);
  }

  /**
   * 扫描完成后震动
   */
  private void vibrate2() {
    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    vibrator.vibrate(200);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The handler is quit while the camera is still open, before closeDriver. Nulling it makes
    // setupCamera build a new one on the next resume.
    if (captureHandler != null) {
      captureHandler.quitSynchronously();
      captureHandler = null;
    }
    CameraManager2.get().closeDriver();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, because onPause closed the camera driver.
    initSurface();
  }

  private void initSurface() {
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    if (hasSurface) {
      // The activity was paused but not stopped, so the surface still exists; set up the camera directly.
      setupCamera(surfaceHolder);
    } else {
      // Install the callback and wait for surfaceCreated() to init the camera.
      surfaceHolder.addCallback(this);
      // This surface type is needed for camera preview only on old Android versions; newer ones
      // set it automatically.
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
  }

  private void setupCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager2.get().openDriver(surfaceHolder);
      Point point = CameraManager2.get().getCameraResolution();
      // point.y is used as the width and point.x as the height, so the camera resolution is read
      // rotated relative to the screen.
      int width = point.y;
      int height = point.x;
      // Each crop value scales a screen measurement by camera size over container size. For
      // example, a crop left of 100 in a 1080-wide container with a camera width of 720 gives
      // 100*720/1080 = 66. Multiplying first means integer division truncates only once.
      int x = mCropLayout.getLeft() * width / mContainer.getWidth();
      int y = mCropLayout.getTop() * height / mContainer.getHeight();
      int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
      int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();
      setCropLeft(x);
      setCropTop(y);
      setCropWidth(cropWidth);
      setCropHeight(cropHeight);
    } catch (Exception ioe) {
      return;
    }
    // An existing handler is reused; start is called either way.
    if (captureHandler == null) {
      captureHandler = new CaptureHandler(this);
    }
    captureHandler.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Only the first surfaceCreated per surface sets up the camera.
    if (!hasSurface) {
      hasSurface = true;
      setupCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Clearing the flag makes the next initSurface wait for a new surfaceCreated.
    hasSurface = false;
  }

  /**
   * Vibrates, then shows a failure toast for an empty result. Otherwise it either opens a page for
   * an allowed link or returns the text. The activity finishes in every branch.
   */
  public void handleScanResult(String result) {
    vibrate2();
    if (result != null && result.equals("")) {
      ToastUtils.makeText(this, R.string.qr_code_scan_faild).show();
    } else {
      boolean keepActivity = true;
      if (allowedPrefixes != null) {
        for (String prefix : allowedPrefixes) {
          // A prefix matches only when the result equals it or continues with '/', '?' or '#'. For
          // prefix P, "P", "P/x" and "P?q" match but "Px" does not, since 'x' is not in "/?#".
          if (result.startsWith(prefix) && (result.length() == prefix.length()
              || "/?#".indexOf(result.charAt(prefix.length())) >= 0)) {
            keepActivity = false;
            startActivity(BannerNotificationActivity.createIntent(this, result));
            break;
          }
        }
      }
      // A result is returned to the caller only when no page was opened.
      if (keepActivity) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
      }
    }
    finish();
  }

  /**
   * Returns an empty string only for a null intent; if the extra is absent, getStringExtra yields
   * null.
   */
  public static String getScanResult(Intent intent) {
    return intent != null ? intent.getStringExtra("result") : "";
  }

  public void setCropHeight(int cropHeight) {
    this.cropHeight = cropHeight;
  }

  public void setCropWidth(int cropWidth) {
    this.cropWidth = cropWidth;
  }

  public void setCropLeft(int cropLeft) {
    this.cropLeft = cropLeft;
  }

  public void setCropTop(int cropTop) {
    this.cropTop = cropTop;
  }

  public int getCropHeight() {
    return cropHeight;
  }

  public int getCropWidth() {
    return cropWidth;
  }

  public int getCropLeft() {
    return cropLeft;
  }

  public int getCropTop() {
    return cropTop;
  }

  /**
   * Null whenever the camera is paused or not yet set up.
   */
  public Handler getHandler() {
    return captureHandler;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  private void initAllowedPrefixes() {
    if (allowedPrefixes == null) {
      allowedPrefixes = new ArrayList<>();
    }
    // Clearing first means repeated calls never duplicate prefixes.
    allowedPrefixes.clear();
    allowedPrefixes.add("http://www.test-portal.example");
    allowedPrefixes.add("http://www.main-portal.example");
    allowedPrefixes.add("http://api.main-portal.example");
  }

}
