/*
 * Scans the device's MediaStore images and then its videos, groups the entries by folder, counts
 * them and picks a cover. The scan runs on a computation thread and rebuilds one shared list in
 * place. It puts an aggregate entry at index 0 whose count is the sum of all folders, then reports
 * to the view on the main thread unless the presenter is destroyed. A reload cancels any earlier
 * subscription, and onDestroy cancels the current one. The view must supply a lifecycle and a
 * context, which the constructor reads.
 */
package chat.meme.inke.moments.publish.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.scheduler.Schedulers;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import utils.CursorUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.chat.ui.MediaCursorProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Action1;

public class MediaFolderPresenter extends BaseLifecyclePresenter {

    private final IFolderView view;
    /**
     * Keyed by folder path and cleared on each load; an image and a video in the same path land in
     * one entry.
     */
    private final ArrayMap<String, MediaFolder> folderMap;
    private MediaCursorProvider mediaQuery;
    /**
     * The single list instance returned by getFolders; loads clear and refill it and never replace
     * it.
     */
    private final ArrayList<MediaFolder> folders;

    private Subscription subscription;

    public MediaFolderPresenter(IFolderView view) {
        super(view.getLifecycle());
        this.view = view;
        this.folderMap = new ArrayMap<>();
        this.mediaQuery = new MediaCursorProvider();
        this.folders = new ArrayList<>();
        // The resolver is refreshed from the view's context before any query runs.
        this.mediaQuery.refreshResolver(view.getContext());
    }

    private void unsubscribeLoad() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void queryImages() {
        Cursor cursor = null;
        try {
            cursor = mediaQuery.queryImages("");
            collectFolders(cursor, false);
        } catch (Exception e) {
            // A failing image query is printed and swallowed, so the video query still runs.
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor even when collectFolders throws part-way.
            CursorUtils.close(cursor);
        }
    }

    private void queryVideos() {
        Cursor cursor = null;
        try {
            cursor = mediaQuery.queryVideos("", true);
            collectFolders(cursor, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
    }


    /**
     * On Q and later the input is a RELATIVE_PATH that already names the folder, so it is returned
     * as is.
     */
    public static String getFolderPath(String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return filePath;
        } else {
            //非Android q当前为绝对路径，需要获取到文件夹的路径
            int index = filePath.lastIndexOf("/");
            if (index >= 0) {
                return filePath.substring(0, index);
            }
            return filePath;
        }
    }

    private void generateFolders(Subscriber emitter) {
        // Clearing first keeps counts from an earlier load from adding to the new ones.
        folderMap.clear();
        queryImages();
        queryVideos();
        // When nothing is found, the list keeps its previous content, but onNext still fires so
        // the view stops loading.
        if (folderMap.size() > 0) {
            folders.clear();
            Collection<MediaFolder> mediaFolders = folderMap.values();
            // Sums every folder's count for the aggregate entry, e.g. folders of 3 and 5 items
            // give 8.
            AtomicInteger total = new AtomicInteger();
            for (MediaFolder folder : mediaFolders) {
                total.addAndGet(folder.count.get());
                folders.add(folder);
            }
            // The aggregate entry has path "" and takes the cover of the map's first entry.
            folders.add(0, MediaFolder.fromPath(folderMap.valueAt(0).coverUri, total, ""));
        }
        // The emitted value is null; the subscriber reads the folders field instead.
        emitter.onNext(null);
    }

    /**
     * @param isVideo 是否是视频文件夹
     */
    private void collectFolders(Cursor cursor, boolean isVideo) {
        if (cursor != null) {
            int mediaPathColumn;
            // The column depends on the OS level; its values then go through getFolderPath to
            // become a folder key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaPathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
            } else {
                mediaPathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            }
            while (cursor.moveToNext()) {
                // If the column is missing, every row is skipped and no folders are collected from
                // this cursor.
                if (mediaPathColumn == -1) {
                    continue;
                }
                String mediaPath = cursor.getString(mediaPathColumn);
                if (TextUtils.isEmpty(mediaPath)) {
                    continue;
                }
                String folderPath = getFolderPath(mediaPath);
                // The first item seen for a path creates the folder with count 1 and supplies its
                // cover; images are queried first, so a folder holding both gets an image cover.
                if (!folderMap.containsKey(folderPath)) {
                    AtomicInteger count = new AtomicInteger();
                    count.set(1);
                    MediaFolder folder = MediaFolder.fromPath(null, count, folderPath);
                    folderMap.put(folderPath, folder);
                    //该文件夹还没有文件了
                    try {
                        // The row's _ID is appended to the images or video content URI to form the
                        // cover URI.
                        long mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                        if (isVideo) {
                            folder.coverUri = ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                            // This flag is what FolderAdapter checks to load the cover through
                            // Glide.
                            folder.selected = true;
                        } else {
                            folder.coverUri = ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                        }
                    } catch (Exception e) {
                        // If the cover lookup fails, the folder is still kept with its count and a
                        // null cover.
                        e.printStackTrace();
                    }
                } else {
                    MediaFolder folder = folderMap.get(folderPath);
                    if (folder != null) {
                        folder.count.incrementAndGet();
                    }
                }
            }
            cursor.close();
        }
    }

    public void loadFolders() {
        // Cancels any load still in flight, so two scans never share folderMap at once.
        unsubscribeLoad();
        // subscribeOn runs generateFolders on the computation scheduler; observeOn delivers the
        // results on the main thread.
        subscription = Observable.<ArrayList<MediaFolder>>create(emitter -> generateFolders(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<ArrayList<MediaFolder>>() {
                    @Override
                    public void call(ArrayList<MediaFolder> s) {
                        // Results are dropped once the presenter's lifecycle is destroyed.
                        if (isDestroy() || view == null || view == null) {
                            return;
                        }
                        view.onBusinessSuccess(folders);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged under the MediaPicker tag; the view gets no
                        // callback on this path.
                        KibanaLogBuilder.create("MediaPicker")
                                .addDetailInfo("sub-flow", "generateFolder")
                                .addExceptionInfo(throwable)
                                .send();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending scan so it cannot deliver results after destruction.
        unsubscribeLoad();
    }

    /**
     * Returns the live list itself, which later loads refill in place.
     */
    public ArrayList<MediaFolder> getFolders() {
        return folders;
    }

    /**
     * The view contract adds a Context, which the constructor needs to refresh the media resolver.
     */
    public interface IFolderView extends BaseContract.BaseLifecycleView<ArrayList<MediaFolder>> {
        Context getContext();
    }
}
