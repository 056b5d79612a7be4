// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): loads pictures from URLs or
// file paths on a background thread and has the layout manager draw them into one picture, which
// the listener gets on the main thread (a picture that fails to load leaves its slot empty).
// Written from the app's callers.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class CombineBitmap {

    /**
     * The context is not kept in this stub, whereas the library keeps it to load pictures and to
     * turn sizes from dp into pixels.
     */
    public static Builder init(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private ILayoutManager layoutManager;
        private int size;
        private int gap;
        private List<String> urls = new ArrayList<>();
        private OnProgressListener onProgressListener;

        private Builder() {
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /** Side of the combined square picture, in pixels. */
        public Builder setSize(int size) {
            // Stored as given; the library takes the size in dp and converts it to pixels.
            this.size = size;
            return this;
        }

        /** Space between the pictures, in pixels. */
        public Builder setGap(int gap) {
            // Likewise stored as given, where the library converts the gap from dp.
            this.gap = gap;
            return this;
        }

        public Builder setUrls(List<String> urls) {
            this.urls = new ArrayList<>(urls);
            return this;
        }

        public Builder setOnProgressListener(OnProgressListener onProgressListener) {
            this.onProgressListener = onProgressListener;
            return this;
        }

        /** Starts loading and combining. */
        public void build() {
            if (onProgressListener != null) {
                onProgressListener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap[] bitmaps = new Bitmap[urls.size()];
                    for (int i = 0; i < bitmaps.length; i++) {
                        bitmaps[i] = load(urls.get(i));
                    }
                    final Bitmap combined = layoutManager.combineBitmap(size, 0, gap, 0, bitmaps);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onProgressListener != null) {
                                onProgressListener.onComplete(combined);
                            }
                        }
                    });
                }
            }, "CombineBitmap").start();
        }

        private static Bitmap load(String url) {
            if (url == null) {
                return null;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return BitmapFactory.decodeFile(url);
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private CombineBitmap() {
    }
}
