/*
 * Builds an image upload request through chained setters: picData holds the image as a base64
 * string, format holds its format name, and addSize appends one int array per size entry to
 * imgSizeArray.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadPicParams extends SecureParams {

    @Expose
    @SerializedName("pic")
    private String pic;

    @SerializedName("format")
    @Expose
    private String format;

    @SerializedName("imgSizeArray")
    @Expose
    private List<int[]> imgSizeArray;

    public UploadPicParams() {
        this.imgSizeArray = new ArrayList<>();
    }

    public static UploadPicParams create() {
        return new UploadPicParams();
    }

    /**
     * The array is stored as given, without a copy, and a null array is added too.
     */
    public UploadPicParams addSize(int[] sizeInfo) {
        imgSizeArray.add(sizeInfo);
        return this;
    }

    public UploadPicParams format(String format) {
        this.format = format;
        return this;
    }

    public UploadPicParams picData(String base64Data) {
        this.pic = base64Data;
        return this;
    }
}
