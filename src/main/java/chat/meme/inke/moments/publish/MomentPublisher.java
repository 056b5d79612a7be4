/*
 * Uploads the media of one new moment and then publishes it. `start` measures the pending items on
 * a background thread. On the main thread it then starts a photo upload for each local photo, plus
 * a cover-photo upload and a video upload for each remote item. Each result is written by index
 * into shared URL lists and decrements `pendingCount`. When that counter reaches zero,
 * `submitMoments` sends the collected lists with the text, location, type and price. Any upload
 * failure cancels all running uploads and reports the error. Calling `start` again resumes with
 * only the parts not yet marked successful.
 */
package chat.meme.inke.moments.publish;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.Nullable;

import api.InkeApi;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.file_upload.VideoUploader;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.Subscriber;

import app.scheduler.Schedulers;

import rx.subscriptions.CompositeSubscription;

import upload.VideoUploadResponse;

public class MomentPublisher {
    /**
     * Media to publish, in display order; an item's position is the index used in every per-item
     * list below.
     */
    private final List<PrePublishItem> items;

    /**
     * Byte counters for the progress callback: `totalBytes` is the sum measured for all unfinished
     * uploads, and `uploadedBytes` is how much of that has been confirmed so far.
     */
    @Nullable
    private AtomicLong totalBytes;
    @Nullable
    private AtomicLong uploadedBytes;
    /**
     * Uploads still outstanding; reaching zero triggers the publish request.
     */
    @Nullable
    private AtomicInteger pendingCount;
    /**
     * URLs returned by the server, set at the item's index; for a remote item this holds the video
     * URL.
     */
    @Nullable
    private CopyOnWriteArrayList<String> photoUrls;
    /**
     * Created only for type 2. It holds the server's processed photo URL for a photo, or the cover
     * URL for a remote item.
     */
    @Nullable
    private CopyOnWriteArrayList<String> processedPhotoUrls;
    /**
     * Cover URL per index, preset to "" so items without a cover send an empty string rather than
     * null.
     */
    @Nullable
    private CopyOnWriteArrayList<String> coverUrls;
    /**
     * Width/height ratio per item, preset to 1.0.
     */
    @Nullable
    private CopyOnWriteArrayList<Float> mixRatios;
    /**
     * 0 for a local photo and 1 for a remote item, as set in `measureItems`; `resolveMType` counts
     * these values.
     */
    @Nullable
    private CopyOnWriteArrayList<Integer> photoTypes;

    private VideoUploader fileUploader;
    private CompositeSubscription subscriptions;
    private final Application application;

    private final String content;
    private final String location;
    private final int type;
    private final int price;
    private final boolean isTypeTwo;

    /**
     * Stays 0 for a non-empty item list and is 3 for a moment with no media; `resolveMType` may
     * override it in the request.
     */
    private int mType;

    /**
     * Set on the computation thread and read on later `start` calls, so a retry skips measuring.
     * That keeps `pendingCount` and `totalBytes` from being counted a second time.
     */
    private volatile boolean measured = false;

    /**
     * Shared by every publisher, so image loading and encoding for all photo uploads run one at a
     * time on a single background thread.
     */
    private static final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private OnPublishListener listener;
    /**
     * Bound to the main looper; background callbacks are posted here before they touch shared
     * state or the listener.
     */
    private Handler handler;

    /**
     * With no items, no per-item lists are created and the request later goes out as mType 3 with
     * null URL lists.
     */
    public MomentPublisher(List<PrePublishItem> items, String content, String location, int type, int price) {
        this.handler = new Handler(Looper.getMainLooper());
        this.application = StreamingApplication.getInstance2();
        this.items = items;
        this.content = content;
        this.location = location;
        this.type = type;
        this.price = price;
        this.isTypeTwo = 2 == type;
        if (null == items || items.isEmpty()) {
            mType = 3;
        } else {
            initCollections(items);
        }
    }


    /**
     * The upload work runs only when subscribed, on whatever scheduler the caller picks with
     * `subscribeOn`.
     */
    private Observable<ObjectReturn<UploadPhotoResponse>> uploadPhotoAsync(Uri uri) {
        return Observable.<ObjectReturn<UploadPhotoResponse>>create(subscriber -> uploadPhotoData(subscriber, uri));
    }

    /**
     * Loads and compresses the image, Base64-encodes it, and sends it with the decoded width and
     * height. Load failures and request failures both end the stream with `onError` followed by
     * `onCompleted`.
     */
    private void uploadPhotoData(Subscriber<? super ObjectReturn<UploadPhotoResponse>> subscriber, Uri uri) {
        String picData;
        int outWidth;
        int outHeight;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] bytes = ImageUtils.loadImageBytes(uri, 1280, 1280, 800, options);
            if (bytes == null || bytes.length == 1) {
                throw new RuntimeException("file not fount \t" + uri);
            }
            // NO_WRAP keeps the encoded string on one line with no line breaks inserted.
            picData = Base64.encodeToString(bytes, Base64.NO_WRAP);
            outWidth = options.outWidth;
            outHeight = options.outHeight;
        } catch (Throwable e) {
            subscriber.onError(e);
            subscriber.onCompleted();
            return;
        }
        UploadPhotoParams params = UploadPhotoParams.create().picData(picData).format(BitmapFormat.FORMAT_JPEG.getExtension())
                .width(outWidth).height(outHeight);
        // For type 2 the request asks for processing, and the response then carries
        // `photoUrlProcessed` as well as `photoUrl`.
        if (this.isTypeTwo) {
            params.process(1);
        }
        // Runs on the upload thread, so the listener callback is moved to the main thread.
        this.handler.post(() -> notifyPreviewStart(uri));
        try {
            // The caller's subscriber receives the upload response directly, so its `onNext` and
            // `onError` handle the server result.
            FpnnClient.getInstance().uploadPhoto(new FpnnSecureRequest<>(params)).subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }

    /**
     * Overwrites every existing slot with the same value; a null or empty list is left as it is.
     */
    private <T> void fillList(List<T> list, T t) {
        if (null != list && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                list.set(i, t);
            }
        }
    }

    /**
     * Lists are filled to the item count with null slots so that uploads finishing in any order
     * can `set` their own index.
     */
    private void initCollections(List<PrePublishItem> list) {
        this.totalBytes = new AtomicLong();
        this.uploadedBytes = new AtomicLong();
        int size = list.size();
        this.photoUrls = new CopyOnWriteArrayList<>(new String[size]);
        if (this.isTypeTwo) {
            this.processedPhotoUrls = new CopyOnWriteArrayList<>(new String[size]);
        }
        this.coverUrls = new CopyOnWriteArrayList<>(new String[size]);
        this.mixRatios = new CopyOnWriteArrayList<>(new Float[size]);
        this.photoTypes = new CopyOnWriteArrayList<>(new Integer[size]);
        this.pendingCount = new AtomicInteger();
        // Seeds the defaults used when an item never writes its slot: "" for covers and 1.0 for
        // ratios.
        fillList(this.coverUrls, "");
        fillList(this.mixRatios, Float.valueOf(1.0f));
    }

    /**
     * Measuring happens at most once per publisher; after a success, later calls hand the same
     * item list straight on.
     */
    private void measureMedia(Subscriber subscriber) {
        if (this.measured) {
            subscriber.onNext(this.items);
        } else if (measureItems(subscriber)) {
            this.measured = true;
            subscriber.onNext(this.items);
        } else {
            subscriber.onError(new RuntimeException("measure info error"));
        }
    }

    /**
     * Counts the bytes and uploads still needed, skipping items that are already uploaded. A
     * remote item adds 2 pending uploads (its cover photo and its video) and both file sizes. A
     * local photo adds 1. For example, one 300 KB photo plus a 5 MB video with a 100 KB cover
     * gives pendingCount 3 and totalBytes about 5.4 MB. If a video is over the size limit, this
     * throws, and the error reaches the subscriber through onError.
     */
    private boolean measureItems(Subscriber<? super List<PrePublishItem>> subscriber) {
        CopyOnWriteArrayList<Integer> photoTypes = this.photoTypes;
        if (null == photoTypes || null == this.mixRatios || null == this.pendingCount || null == this.totalBytes) {
            return false;
        }
        int i = 0;
        for (PrePublishItem prePublishItem : this.items) {
            if (!prePublishItem.isUploadSuccess()) {
                prePublishItem.mainFileSize = FileHelper.getUriFileSize(this.application, prePublishItem.uri);
                if (prePublishItem.isRemoteMedia()) {
                    if (!CommonUtils.isVideoSizeWithinLimit(this.application, prePublishItem.mainFileSize)) {
                        throw new IllegalArgumentException("video too large");
                    }
                    prePublishItem.coverFileSize = FileHelper.getUriFileSize(this.application, prePublishItem.coverUri);
                    photoTypes.set(i, Integer.valueOf(1));
                    this.mixRatios.set(i, Float.valueOf(prePublishItem.getAspectRatio()));
                    this.pendingCount.addAndGet(2);
                    this.totalBytes.addAndGet(prePublishItem.coverFileSize);
                } else {
                    this.mixRatios.set(i, Float.valueOf(((float) prePublishItem.width) / ((float) prePublishItem.height)));
                    photoTypes.set(i, Integer.valueOf(0));
                    this.pendingCount.incrementAndGet();
                }
                this.totalBytes.addAndGet(prePublishItem.mainFileSize);
            }
            i++;
        }
        return true;
    }

    /**
     * Derives the media kind from `photoTypes`. Only images gives 0 and exactly one remote item
     * with no images gives 1. Mixed kinds or more than one remote item give 2, and any other case
     * keeps `mType`. Examples: [0,0,0] gives 0, [1] gives 1, [0,1] and [1,1] give 2. The request
     * is only changed when the result differs from `mType`.
     */
    private void resolveMType(final MomentsPublishParams momentsPublishParams) {
        CopyOnWriteArrayList<Integer> photoTypes = this.photoTypes;
        if (photoTypes == null) {
            return;
        }
        int fallbackType = this.mType;
        int resolvedType = 0;
        int imageCount = 0;
        int videoCount = 0;
        for (Integer photoType : photoTypes) {
            int intValue = photoType;
            if (intValue == 0) {
                imageCount++;
            } else if (intValue == 1) {
                videoCount++;
            }
            // more than one video, or images mixed with a video
            if (videoCount > 1 || imageCount > 0 && videoCount > 0) {
                fallbackType = 2;
                break;
            }
        }
        // Only-images leaves `resolvedType` at 0; every other case is decided inside.
        if (imageCount <= 0 || videoCount != 0) {
            if (videoCount == 1 && imageCount == 0) {
                resolvedType = 1;
            } else {
                resolvedType = fallbackType;
            }
        }
        if (resolvedType != this.mType) {
            momentsPublishParams.mType(resolvedType);
        }
    }

    /**
     * Builds and sends the publish request. When there are no items, `start` calls it at once;
     * otherwise `checkAllDone` calls it on the main thread.
     */
    private void submitMoments() {
        // Drops progress and preview callbacks still queued on the handler, so none arrive after
        // the publish begins.
        this.handler.removeCallbacksAndMessages(null);
        MomentsPublishParams params = MomentsPublishParams.create();
        params.photoUrls(this.photoUrls).covers(this.coverUrls).photoTypes(this.photoTypes).processedPhotoUrl(this.processedPhotoUrls);
        if (null != this.items) {
            for (PrePublishItem prePublishItem : this.items) {
                if (prePublishItem.isRemoteMedia()) {
                    // The request's single `ratio` comes from the first remote item only.
                    params.ratio = prePublishItem.getAspectRatio();
                    break;
                }
            }
        }
        if (this.mixRatios != null) {
            params.mixRatios(this.mixRatios);
        }
        // A price of -1 means no price is sent.
        if (this.price != -1) {
            params.price(this.price);
        }
        params.content(this.content).location(this.location).type(this.type).mType(this.mType);
        // Must run after `mType(this.mType)` so that a derived value replaces the default.
        resolveMType(params);
        InkeApi.getInstance().publishMomentV22(params, new SimpleSubscriber<ObjectReturn<UserMoment>>(null) {
            @Override
            public void onNext(ObjectReturn<UserMoment> objectReturn) {
                super.onNext(objectReturn);
                UserMoment userMoment = objectReturn.getReturnObject(UserMoment.class);
                if (null != userMoment) {
                    notifySuccess(userMoment);
                } else {
                    onError(new NullPointerException("MomentsPublishResponse null"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                reportError(e);
            }
        });
    }

    /**
     * Uploads one image, either a local photo or a remote item's cover, and stores its URL at
     * `index`. On success it adds `bytes` to the progress and may trigger the publish. On failure
     * it logs, cancels all other uploads and reports the error.
     */
    private void uploadPhotoItem(final int index, final PrePublishItem prePublishItem, final Uri uri, final long bytes, final boolean isCover) {
        // Loading and encoding run on the shared single thread, and the result is handled on the
        // main thread, where the shared counters and lists are updated.
        Subscription uploadPhotoAsync = uploadPhotoAsync(uri).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<UploadPhotoResponse>>(null, "service/uploadPhoto") {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                KibanaLogBuilder.create("moment-uploader").addRootInfo("sub-flow", "uploadImg").addRootInfo("flow-result", "failed").addDetailInfo("index", Integer.valueOf(index)).addDetailInfo("url", null == uri ? "null" : uri.toString()).addExceptionInfo(e).send();
                cancelSubscriptions();
                reportError(e);
            }

            @Override
            public void onNext(ObjectReturn<UploadPhotoResponse> objectReturn) {
                super.onNext(objectReturn);
                UploadPhotoResponse uploadPhotoResponse = objectReturn.getReturnObject(UploadPhotoResponse.class);
                if (null != uploadPhotoResponse) {
                    // A remote item only uploads its cover through this path, so success marks the
                    // cover; for a photo it marks the main file.
                    if (prePublishItem.isRemoteMedia()) {
                        prePublishItem.coverFileSuccess = true;
                    } else {
                        prePublishItem.mainFileSuccess = true;
                    }
                    KibanaLogBuilder.create("moment-uploader").addRootInfo("sub-flow", "uploadImg").addRootInfo("flow-result", "success").addDetailInfo("url", uploadPhotoResponse.photoUrl).addDetailInfo("index", Integer.valueOf(index)).addDetailInfo("select-type", Integer.valueOf(prePublishItem.type)).send();
                    // For a cover, the processed list receives the cover URL itself; for a photo
                    // it receives the server's processed URL.
                    if (isCover) {
                        if (null != coverUrls) {
                            coverUrls.set(index, uploadPhotoResponse.photoUrl);
                        }
                        if (isTypeTwo && null != processedPhotoUrls) {
                            processedPhotoUrls.set(index, uploadPhotoResponse.photoUrl);
                        }
                    } else {
                        if (null != photoUrls) {
                            photoUrls.set(index, uploadPhotoResponse.photoUrl);
                        }
                        if (isTypeTwo && null != processedPhotoUrls) {
                            processedPhotoUrls.set(index, uploadPhotoResponse.photoUrlProcessed);
                        }
                    }
                    // The counter is decremented before the progress update and `checkAllDone`, so
                    // the last finishing upload is the one that sees zero.
                    if (null != pendingCount) {
                        pendingCount.decrementAndGet();
                    }
                    if (null != listener && null != uploadedBytes && null != totalBytes) {
                        listener.onProgress(uploadedBytes.addAndGet(bytes), totalBytes.get());
                    }
                    checkAllDone();
                    return;
                }
                onError(new NullPointerException("UploadPhotoResponse null"));
            }
        });
        // Added after subscribing so that `cancelSubscriptions` can stop it; once the composite
        // has been unsubscribed, an added subscription is unsubscribed straight away.
        if (null != this.subscriptions) {
            this.subscriptions.add(uploadPhotoAsync);
        }
    }

    /**
     * Uploads a remote item's main file with the video uploader, created once per publisher. The
     * uploader reports cumulative byte counts, which are turned into increments for the shared
     * progress.
     */
    private void uploadVideoItem(final int index, final PrePublishItem prePublishItem) {
        if (null == this.fileUploader) {
            this.fileUploader = new VideoUploader(this.application);
            this.fileUploader.setCallback(this.scheduler);
        }
        notifyUploadStart(prePublishItem.coverUri);
        // The uploader's callbacks arrive off the main thread, so each one that touches shared
        // state posts to the handler.
        Subscription uploadVideo2 = fileUploader.uploadVideo2(prePublishItem.uri, prePublishItem.getSizeKey(), new VideoUploader.UploadListener<VideoUploadResponse>() {
            private long contentLength;
            private long lastTransferred;

            private void addProgress(long delta) {
                if (null != listener && null != uploadedBytes && null != totalBytes) {
                    listener.onProgress(uploadedBytes.addAndGet(delta), totalBytes.get());
                }
            }

            @Override
            public void transferred(final long transferred) {
                super.transferred(transferred);
                // `transferred` is cumulative. For example, reports of 1 MB and then 3 MB add 1 MB
                // and then 2 MB to `uploadedBytes`.
                long delta = transferred - lastTransferred;
                lastTransferred = transferred;
                if (null != listener) {
                    handler.post(() -> addProgress(delta));
                }
            }

            @Override
            public void onError(long code) {
                // For example, a failure after 3 MB were reported subtracts 3 MB, so a retry
                // counts the video from zero again.
                handler.post(() -> {
                    // roll back the progress counted for this video
                    if (null != listener && null != uploadedBytes && null != totalBytes) {
                        listener.onProgress(uploadedBytes.addAndGet(-lastTransferred), totalBytes.get());
                    }
                    cancelSubscriptions();
                    reportError(new RuntimeException("upload video failed"));
                });
            }

            @Override
            public void contentLen(long length) {
                super.contentLen(length);
                contentLength = length;
            }

            @Override
            public void onSuccess(VideoUploadResponse videoUploadResponse) {
                // No bytes are added here because `transferred` has already counted them.
                handler.post(() -> {
                    prePublishItem.mainFileSuccess = true;
                    if (null != photoUrls) {
                        photoUrls.set(index, videoUploadResponse.uploadUrl);
                    }
                    if (null != pendingCount) {
                        pendingCount.decrementAndGet();
                    }
                    checkAllDone();
                });
            }
        });
        if (null != this.subscriptions) {
            this.subscriptions.add(uploadVideo2);
        }
    }

    /**
     * Reports on whichever thread the failing callback used, and leaves the listener to decide on
     * retry or cancel.
     */
    private void reportError(Throwable e) {
        if (null != e) {
            e.printStackTrace();
        }
        if (null != this.listener) {
            this.listener.onError(e);
        }
    }

    /**
     * Shows a preview at once: the first item's own URI if it is local media, otherwise its cover
     * URI.
     */
    private void notifyFirstStart() {
        if (null == this.items) {
            return;
        }
        PrePublishItem prePublishItem = this.items.get(0);
        if (null != prePublishItem) {
            if (prePublishItem.isLocalMedia()) {
                notifyUploadStart(prePublishItem.uri);
            } else {
                notifyUploadStart(prePublishItem.coverUri);
            }
        }
    }

    private void notifyUploadStart(Uri uri) {
        if (null != this.listener) {
            this.listener.onUploadStart(uri);
        }
    }

    private void notifyPreviewStart(Uri uri) {
        notifyUploadStart(uri);
    }

    private void notifySuccess(UserMoment userMoment) {
        if (null != this.listener) {
            this.listener.onSuccess(userMoment);
        }
    }

    /**
     * After this call, `start` must create a new composite before any upload can be tracked again.
     */
    private void cancelSubscriptions() {
        if (null != this.subscriptions && !this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }
    }

    /**
     * Reads `pendingCount` without a null check, so it must only be called when the item list was
     * non-empty at construction.
     */
    private void checkAllDone() {
        if (this.pendingCount.get() == 0) {
            submitMoments();
        }
    }

    /**
     * Restores the per-item defaults after a failed measurement.
     */
    private void resetSelections() {
        CopyOnWriteArrayList<Integer> photoTypes = this.photoTypes;
        if (null != photoTypes) {
            fillList(photoTypes, Integer.valueOf(0));
        }
        CopyOnWriteArrayList<Float> mixRatios = this.mixRatios;
        if (null != mixRatios) {
            fillList(mixRatios, Float.valueOf(1.0f));
        }
    }

    /**
     * Empties the list passed to the constructor and stops all running uploads.
     */
    public void clearItems() {
        if (null != this.items) {
            this.items.clear();
        }
        cancelSubscriptions();
    }

    public void setPublishListener(OnPublishListener onPublishListener) {
        this.listener = onPublishListener;
    }

    /**
     * Can be called again after a failure. Items and halves already marked successful are skipped,
     * and their stored URLs are kept.
     */
    public void start() {
        cancelSubscriptions();
        this.subscriptions = new CompositeSubscription();
        // A moment with no media skips measuring and uploading and is published straight away.
        if (null == this.items || this.items.isEmpty()) {
            notifyUploadStart(null);
            submitMoments();
            return;
        }
        notifyFirstStart();
        // Measuring, which reads file sizes, runs on the computation pool; upload dispatch happens
        // on the main thread.
        Observable.<List<PrePublishItem>>create(subscriber -> measureMedia(subscriber)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Subscriber<List<PrePublishItem>>() {
            @Override
            public void onNext(List<PrePublishItem> list) {
                int i = 0;
                for (PrePublishItem prePublishItem : list) {
                    // A remote item may need only its cover or only its video after a partial
                    // failure; each half is retried on its own.
                    if (!prePublishItem.isUploadSuccess()) {
                        if (prePublishItem.isRemoteMedia()) {
                            if (!prePublishItem.coverFileSuccess) {
                                uploadPhotoItem(i, prePublishItem, prePublishItem.coverUri, prePublishItem.coverFileSize, true);
                            }
                            if (!prePublishItem.mainFileSuccess) {
                                uploadVideoItem(i, prePublishItem);
                            }
                        } else if (!prePublishItem.mainFileSuccess) {
                            uploadPhotoItem(i, prePublishItem, prePublishItem.uri, prePublishItem.mainFileSize, false);
                        }
                    }
                    i++;
                }
            }

            @Override
            public void onError(Throwable e) {
                reportError(e);
                resetSelections();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Progress and upload-start calls reach it from the main thread. Errors and success can also
     * come from the publish request's own thread.
     */
    public interface OnPublishListener {
        void onError(Throwable e);

        void onProgress(long uploaded, long total);

        void onSuccess(UserMoment userMoment);

        void onUploadStart(Uri uri);
    }
}
