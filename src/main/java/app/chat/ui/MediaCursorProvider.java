/*
 * Queries the device media store for JPEG/PNG images and MP4 videos, newest first by modification
 * time, optionally narrowed to one album path prefix. init must run first to set the resolver, and
 * until then both query methods return null. On Android Q and later the album filter and the
 * returned path column use the relative path, while earlier versions use the full file path
 * column. refreshResolver swaps in a resolver from another context without changing the context
 * stored by init.
 */
package app.chat.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import chat.meme.inke.utils.logagent.KibanaLogBuilder;

public class MediaCursorProvider {

    /**
     * Serves only as the guard in init, so the first context passed in stays in place.
     */
    private Context context;
    private ContentResolver resolver;

    public MediaCursorProvider() {

    }



    /**
     * Returns null when no resolver is set. A null or empty albumPath means no album filter. The
     * returned cursor is not closed here.
     */
    public Cursor queryImages(final String albumPath) {
        if (resolver == null) {
            return null;
        }

        // Only the first column differs by SDK level, so the other four keep the same positions
        // for readers of the cursor on any version.
        final String[] columns = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[]{
                String.valueOf(MediaStore.Images.Media.RELATIVE_PATH),
                String.valueOf(MediaStore.Images.Media.MIME_TYPE),
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE}
                : new String[]{
                String.valueOf(MediaStore.Images.Media.DATA),
                String.valueOf(MediaStore.Images.Media.MIME_TYPE),
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE};

        final String selectionArgsImages;
        final String selection;

        // For example, on Q with an album path the selection becomes "(mime_type=? or mime_type=?)
        // and _size>0 and relative_path like ?", with three placeholders, while without a path it
        // has two. The count must match selectionArgs built below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectionArgsImages = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?) and " +
                    MediaStore.Images.Media.SIZE + ">0 " +
                    (!TextUtils.isEmpty(albumPath) ? " and "  + MediaStore.Images.Media.RELATIVE_PATH + " like ? " : "");

        } else {
            selectionArgsImages = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?) and " +
                    MediaStore.Images.Media.SIZE + ">0 " +
                    (!TextUtils.isEmpty(albumPath) ? " and "  + MediaStore.Images.Media.DATA + " like ? " : "");
        }

        selection = selectionArgsImages;

        String[] selectionArgs;

        // The trailing "%" makes LIKE a prefix match, so "DCIM/Camera/" also matches files in its
        // subfolders.
        if (TextUtils.isEmpty(albumPath)) {
            selectionArgs = new String[]{
                    "image/jpeg",
                    "image/png",
            };
        } else {
            selectionArgs = new String[]{
                    "image/jpeg",
                    "image/png",
                    albumPath + "%",
            };
        }

        Cursor picture = null;
        // If the first query throws, the failure is logged and the query is repeated once with
        // "LIMIT 3000" appended to the sort order. That retry sits outside the try, so an
        // exception from it reaches the caller.
        try {
            picture = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
        } catch (Exception e) {
            e.printStackTrace();
            KibanaLogBuilder.create("photoChooseEvent")
                    .addRootInfo("DIR", albumPath)
                    .addRootInfo("TYPE", "picture")
                    .addDetailInfo("exception", e.getMessage())
                    .send();
            picture = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC LIMIT 3000");
        }

        return picture;
    }

    /**
     * When clipVideo is true, only videos of at least 5000 ms are returned, otherwise any
     * duration. Unlike queryImages, any exception is logged and null is returned without a retry.
     */
    public Cursor queryVideos(String albumPath, boolean clipVideo) {
        if (resolver == null) {
            return null;
        }
        Cursor videoCursor;
        try {
            // The minimum duration is concatenated into the SQL text rather than bound as an
            // argument, so selectionArgsVideos carries only the MIME type and the optional path.
            int minDuration = clipVideo ? 5 * 1000 : 0;

            String[] columns = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? new String[]{
                    MediaStore.Video.Media._ID, String.valueOf(MediaStore.Video.Media.RELATIVE_PATH),
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED}
                    : new String[] {
                    MediaStore.Video.Media._ID, String.valueOf(MediaStore.Video.Media.DATA),
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED };

            String selectionVideo ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selectionVideo = MediaStore.Video.Media.MIME_TYPE + " =?  and " + MediaStore.Video.Media.DURATION + " >= " +
                        minDuration + (!TextUtils.isEmpty(albumPath) ? " and " + MediaStore.Video.Media.RELATIVE_PATH + " like ? " : "");


            } else {
                selectionVideo = MediaStore.Video.Media.MIME_TYPE + " =?  and " + MediaStore.Video.Media.DURATION + " >= " +
                        minDuration + (!TextUtils.isEmpty(albumPath) ? " and " + MediaStore.Video.Media.DATA + " like ? " : "");

            }

            String[] selectionArgsVideos ;
            if (TextUtils.isEmpty(albumPath)) {
                selectionArgsVideos = new String[] {
                        "video/mp4"
                };
            } else {
                selectionArgsVideos = new String[] {
                        "video/mp4",
                        albumPath + "%"
                };
            }
            videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, selectionVideo, selectionArgsVideos, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            videoCursor = null;
            e.printStackTrace();
            KibanaLogBuilder.create("photoChooseEvent")
                    .addRootInfo("DIR", albumPath)
                    .addRootInfo("TYPE", "video")
                    .addExceptionInfo("exception", e)
                    .send();
        }

        return videoCursor;
    }

    /**
     * Only the first call takes effect, and later calls are ignored even with a different context.
     * The context must be non-null, because getContentResolver is called on it.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * A null context is ignored. Because this does not set the stored context, a later init still
     * runs and replaces the resolver again.
     */
    public void refreshResolver(Context context) {
        if (context == null) {
            return;
        }

        this.resolver = context.getContentResolver();
    }
}
