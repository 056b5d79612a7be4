/*
 * Builds an upload body holding an image as Base64 text plus its format extension. One constructor
 * sends a file's bytes unchanged; the other decodes an image path and compresses it first.
 * Failures are caught and printed, leaving picData null.
 */
package chat.meme.inke.bean.parameter;

import android.util.Base64;

import androidx.annotation.NonNull;

import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.ImageUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import logging.Logger2;

import java.io.File;
import java.io.IOException;

public class UploadPicParams extends SecureParams {

    @Expose
    @SerializedName("pic")
    private String picData;

    @Expose
    @SerializedName("format")
    private String format;


    public UploadPicParams(File picFile, BitmapFormat bitmapFormat) {
        // A null or missing file skips reading, so picData stays null and only format may be set.
        if (picFile != null && picFile.exists()) {
            byte[] bfile;
            try {
                bfile = FileHelper.readFileBytes(picFile);
                Logger2.debug("BigPortraitActivity read data lenth = %d", bfile.length);
                // NO_WRAP gives one unbroken string; every 3 bytes become 4 characters, so a
                // 300-byte file yields 400 characters.
                picData = Base64.encodeToString(bfile, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmapFormat != null) {
            this.format = bitmapFormat.getExtension();
        }
    }

    public UploadPicParams(@NonNull String picPath, BitmapFormat bitmapFormat) {
        try {
            // Decodes the path into an image, then compresses it with 500 as the limit passed to
            // compressBytesToMaxKb, before encoding.
            byte[] bfile = ImageUtils.compressBytesToMaxKb(ImageUtils.decodeFile(picPath), 500);
            Logger2.debug("BigPortraitActivity read data lenth = %d", bfile.length);
            picData = Base64.encodeToString(bfile, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null format leaves format null, in either constructor.
        if (bitmapFormat != null) {
            this.format = bitmapFormat.getExtension();
        }
    }

    public String getFormat() {
        return format;
    }

    public String getPicData() {
        return picData;
    }
}
