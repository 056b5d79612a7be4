/*
 * Gson root for a family response: myFamily holds one family summary and joinFamilyList holds
 * JoinFamilyListDTO entries, and either one stays null when its key is absent.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MyFamilyBean {


    @SerializedName("myFamily")
    public MyFamilyDTO myFamily;
    @SerializedName("joinFamilyList")
    public List<JoinFamilyListDTO> joinFamilyList;

    /**
     * Static nested, so Gson can build it without an enclosing MyFamilyBean instance.
     */
    @Keep
    public static class MyFamilyDTO {

        @SerializedName("family_icon")
        public String familyIcon;
        @SerializedName("family_bgcolor")
        public String familyBgcolor;
        @SerializedName("family_desc")
        public String familyDesc;
        @SerializedName("family_name")
        public String familyName;
        @SerializedName("userCnt")
        public int userCnt;
    }

}
