/*
 * Contract for turning a content Uri into one full Bitmap, reporting any failure as Exception.
 */
package chat.meme.inke.image.photoview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片解码器接口
 * */
public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;
}
