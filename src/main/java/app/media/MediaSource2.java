package app.media;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 媒体源
 */
public abstract class MediaSource2 {

    /**
     * 父MediaSource
     */
    @Nullable
    private final MediaSource2 parent;

    /**
     * parent is null for a top-level source, as create passes it.
     */
    MediaSource2(@Nullable MediaSource2 parent) {
        this.parent = parent;
    }

    /**
     * 创建媒体源
     *
     * @param context 上下文
     * @param uri 系统返回的Uri
     * @return 媒体源
     */
    @Nullable
    public static MediaSource2 create(@NonNull Context context, @NonNull Uri uri) {
            // Every Uri is handled as a content Uri with no parent; this body never returns null.
            return new ContentUriSource(null, context, uri);
        }

    /**
     * 媒体源是否可用
     *
     * @return 是否可用
     */
    public abstract boolean isAvailable();

    /**
     * 获取文件名称
     *
     * @return 文件名称
     */
    @Nullable
    public abstract String getFileName();
    
}
