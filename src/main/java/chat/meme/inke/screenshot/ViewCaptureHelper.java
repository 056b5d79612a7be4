/*
 * Renders a view group into a new bitmap the size of the activity's decor view, optionally stamps
 * a drawable resource onto it, and offers the same work as an Rx Observable that runs on
 * subscription. Drawing goes through a BitmapCanvas, so CaptureUtils.captureIntoCanvas calls made
 * during the draw capture into this bitmap.
 */
package chat.meme.inke.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import rx.Observable;
import rx.functions.Func0;

public class ViewCaptureHelper {

    public static Bitmap captureWindow(Activity activity, ViewGroup view0, int substituteRes) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter activity cannot be null.");
        }
        final View view = activity.getWindow().getDecorView();
        Bitmap screenShot;
        try {
            // The size comes from the decor view, not from view0. Any Throwable, such as
            // OutOfMemoryError or a zero-width decor view that is not yet laid out, makes the
            // method return null.
            screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable ee) {
            return null;
        }
        Canvas c = new BitmapCanvas(screenShot);
        // view0 is drawn at the bitmap's origin without any translation.
        view0.draw(c);
        // -1 means no substitute. Otherwise the decoded resource is drawn at x 50 with its top at
        // half the height, so a 1920-pixel-high shot places it at y 960.
        if (substituteRes != -1) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Bitmap substitute = BitmapFactory.decodeResource(activity.getResources(), substituteRes);
            c.drawBitmap(substitute, 50, screenShot.getHeight() / 2f, paint);
        }
        return screenShot;
    }

    public static Observable<Bitmap> captureWindowAsync(@NonNull final Activity activity, final int substituteRes, final View view) {
        // defer runs captureWindow again for each subscription, on the subscribing thread. A null
        // bitmap becomes an error, and the cast to ViewGroup fails for a plain View.
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                Bitmap window = captureWindow(activity, (ViewGroup) view, substituteRes);
                if (window != null)
                    return Observable.just(window);
                else return Observable.error(new RuntimeException());
            }
        });
    }

}
