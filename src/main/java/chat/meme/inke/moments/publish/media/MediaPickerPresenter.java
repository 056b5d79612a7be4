/*
 * Loads one folder's images and videos from MediaStore on a computation thread and delivers them
 * on the main thread into a single list, which the view's adapter displays directly. loadFolder
 * ignores a repeated folder name and cancels any load still running; loadFolders queries images
 * and then videos, and appendCursorItems filters each cursor's rows by parent folder and turns
 * them into models. When videos are present the merged list is sorted newest first. onDestroy
 * cancels the subscription so no result reaches a destroyed view.
 */
package chat.meme.inke.moments.publish.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.moments.video_photo.model.PhotoVideoModel;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import utils.CursorUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.chat.ui.MediaCursorProvider;
import app.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class MediaPickerPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<PhotoVideoModel> {
    private static final String TAG = MediaPickerPresenter.class.getSimpleName();
    private final IMediaPickerView view;
    private final MediaCursorProvider cursorQuery;
    private final ArrayList<PhotoVideoModel> data;
    private Subscription subscription;
    /**
     * Starts as null so the first loadFolder call, even with an empty name, is never treated as a
     * repeat.
     */
    private String folderName=null;



    public MediaPickerPresenter(IMediaPickerView view) {
        super(view.getLifecycle());
        this.view = view;
        cursorQuery = new MediaCursorProvider();
        // The view's context is needed here so the provider can query the content resolver.
        cursorQuery.refreshResolver(view.getContext());
        data = new ArrayList<>();
    }

    /**
     * Runs on the computation thread. Images are queried first and videos second, and the list is
     * sorted only when videos exist, so an image-only folder keeps the image cursor's order.
     */
    private void loadFolders(Subscriber<? super List<PhotoVideoModel>> emitter) {
        Cursor picCursor = cursorQuery.queryImages(folderName);
        ArrayList<PhotoVideoModel> list = new ArrayList<>();
        appendCursorItems(list, picCursor, folderName,false);
        Cursor videoCursor = cursorQuery.queryVideos(folderName,true);
        // appendCursorItems closes the cursor it is given, so only the unused video cursor is
        // closed here.
        if (videoCursor.getCount() > 0) {
            appendCursorItems(list, videoCursor, folderName,true);
            Collections.sort(list, new DateDescComparator());
        } else {
            CursorUtils.closeQuietly(videoCursor);
        }
        emitter.onNext(list);
    }

    /**
     * Orders by modifyTime descending, so 200 comes before 100; Long.compare avoids the overflow a
     * subtraction could cause.
     */
    private class DateDescComparator implements Comparator<PhotoVideoModel>
    {
        @Override
        public int compare(PhotoVideoModel lhs, PhotoVideoModel rhs) {
            return Long.compare(rhs.modifyTime, lhs.modifyTime);
        }
    }


    /**
     * Every path closes the cursor, including when it is null or the presenter is destroyed.
     */
    private void appendCursorItems(List<PhotoVideoModel> items, Cursor cursor, String currentFolderPath,boolean isVideo) {
        if (cursor == null || isDestroy()) {
            CursorUtils.closeQuietly(cursor);
            return;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            int modifyColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int sizeColumn = -1;
            int durationColumn = -1;
            if (isVideo) {
                // From API 29 (Q) a missing duration column throws; earlier releases tolerate it,
                // and the duration is then left unset.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
                }else{
                    durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                }
            } else {
                sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            }
            int relativePathColumn = -1;
            // From API 29 the folder filter uses RELATIVE_PATH, before that the DATA file path;
            // when the column is missing or the folder key is empty, every row is kept.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                relativePathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.RELATIVE_PATH);
            }else{
                relativePathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            }

            while (cursor.moveToNext()) {
                if(relativePathColumn!=-1 && !TextUtils.isEmpty(currentFolderPath)){
                    String current = cursor.getString(relativePathColumn);
                    String parentFolder = MediaFolderPresenter.getFolderPath(current);
                    // Rows whose parent folder, as MediaFolderPresenter.getFolderPath computes it,
                    // differs from the requested one are logged and skipped.
                    if(!TextUtils.equals(parentFolder, currentFolderPath)){
                        Log.w(TAG, "current folder is "+currentFolderPath+",queried parent folder is "+parentFolder);
                        continue;
                    }
                }
                PhotoVideoModel item = new PhotoVideoModel();
//              通过直接写魔法字符串解决兼容问题
                item.mediaType = (isVideo ? "video" : "pic");
                long id = cursor.getLong(idColumn);
                if (isVideo) {
                    // Video content URIs are built from the row id on the video collection, image
                    // URIs on the image collection.
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    item.videoUri = videoUri;
                    if(durationColumn!=-1) {
                        long duration = cursor.getLong(durationColumn);
                        item.duration = duration;
                    }
                    item.modifyTime = cursor.getLong(modifyColumn);;
                    item.localUri = videoUri;
                } else {
                    long size = cursor.getLong(sizeColumn);
                    item.size = size;
                    item.modifyTime = cursor.getLong(modifyColumn);
                    item.localUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Null becomes "", and the same key as last time returns at once, so the reload paths in the
     * fragment do not query twice.
     */
    public void loadFolder(String name){
        String fName = name==null? "":name;
        if(TextUtils.equals(folderName, fName)){
            return;
        }
        folderName = fName;
        // Any earlier load is cancelled so an older folder cannot overwrite a newer one.
        if (subscription!=null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Observable.<List<PhotoVideoModel>>create(this::loadFolders)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<List<PhotoVideoModel>>() {
                    @Override
                    public void call(List<PhotoVideoModel> items) {
                        if(isDestroy() || null==view){
                            return;
                        }
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same instance.
                        data.clear();
                        data.addAll(items);
                        view.onBusinessSuccess(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, so the view's onBusinessFailed is not called
                        // from here.
                        KibanaLogBuilder.create("MediaPicker")
                                .addDetailInfo("sub-flow", "getMediaData")
                                .addExceptionInfo(throwable)
                                .send();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription!=null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public List<PhotoVideoModel> getBaseData() {
        return data;
    }

    /**
     * Adds getContext, which the constructor uses to set up the content resolver.
     */
    public interface IMediaPickerView extends BaseContract.BaseLifecycleListView<PhotoVideoModel> {
        Context getContext();
    }


}
