/*
 * Parcelable record of one PK contributor: uid, nick, portrait, score, the invisible value and
 * send time, so contributors can travel in Intents or Bundles.
 */
package chat.meme.inke.pk.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PkContributionModel implements Parcelable {

    public long uid;
    public String nick;
    public String portrait;
    public long score;
    public int invisible;
    public long sendTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods.
     */
    protected PkContributionModel(Parcel in) {
        uid = in.readLong();
        nick = in.readString();
        portrait = in.readString();
        score = in.readLong();
        invisible = in.readInt();
        sendTime = in.readLong();
    }

    public PkContributionModel() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(portrait);
        dest.writeLong(score);
        dest.writeInt(invisible);
        dest.writeLong(sendTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<PkContributionModel> CREATOR = new Creator<PkContributionModel>() {
        @Override
        public PkContributionModel createFromParcel(Parcel in) {
            return new PkContributionModel(in);
        }

        @Override
        public PkContributionModel[] newArray(int size) {
            return new PkContributionModel[size];
        }
    };
}
