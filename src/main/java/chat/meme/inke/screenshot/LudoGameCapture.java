/*
 * Draws the game area into the capture canvas. It asks the fragment tagged "ludo_web" for a
 * screenshot bitmap and stretches it over the frame layout's padded bounds. The request is made
 * from a new thread while the capturing thread waits on a latch for the callback. Nothing is drawn
 * when the game is not ready, either before the request or when the shot arrives.
 */
package chat.meme.inke.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.cocos_game.webview.ScreenShotCallback;
import chat.meme.inke.utils.ContextUtils;

import java.util.concurrent.CountDownLatch;

/**
 * description：  游戏区域的截屏
 */
@Keep
public class LudoGameCapture extends BaseCustomCapture<FrameLayout> {

    @Override
    public void doCapture(final Canvas canvas, final FrameLayout view) {
        super.doCapture(canvas, view);
        try {
            Activity activity = ContextUtils.getActivity(view.getContext());
            // A context that is not a FragmentActivity fails this cast, and a null activity fails
            // the next call. Both are caught at the end, and nothing is drawn.
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            final Fragment fragment = supportFragmentManager.findFragmentByTag("ludo_web");
            if (fragment != null && fragment instanceof LudoWebFragment) {
                // Returning here, before any thread starts, avoids waiting on a game that cannot
                // produce a screenshot.
                if (!((LudoWebFragment) fragment).isGameReady()) {
                    return;
                }
                final CountDownLatch latch = new CountDownLatch(1);
                final Bitmap[] bitmaps = new Bitmap[1];
                // captureScreenShot is called from a new thread, and the capturing thread blocks
                // until the callback's finally counts the latch down.
                new java.lang.Thread(new Runnable() {
                    @Override
                    public void run() {
                        ((LudoWebFragment) fragment).captureScreenShot(new ScreenShotCallback() {
                            @Override
                            public void onScreenShot(Bitmap bitmap) {
                                try {
                                    // Readiness is checked again when the shot arrives. If it has
                                    // changed, bitmaps[0] stays null and nothing is drawn, but the
                                    // latch is still released.
                                    if (!((LudoWebFragment) fragment).isGameReady()) {
                                        return;
                                    }
                                    bitmaps[0] = bitmap;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    latch.countDown();
                                }
                            }
                        });
                    }
                }).start();
                try {
                    // This wait has no timeout, so if captureScreenShot never calls back, the
                    // capturing thread waits indefinitely.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final Bitmap bitmap = bitmaps[0];
                if (bitmap == null) {
                    return;
                }
                // The delivered bitmap is drawn into the view's padded bounds and then recycled.
                CaptureUtils.drawBitmapToView(view, canvas, bitmap);
                try {
                    if (!bitmaps[0].isRecycled()) {
                        bitmaps[0].recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
