/*
 * Records a verification video and uploads it through P2PAuthRecordPresenter, which reports back
 * through the IAuthRecordView callbacks. onRecordDone shows a cancellable progress dialog and
 * starts the upload, and onProgressChange moves progress updates onto the UI thread. onAuthSuccess
 * and onAuthFailed close the dialog, log the result and show a toast. A back press, a player pause
 * or a successful upload releases the recorder and opens the pay-setting screen. A help button
 * shows a bubble popup that is moved above its anchor once its own size is known.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.layout.ActPopupWindow;
import app.p2pchat.P2PAuthRecordPresenter;
import app.util2.DisplayUtil;
import app.view3.ViewUtils;
import chat.meme.inke.im.paid.IMPaySettingActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.video.BaseRecordActivity;
import chat.meme.inke.view.bubble.BubbleLayout;
import toast.ToastUtils;
import dialog.LoadingDialog2;

import com.chika.live.R;

public class P2PAuthRecordActivity extends BaseRecordActivity implements IAuthRecordView {

  /**
   * Created on the first finished recording and reused for later ones.
   */
  @Nullable private LoadingDialog2 loadingDialog;

  /**
   * Created on the first upload and reused; onReleaseExtra cancels its subscriptions.
   */
  private P2PAuthRecordPresenter authUploader;

  public static void start2(Context context) {
    if (context != null) {
      Intent i = new Intent(context, P2PAuthRecordActivity.class);
      context.startActivity(i);
    }
  }

  @Override
  @NonNull
  protected String getPermissionHint() {
    return getString(R.string.p2p_auth);
  }

  @Override
  protected String getLogPrefix() {
    return "p2p";
  }

  /**
   * Reports the view as usable until the activity starts finishing.
   */
  @Override
  public boolean isAvailable() {
    return !this.isFinishing();
  }

  @Override
  public void onBackPressed() {
    exitToPaySetting();
  }

  /**
   * Releases the recorder before opening the pay-setting screen, then finishes this activity.
   */
  private void exitToPaySetting() {
    releaseRecorder();
    IMPaySettingActivity.launch(this);
    finish();
  }

  @Override
  protected boolean shouldShowHelp() {
    return true;
  }

  /**
   * Any pause of the player ends the recording flow and leaves for the pay-setting screen.
   */
  @Override
  protected void pausePlayer() {
    super.pausePlayer();
    exitToPaySetting();
  }

  @Override
  protected void onReleaseExtra() {
    super.onReleaseExtra();
    if (authUploader != null) {
      authUploader.cancelSubscriptions();
    }
  }

  /**
   * Cancelling the dialog calls onReleaseExtra, which cancels the presenter's subscriptions.
   * Progress is reset to 0 for each upload because a reused dialog could still show the previous
   * value.
   */
  @Override
  protected void onRecordDone(Uri uri) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog2(this, true);
      loadingDialog.setOnCancelListener(
          new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              P2PAuthRecordActivity.this.onReleaseExtra();
            }
          });
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
    loadingDialog.setProgress(0);
    if (authUploader == null) {
      authUploader = new P2PAuthRecordPresenter(this);
    }
    authUploader.startAuth(uri);
  }

  @Override
  protected void onStopExtra() {
    super.onStopExtra();
    // Dismisses the help popup when the activity stops.
    if (tipPopup != null && tipPopup.isShowing()) {
      tipPopup.dismiss();
    }
  }

  /**
   * Help bubble currently shown, if any; showPopup toggles it.
   */
  private ActPopupWindow tipPopup;

  @Override
  protected void onHelpClick(View anchor) {
    super.onHelpClick(anchor);
    showPopup(anchor);
  }

  /**
   * A tap while the popup is showing only dismisses it. Otherwise the popup is first shown at the
   * anchor's window position, then moved once its own size is known.
   */
  private void showPopup(final View anchor) {
    if (tipPopup != null && tipPopup.isShowing()) {
      tipPopup.dismiss();
      return;
    }
    int location[] = new int[2];
    anchor.getLocationInWindow(location);
    tipPopup =
        new ActPopupWindow.ActPopupBuilder(this, R.layout.popup_auth_record)
            .showAt(anchor, Gravity.START | Gravity.TOP, location[0], location[1]);
    // Touches that land on the anchor view are swallowed.
    tipPopup.setTouchInterceptor(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            // The anchor's bounds are its window position plus its size: for an anchor at (100,
            // 200) sized 48 by 48, a touch at (120, 230) passes both tests and is consumed, while
            // one at (160, 230) fails t2.
            boolean t1 = x >= location[0] && y >= location[1];
            boolean t2 =
                x <= (location[0] + anchor.getWidth())
                    && y <= (location[1] + anchor.getHeight());
            return t1 && t2;
          }
        });
    // 10 dp converted to pixels, used to shift the bubble's arrow.
    final int OFFSET = DisplayUtil.dpToPxWithContext(this, 10.0f);
    positionPopup(anchor, location, OFFSET);
  }

  /**
   * Narrows the content to the smaller of 272 dp and the screen's short side, hides it, and waits
   * for the next layout pass to place it.
   */
  private void positionPopup(final View anchor, final int[] location, final int OFFSET) {
    if (tipPopup == null || anchor == null || location == null) {
      return;
    }
    final View contentView = tipPopup.getContentView();
    if (contentView == null) {
      return;
    }

    ViewGroup.LayoutParams params = contentView.getLayoutParams();
    int shortSide = DisplayUtil.getShortSide();

    if (params != null) {
      params.width = Math.min(shortSide, DisplayUtil.dpToPxWithContext(getApplicationContext(), 272.0f));
    }

    // Kept invisible until the popup has been moved, so it does not show at the first position.
    contentView.setAlpha(0.0f);
    contentView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                if (tipPopup == null) {
                  return;
                }
                // Removed at once so the repositioning runs on one layout pass only.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int h = contentView.getHeight();
                final int w = contentView.getWidth();
                BubbleLayout bubbleLayout = tipPopup.getBubbleLayout();
                // The arrow sits half the offset left of the content's centre; for w = 600 px and
                // OFFSET = 30 px it is placed at 285.
                bubbleLayout.setArrowPosition(w / 2.0f - OFFSET / 2.0f);
                // Centres the popup horizontally on the anchor and lifts its bottom edge one arrow
                // height above the anchor's top; with the anchor at x = 100, anchor width 48 and w
                // = 600, the new x is 100 - 300 + 24 = -176.
                tipPopup.update(
                    location[0] - w / 2 + anchor.getWidth() / 2,
                    (int) (location[1] - h - bubbleLayout.getArrowHeight()),
                    tipPopup.getWidth(),
                    tipPopup.getHeight(),
                    true);
                bubbleLayout.postInvalidate();
                ViewUtils.runWhenLaidOut(
                    bubbleLayout,
                    new Runnable() {
                      @Override
                      public void run() {
                        // Fades the content in over one second once the bubble has been laid out.
                        contentView.animate().alpha(1.0f).setDuration(1000L).start();
                      }
                    });
              }
            });
  }

  protected void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @UiThread
  protected void updateLoadingProgress(int progress) {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.setProgress(progress);
    }
  }

  @Override
  public void onProgressChange(final int progress) {
    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            updateLoadingProgress(progress);
          }
        });
  }

  @Override
  public void onAuthFailed(long time) {
    dismissLoading();
    // Analytics errors are caught so the failure toast still appears; the time argument is logged
    // with the "fail" result.
    try {
      AnalyticsTracker.trackBasicEvent("link_test_step", 0L, 0L, "2", "fail", time, "");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    ToastUtils.makeText(getApplicationContext(), R.string.upload_3).show();
  }

  @Override
  public void onAuthSuccess(int len, String txt) {
    dismissLoading();
    try {
      // The text from the presenter is logged as the result of step "2".
      AnalyticsTracker.trackBasicEvent("link_test_step", 0L, 0L, "2", txt, 0L, "");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    ToastUtils.makeText(getApplicationContext(), R.string.chat_prompt_upload).show();
    exitToPaySetting();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Shows the current user's id in the title, turns the help button on and hides the camera
    // switch.
    setTitleText("Nova ID：" + UserManager.getUid());
    setHelpVisible(true);
    setSwitchCameraVisible(false);
  }
}
