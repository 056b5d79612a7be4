/*
 * Uploads one image at a time and reports the outcome to a single ImageUploadListener. upload
 * rejects null or unavailable uris with an immediate error, ignores calls while another upload
 * runs, then marks the state busy and starts an Rx chain whose results arrive on the main thread.
 * compressAndUpload loads the image bytes, Base64-encodes them and asks the server for two sizes,
 * the full image and a thumbnail fitted within 500 pixels; the StickerItem carries the result
 * back, with position 1 for success and -1 for failure. Each outcome, and cancel, returns
 * uploadState to 0.
 */
package chat.meme.inke.radio.live;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.request.UploadPicParams;
import chat.meme.inke.profile.request.UploadPicResponse;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.FileHelper;

import com.fenvonor.meme.common.BaseApplication;

import app.util2.ImageSize;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import app.scheduler.Schedulers;

import app.sticker.StickerItem;

public class LiveRoomImageUploadManager {

    private Subscription uploadSubscription;
    /**
     * 0 while idle and 2 while an upload runs; volatile so a read from any thread sees the latest
     * write.
     */
    private volatile int uploadState;


    private ImageUploadListener listener;


    /**
     * Scales a size so its longer side is 500 pixels, keeping the aspect ratio; sizes within 500
     * by 500 pass unchanged. Example: 1280x720 gives 500x281 (720/1280*500 = 281.25, truncated),
     * and 300x1200 gives 125x500.
     */
    private ImageSize fitSize(int w, int h) {
        if (w <= 500 && h <= 500) {
            return new ImageSize(w, h);
        } else if (w <= 500) {
            return new ImageSize((int) (w * 1.f / h * 500), 500);
        } else if (h <= 500) {
            return new ImageSize(500, (int) (h * 1.f / w * 500));
        } else {
            if (w > h) {
                return new ImageSize(500, (int) (h * 1.f / w * 500));
            } else {
                return new ImageSize((int) (w * 1.f / h * 500), 500);
            }
        }
    }

    private Observable<StickerItem> compressAndUpload(StickerItem item) {
        return Observable.create(new Observable.OnSubscribe<StickerItem>() {
            @Override
            public void call(final Subscriber<? super StickerItem> sub) {

                String data;
                int w, h;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The width and height read from options after this call become both the
                    // item's size and the first requested size.
                    byte[] bytes = ImageUtils.loadImageBytes(item.getUri(), 1280, 1280, 800, options);

                    w = options.outWidth;
                    h = options.outHeight;

                    data = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (Throwable e) {
                    sub.onError(e);
                    return;
                }

                item.setWidth(w);
                item.setHeight(h);

                ImageSize imageSize = fitSize(w, h);

                UploadPicParams params = UploadPicParams.create()
                        .picData(data)
                        .format(BitmapFormat.FORMAT_JPEG.getExtension())
                        .addSize(new int[]{w, h}) //原图
                        .addSize(new int[]{imageSize.width, imageSize.height});//缩略图

                FpnnClient.uploadProfilePic(params, new SimpleSubscriber<ObjectReturn<UploadPicResponse>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onNext(ObjectReturn<UploadPicResponse> retResult) {
                        super.onNext(retResult);
                        UploadPicResponse response = retResult.getReturnObject(UploadPicResponse.class);
                        // Fewer than two URLs counts as a failure and is routed through onError
                        // below so it becomes a position -1 item.
                        if (response == null || response.getImgList() == null || response.getImgList().size() < 2) {
                            onError(new NullPointerException("UploadPhotoResponse null"));
                        } else {
                            // Index 0 is taken as the full image and index 1 as the thumbnail, the
                            // order in which the sizes were added.
                            item.setSrcUrl(response.getImgList().get(0));
                            item.setLittleUrl(response.getImgList().get(1));
                            item.setPosition(1);
                            sub.onNext(item);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        sub.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are emitted as an item with position -1 rather than as an Rx
                        // error, so the outer subscriber reports them from onNext.
                        super.onError(e);
                        item.setPosition(-1);
                        sub.onNext(item);
                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    private void startUpload(Uri uri) {
        StickerItem item = new StickerItem();
        item.setImageUri(uri);
        // Kept so cancel can unsubscribe.
        uploadSubscription = Observable.just(item)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<StickerItem, Observable<StickerItem>>() {
                    @Override
                    public Observable<StickerItem> call(StickerItem item) {
                        return compressAndUpload(item);
                    }
                })
                .subscribe(new Subscriber<StickerItem>() {
                    @Override
                    public void onNext(StickerItem stickerItem) {
                        // Position is the only signal: -1 maps to onUploadError, 1 to
                        // onUploadFinished with the URLs and size, and both reset the state to
                        // idle first.
                        if (stickerItem.getPosition() == -1) {
                            uploadState = 0;
                            if (listener != null) {
                                listener.onUploadError();
                            }
                        } else if (stickerItem.getPosition() == 1) {
                            uploadState = 0;
                            if (listener != null) {
                                UploadResult result = new UploadResult();
                                result.url = stickerItem.getSrcUrl();
                                result.thumbnailUrl = stickerItem.getLittleUrl();
                                result.width = stickerItem.getWidth();
                                result.height = stickerItem.getHeight();
                                listener.onUploadFinished(result);
                            }
                        }

                    }

                    @Override
                    public void onCompleted() {
                        uploadState = 0;
                    }

                    // Resets the state to idle and reports the error.
                    @Override
                    public void onError(Throwable e) {
                        uploadState = 0;
                        if (listener != null) {
                            listener.onUploadError();
                        }
                    }
                });
    }

    /**
     * Unsubscribing stops further callbacks for the running chain; the state returns to idle so
     * the next upload call is accepted.
     */
    public void cancel() {
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        uploadState = 0;
    }

    /**
     * A null or unavailable uri reports an error at once and leaves the state untouched.
     */
    public void upload(Uri uri) {
        if (uri == null) {
            if (listener != null) {
                listener.onUploadError();
            }
            return;
        }
        if (!FileHelper.isUriAvailable(uri)) {
            if (listener != null) {
                listener.onUploadError();
            }
            return;
        }

        // A call while busy returns without any callback for the dropped uri.
        if (uploadState != 0) return;
        // State turns busy before onUploadStart and the chain start.
        uploadState = 2;

        if (listener != null) {
            listener.onUploadStart();
        }

        startUpload(uri);
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setListener(ImageUploadListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskState {
    }

    public interface ImageUploadListener {
        void onUploadStart();
        void onUploadError();

        void onUploadFinished(@NonNull UploadResult result);
    }

    /**
     * Filled from the StickerItem in onNext; url and thumbnailUrl are the first and second URLs
     * returned by the server.
     */
    public class UploadResult {
        public String url;
        public String thumbnailUrl;
        public int width;
        public int height;
    }
}
