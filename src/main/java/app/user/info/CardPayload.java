/*
 * Serializable card data whose six fields map one-to-one to JSON keys of the same name.
 */
package app.user.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardPayload implements Serializable {

    @SerializedName("pid")
    public long pid;
    @SerializedName("extension")
    public String extension;
    @SerializedName("image")
    public String image;
    @SerializedName("target")
    public String target;
    @SerializedName("endTime")
    public long endTime;
    @SerializedName("operateCode")
    public int operateCode;

    public boolean isSpecialOperate() {
        // True only for operateCode 12 or 13, the same numbers AttachmentParser maps to cards; 0
        // or 11 gives false.
        return operateCode == 12 || operateCode == 13;
    }

}
