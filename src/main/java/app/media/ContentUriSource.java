/*
 * MediaSource2 backed by a content Uri. Availability and file name are both delegated to
 * ContentUriUtils with the stored context and Uri. The parent is handed up to MediaSource2 and is
 * not used here.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build.VERSION_CODES;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Content Uri Source
 */
@RequiresApi(VERSION_CODES.KITKAT)
class ContentUriSource extends MediaSource2 {

    private Context context;
    private Uri uri;

    ContentUriSource(@Nullable MediaSource2 parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public boolean isAvailable() {
        return ContentUriUtils.isAvailable(context, uri);
    }

    @Nullable
    @Override
    public String getFileName() {
        return ContentUriUtils.getFileName(context, uri);
    }
}
