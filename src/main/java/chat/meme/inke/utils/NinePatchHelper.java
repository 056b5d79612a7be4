package chat.meme.inke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a (compiled nine-patch) image by url and hands it back on the main thread as a
 * stretchable NinePatchDrawable, or as a plain bitmap drawable when the image has no nine-patch
 * chunk.
 */
public class NinePatchHelper {

    public interface LoadCallback {
        void onDrawableReady(Drawable drawable);

        void onLoadFailed();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    private final Context context;
    private final LoadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NinePatchHelper(Context context, LoadCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public void load(final String url) {
        if (TextUtils.isEmpty(url)) {
            deliver(null);
            return;
        }
        EXECUTOR.execute(() -> {
            Drawable drawable = null;
            try {
                if (client == null) {
                    client = new OkHttpClient();
                }
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        drawable = toDrawable(response.body().bytes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deliver(drawable);
        });
    }

    private Drawable toDrawable(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private void deliver(final Drawable drawable) {
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (drawable != null) {
                callback.onDrawableReady(drawable);
            } else {
                callback.onLoadFailed();
            }
        });
    }
}
