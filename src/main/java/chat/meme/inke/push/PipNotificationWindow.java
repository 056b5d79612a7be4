/*
 * Shows a short-lived banner for a push message in a system overlay window, then removes it.
 * show() checks and raises the shared activeCount and posts to the main handler, where
 * createView() inflates and fills the container and addToWindow() adds it to the WindowManager.
 * After 2.5 seconds the banner shrinks and fades over 300 ms, and the end of the animation calls
 * dismiss(), which lowers the count and removes the view. A tap calls dismiss() and then
 * sendClickIntent(), which logs a click and fires the constructor's PendingIntent.
 */
package chat.meme.inke.push;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.pip.PipContainer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

public class PipNotificationWindow {

  /**
   * Shared by all instances: show() raises it and the first dismiss() call of a window lowers it. show() returns
   * early while it is above 1, so at most two windows pass the check at once.
   */
  private static int activeCount = 0;

  /**
   * Fixed for the window's life: the text and image fill the inflated views, and pushBundle and
   * clickIntent are read only when the banner is tapped.
   */
  private final Context context;
  private final String title;
  private final String content;
  private final String imageUrl;
  private final PushBundle pushBundle;
  private final PendingIntent clickIntent;

  /**
   * Set by createView() and cleared by removeFromWindow(); the delayed exit animation reads it, so
   * it is null if creation failed or the view was already removed, which the surrounding try
   * blocks absorb.
   */
  private PipContainer pipContainer;

  /**
   * Set by the window-attach listener and reset by dismiss().
   */
  private boolean attached;
  private boolean dismissed;
  private WindowManager.LayoutParams layoutParams;
  private int posX;
  private int posY;

  public PipNotificationWindow(Context context, PendingIntent clickIntent, PushBundle pushBundle,
                               String title, String content, String imageUrl) {
    this.clickIntent = clickIntent;
    this.context = context;
    this.pushBundle = pushBundle;
    this.title = title;
    this.content = content;
    this.imageUrl = imageUrl;
  }

  private void addToWindow(Context context, PipContainer layout) {
    // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older releases
    // take TYPE_PHONE.
    int windowType =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

    if (posX == -1 || posY == -1) {
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      posX = displayMetrics.widthPixels;
      posY = displayMetrics.heightPixels / 2;
    }

    // Full width with height from content; FLAG_NOT_FOCUSABLE leaves key input with the window
    // underneath.
    layoutParams = new WindowManager.LayoutParams(
      WindowManager.LayoutParams.MATCH_PARENT,
      WindowManager.LayoutParams.WRAP_CONTENT,
      posX,
      posY,
      windowType,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      PixelFormat.TRANSPARENT);

    // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (windowManager != null) {
      windowManager.addView(layout, layoutParams);
    }

    layout.setWindowParams(layoutParams);
  }

  /**
   * Exceptions such as removeView's IllegalArgumentException for a view this manager does not hold
   * are printed instead of thrown, so dismiss() can run from any state.
   */
  private void removeFromWindow() {

    try {
      WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      if (windowManager != null && pipContainer != null) {
        windowManager.removeView(pipContainer);
        pipContainer = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Logs the click with an empty id when there is no bundle; send() throws CanceledException if
   * the PendingIntent was cancelled, and that is printed.
   */
  void sendClickIntent() {

    PushNotifier.notifyWithSchema("new_push_click",
      String.valueOf(pushBundle == null ? "" : pushBundle.pushId));

    if (clickIntent != null) {
      try {
        clickIntent.send();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The dismissed flag makes this idempotent, so a tap followed by the animation-end callback
   * lowers activeCount only once per window.
   */
  public void dismiss() {
    if (dismissed) {
      return;
    }
    dismissed = true;
    --activeCount;
    attached = false;
    this.removeFromWindow();
  }

  public PipContainer createView(LayoutInflater layoutInflater) {
    pipContainer = (PipContainer) layoutInflater.inflate(R.layout.activity_fake_notification_small,
      null);
    pipContainer.setMovable(false);

    pipContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismiss runs first so the banner is gone and the count lowered before the target opens.
        dismiss();
        sendClickIntent();
      }
    });

    pipContainer.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
      @Override
      public void onWindowAttached() {
        attached = true;
      }

      @Override
      public void onWindowDetached() {

      }
    });

    ImageView imageView = pipContainer.findViewById(R.id.notification_logo);
    TextView titleTextView = pipContainer.findViewById(R.id.notification_title);
    TextView contentTextView = pipContainer.findViewById(R.id.notification_content);

    int textColor = context.getResources().getColor(R.color.new_text_main_color);
    titleTextView.setTextColor(textColor);
    contentTextView.setTextColor(textColor);

    // With no image URL the layout's own image stays; otherwise Glide crops the image to fill the
    // view and rounds its corners by 8 dp converted to pixels.
    if (!TextUtils.isEmpty(imageUrl)) {
      float radius = DisplayUtil.dpToPxWithMetrics(8f, context.getResources().getDisplayMetrics());
      Glide
        .with(imageView)
        .load(ImageLoader.resolveUrl(imageUrl))
        .transform(new CenterCrop(), new RoundedCorners((int) radius))
        .into(imageView);
    }

    titleTextView.setText(title);
    contentTextView.setText(content);

    return pipContainer;
  }

  public void show() {

    // The check and increment run on the caller's thread before any view work, so windows that are
    // requested but not yet added already count toward the limit.
    if (activeCount > 1) {
      return;
    }
    ++activeCount;

    Handler mainHandler = StreamingApplication.mainHandler;
    if (mainHandler != null) {
      // Views are created and added on the main thread, so that work is posted there.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          try {
            LayoutInflater layoutInflater =
              (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            PipContainer layout = createView(layoutInflater);
            addToWindow(context, layout);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Queued after the add: after 2500 ms the exit animation starts, and its end, about 300
          // ms later, removes the window.
          StreamingApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                // A pivot X of 0 makes the banner shrink toward its left edge.
                pipContainer.setPivotX(0);
                ViewPropertyAnimator animator = pipContainer.animate();
                animator.setListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                      dismiss();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                });
                animator.setDuration(300);
                animator.scaleX(0.0f);
                animator.scaleY(0.0f);
                animator.alpha(0.0f);
                animator.start();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }, 2500);
        }
      });
    }
  }
}
