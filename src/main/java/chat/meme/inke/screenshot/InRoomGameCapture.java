/*
 * Captures the in-room game container by finding the game fragment that hosts it and asking that
 * fragment for a screenshot. It first looks up the fragment by the drag placeholder id; if that
 * fragment's view is not the container's parent, it scans every fragment in the activity's
 * manager. With a game fragment, it blocks on a latch until the callback delivers a bitmap, draws
 * the container, overlays the screenshot when a real one arrived, then recycles the bitmap. With
 * no game fragment, or on any exception, it draws the container directly.
 */
package chat.meme.inke.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.game.cocos_game.webview.ScreenShotCallback;
import chat.meme.inke.game.in_room.RoomGameContainerFragment;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class InRoomGameCapture extends BaseCustomCapture<FrameLayout> {
    @Override
    public void doCapture(Canvas canvas, FrameLayout view) {
        super.doCapture(canvas, view);
        FrameLayout container = view;
        Fragment fragment;
        try {
            // Any exception in this lookup leaves fragment null, so the scan below still runs.
            fragment = ((FragmentActivity) ContextUtils.getActivity(container.getContext())).getSupportFragmentManager().findFragmentById(R.id.drag_place_holder);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }
        try {
            // The id lookup counts only when that fragment's root view is the container's direct
            // parent; otherwise every fragment is checked for that match, and the first one found
            // is kept.
            if (fragment == null || fragment.getView() == null || fragment.getView() != container.getParent()) {
                List<Fragment> fragments = ((FragmentActivity) ContextUtils.getActivity(container.getContext())).getSupportFragmentManager().getFragments();
                for (Fragment f : fragments) {
                    if (f.getView() == container.getParent()) {
                        fragment = f;
                        break;
                    }
                }
            }
            if (fragment instanceof RoomGameContainerFragment) {
                // The latch holds this thread until onScreenShot runs; countDown is in finally, so
                // even a failing callback releases it.
                CountDownLatch latch = new CountDownLatch(1);
                Bitmap[] bitmaps = new Bitmap[1];
                // Records whether the fragment supplied a real image or a placeholder was made.
                AtomicBoolean hasScreenShot = new AtomicBoolean(false);
                ((RoomGameContainerFragment) fragment).captureScreenShot(new ScreenShotCallback() {
                    @Override
                    public void onScreenShot(Bitmap bitmap) {
                        try {
                            if (bitmap == null) {
                                hasScreenShot.set(false);
                                // Placeholder sized to the container's content area, with each
                                // side at least 1 so createBitmap gets valid sizes; for example, a
                                // 0-wide container with no padding yields width 1.
                                bitmap = Bitmap.createBitmap(Math.max(1, container.getWidth() - container.getPaddingStart() - container.getPaddingEnd()), Math.max(1, container.getHeight() - container.getPaddingTop() - container.getPaddingBottom()), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                // Gives the placeholder an opaque dark fill.
                                canvas.drawColor(0xFF171717);
                            } else {
                                hasScreenShot.set(true);
                            }
                            bitmaps[0] = bitmap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                });
                try {
                    // Waits with no timeout; an interrupt is only logged, and the code goes on
                    // with whatever was stored.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Null here means the callback stored nothing, for example when placeholder
                // creation threw; in that case nothing is drawn.
                if (null == bitmaps[0]) {
                    return;
                }
                // With a real screenshot, the container is drawn first and the game image is
                // painted on top. With a placeholder, only the container is drawn, so the
                // placeholder itself never appears.
                if (hasScreenShot.get()) {
                    CaptureUtils.drawViewDirectly(canvas, container);
                    //绘制截图
                    CaptureUtils.drawBitmapToView(container, canvas, bitmaps[0]);
                } else {
                    CaptureUtils.drawViewDirectly(canvas, container);
                }
                //回收
                try {
                    // Recycles whichever bitmap arrived, screenshot or placeholder, once drawing
                    // is done.
                    if (!bitmaps[0].isRecycled()) {
                        bitmaps[0].recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Not a game fragment, so the container is drawn as an ordinary view.
                CaptureUtils.drawViewDirectly(canvas, container);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception along the way still yields a plain drawing of the container.
            CaptureUtils.drawViewDirectly(canvas, container);
        }
    }
}
