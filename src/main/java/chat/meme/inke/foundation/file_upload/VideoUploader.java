/*
 * Uploads a video Uri as a multipart "file" part through ConfigClient and reports the outcome to
 * an UploadListener. The request runs on the io scheduler and its result is delivered on the main
 * thread. Byte progress reaches the same listener from the upload thread through
 * CountingFileRequestBody. Success and failure are each also logged as an "upload-file" event.
 */
package chat.meme.inke.foundation.file_upload;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import app.util2.CacheKeys;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import upload.VideoUploadResponse;

public class VideoUploader {

    private final Application application;
    private rx.Scheduler callback;

    public VideoUploader(Application application) {
        this.application = application;
    }

    private MultipartBody.Part createFormPart(Uri uri, String mimeType, CountingFileRequestBody.ProgressListener listener) {
        // The upload listener also serves as the body's progress listener, so transferred and
        // contentLen fire while the body is written.
        CountingFileRequestBody requestFile = new CountingFileRequestBody(uri, application.getContentResolver(), mimeType, listener);
        // The file name sent is the hash of the Uri's last path segment, not the segment itself.
        return MultipartBody.Part.createFormData("file", CacheKeys.hashKey(uri.getLastPathSegment()), requestFile);
    }

    public Subscription uploadVideo2(Uri uri, String key, final UploadListener<VideoUploadResponse> listener) {
        MultipartBody.Part body = createFormPart(uri, "video/mp4", listener);
        Map<String, String> args = new HashMap<>();
        // A null or empty key leaves out the dpi field entirely.
        if (!TextUtils.isEmpty(key)) {
            args.put("dpi", key);
        }
        // The returned Subscription lets the caller unsubscribe, which stops delivery of the
        // callbacks below.
        return requestUpload(body, args)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResponseSubscriber<VideoUploadResponse>("rest/video") {
                    @Override
                    public void onResponseSucceed(VideoUploadResponse response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                        // Success logs the server's upload URL, while the failure path logs the
                        // local Uri, since no response URL exists there.
                        KibanaLogBuilder.create("upload-file")
                                .addRootInfo("httpServiceName", "rest/video")
                                .addRootInfo("sub-flow", "uploadVideo")
                                .addRootInfo("flow-result", "success")
                                .addDetailInfo("url", response.uploadUrl)
                                .send();
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        // The base failure handling runs before the listener hears the error code.
                        super.onResponseFailed(code, msg);
                        if (listener != null) {
                            listener.onError(code);
                        }
                        KibanaLogBuilder.create("upload-file")
                                .addRootInfo("httpServiceName", "rest/video")
                                .addRootInfo("sub-flow", "uploadVideo")
                                .addRootInfo("flow-result", "failed")
                                .addDetailInfo("url", uri.toString())
                                .send();
                    }
                });
    }

    @NonNull
    private Observable<ResponseWrapper<VideoUploadResponse>> requestUpload(MultipartBody.Part body, Map<String, String> args) {
        return ConfigClient.getInstance().uploadVideo(body, args);
    }

    public void setCallback(rx.Scheduler callback) {
        this.callback = callback;
    }

    public Subscription uploadVideoWithoutDpi(Uri uri, UploadListener<VideoUploadResponse> listener) {
        // The empty key makes uploadVideo2 leave out the dpi field.
        return uploadVideo2(uri, "", listener);
    }

    /**
     * The progress methods default to no-ops, so subclasses implement only onSuccess and onError,
     * which arrive on the main thread.
     */
    public static abstract class UploadListener<T> implements CountingFileRequestBody.ProgressListener {
        @WorkerThread
        public void transferred(long num) {

        }

        @WorkerThread
        public void contentLen(long len) {

        }

        public abstract void onSuccess(T response);

        public abstract void onError(long errorCode);
    }
}
