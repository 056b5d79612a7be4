package chat.meme.inke.emoji.database;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvonor.meme.common.BaseApplication;
import com.raizlabs.android.dbflow.structure.BaseModel;


/**
 * An emoji of the local emoji pool: pic1 is its icon, pic2 its image, pic3 and pic4 its
 * animation resources. name is not stored; EmojiPoolManager sets it from the description row of
 * the app language.
 */
public class EmojiItem extends BaseModel {
    public int id;
    public String pic1;
    public String pic2;
    public String pic3;
    public String pic4;
    public int type;
    public String name;

    public static EmojiItem create(int id, String pic1, String pic2, String pic3, String pic4, int type) {
        EmojiItem item = new EmojiItem();
        item.id = id;
        item.pic1 = pic1;
        item.pic2 = pic2;
        item.pic3 = pic3;
        item.pic4 = pic4;
        item.type = type;
        return item;
    }

    public String getPic2() {
        return pic2;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The icon (pic1) decoded through the image pipeline; it blocks, so it is called off the main
     * thread. Null when there is no icon or it cannot be fetched.
     */
    public Drawable getDrawable() {
        if (TextUtils.isEmpty(pic1)) {
            return null;
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(pic1)), null);
        CloseableReference<CloseableImage> ref = null;
        try {
            ref = DataSources.waitForFinalResult(source);
            if (ref == null || !(ref.get() instanceof CloseableBitmap)) {
                return null;
            }
            Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
            return new BitmapDrawable(BaseApplication.getAppContext().getResources(),
                    bitmap.copy(bitmap.getConfig(), false));
        } catch (Throwable t) {
            return null;
        } finally {
            CloseableReference.closeSafely(ref);
            source.close();
        }
    }
}
