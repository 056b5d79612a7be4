/*
 * Uploads a recorded video, then submits the resulting upload URL for certification and reports
 * progress, success codes and failure codes to the view. startAuth either reuses the URL cached
 * from an earlier upload of the same path or starts a new upload. That upload's success callback
 * caches the URL and calls requestCertify. The videoUri and certifyToken fields carry this state
 * between calls.
 */
package app.p2pchat;

import android.net.Uri;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.file_upload.VideoUploader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.model.VideoCertifyRequestParams;
import chat.meme.inke.p2pchat.ui.IAuthRecordView;

import upload.VideoUploadResponse;

import java.util.ArrayList;

import rx.Subscription;

public class P2PAuthRecordPresenter {

    /**
     * May be null; every view call also checks isAvailable, so results that arrive after the view
     * is gone are dropped.
     */
    private final IAuthRecordView view;

    private final VideoUploader uploader;

    private final ArrayList<Subscription> subscriptions;

    private Uri videoUri;

    /**
     * Upload URL from the last successful upload. It is null after an upload error or a new path,
     * and a non-empty value lets startAuth skip uploading.
     */
    private String certifyToken;

    public P2PAuthRecordPresenter(IAuthRecordView view) {
        this.view = view;
        uploader = new VideoUploader(StreamingApplication.getInstance2());
        subscriptions = new ArrayList<>();
    }

    private void notifyAuthFailed(long code) {
        if (view != null && view.isAvailable()) {
            view.onAuthFailed(code);
        }
    }

    public void cancelSubscriptions() {
        if (subscriptions.size() > 0) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * Once a uri is stored, the argument must be non-null because its path is read for the
     * comparison.
     */
    public void startAuth(Uri videoUri) {

        // 再次开始上传前，先取消之前的订阅
        cancelSubscriptions();

        // Example: uploading /a.mp4 succeeds but certification fails; calling startAuth with
        // /a.mp4 again repeats only the certify request, while another path or an emptied token
        // starts a fresh upload.
        if (this.videoUri != null
                && TextUtils.equals(this.videoUri.getPath(), videoUri.getPath())
                && !TextUtils.isEmpty(certifyToken)) {
            // 视频路径未变且已有上传地址时，直接请求认证
            requestCertify(certifyToken);
        } else {
            this.videoUri = videoUri;
            // Cleared so that an old video's URL is never reused for the new path if this upload
            // is cancelled before it reports back.
            certifyToken = null;

            Subscription s = uploader.uploadVideoWithoutDpi(videoUri, new VideoUploader.UploadListener<VideoUploadResponse>() {

                private long contentLength;

                @Override
                public void onSuccess(VideoUploadResponse result) {
                    certifyToken = result.uploadUrl;
                    requestCertify(certifyToken);
                }

                @Override
                public void onError(long code) {
                    certifyToken = null;
                    notifyAuthFailed(code);
                }

                @Override
                public void contentLen(long len) {
                    super.contentLen(len);
                    contentLength = len;
                }

                @Override
                public void transferred(long bytes) {
                    super.transferred(bytes);
                    if (view != null && view.isAvailable()
                            && contentLength > 0) {
                        // Truncated percent, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25. Nothing
                        // is reported until contentLen has given a positive size.
                        view.onProgressChange((int) (bytes / (float) contentLength * 100));
                    }
                }
            });
            // Only uploads are tracked here, so cancelSubscriptions does not stop a certify
            // request that has already been sent.
            subscriptions.add(s);
        }
    }

    /**
     * Negative server codes go to onAuthFailed, and codes 0, 1 and 2 go to onAuthSuccess with the
     * URL. Other codes or a null response produce no callback, and transport errors are reported
     * as -1.
     */
    private void requestCertify(String url) {

        VideoCertifyRequestParams requestParams = new VideoCertifyRequestParams(url);

        FpnnClient.setUserCertifyInfo(requestParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                CodeFpnnResponse response = objectReturn.getReturnObject(CodeFpnnResponse.class);
                if (response != null) {
                    if (response.code < 0) {
                        notifyAuthFailed(response.code);
                    } else {
                        if (view != null && view.isAvailable()) {
                            if (response.code == 0) {
                                view.onAuthSuccess(0, url);
                            } else if (response.code == 1) {
                                view.onAuthSuccess(1, url);
                            } else if (response.code == 2) {
                                view.onAuthSuccess(2, url);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                notifyAuthFailed(-1);
            }
        });
    }
}
