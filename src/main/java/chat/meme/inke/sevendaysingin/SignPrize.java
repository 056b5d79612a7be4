/*
 * One entry of the seven-day prize list, filled by Gson from the keys in each SerializedName and
 * copied through a Parcel whenever a SevenDaySignInfo is parcelled. The Parcel constructor and
 * writeToParcel must list the fields in the same order, from id through ext. A new field has to be
 * added at the same position in both, or every field after it reads back shifted.
 */
package chat.meme.inke.sevendaysingin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

class SignPrize implements Parcelable {

    /**
     * This map is written with writeMap and read back with readHashMap using the framework class
     * loader. Its values must therefore be types a Parcel can write, such as the strings, numbers,
     * booleans, lists and maps Gson produces; any other object makes writeMap throw.
     */
    @Expose
    @SerializedName("ext")
    public HashMap<String, Object> ext;
    @Expose
    @SerializedName("sign")
    public boolean sign;
    @Expose
    @SerializedName("content")
    public String content;
    /**
     * Held as a String, so it is written with writeString and may be null.
     */
    @Expose
    @SerializedName("count")
    public String count;
    /**
     * 签到天数
     */
    @Expose
    @SerializedName("day")
    public int day;

    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("bigUrl")
    public String bigUrl;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("userScore")
    public int userScore;
    @Expose
    @SerializedName("id")
    public int id;

    protected SignPrize(Parcel in) {
        id = in.readInt();
        userScore = in.readInt();
        name = in.readString();
        url = in.readString();
        bigUrl = in.readString();
        type = in.readInt();
        day = in.readInt();
        count = in.readString();
        content = in.readString();
        // A boolean travels as one byte, and any nonzero byte reads back as true.
        sign = in.readByte() != 0;
        ext = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userScore);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(bigUrl);
        dest.writeInt(type);
        dest.writeInt(day);
        dest.writeString(count);
        dest.writeString(content);
        dest.writeByte((byte) (sign ? 1 : 0));
        dest.writeMap(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignPrize> CREATOR = new Creator<SignPrize>() {

        @Override
        public SignPrize[] newArray(int size) {
            return new SignPrize[size];
        }

        @Override
        public SignPrize createFromParcel(Parcel source) {
            return new SignPrize(source);
        }
    };
}
