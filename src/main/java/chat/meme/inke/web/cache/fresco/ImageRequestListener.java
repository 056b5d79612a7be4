/*
 * Callbacks for an image request's start, success and failure; cancellation is reported by URL
 * alone.
 */
package chat.meme.inke.web.cache.fresco;

import com.facebook.imagepipeline.request.ImageRequest;

public interface ImageRequestListener {
    void onStart(ImageRequest request);

    void onSuccess(ImageRequest request);

    void onFailed(ImageRequest request, Throwable throwable);

    void onCancel(String url);
}
