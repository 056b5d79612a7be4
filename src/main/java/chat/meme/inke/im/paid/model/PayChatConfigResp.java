/*
 * Paid-chat configuration response that can be written into a Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor must keep exactly the same order: code, payChat, the
 * four lists, emojId, mommentInfo, then redBagOpen. Reading out of order would shift every later
 * value. gameInfo and showType are not part of the parcel form, so a copy read back from a Parcel
 * has them at null and 0. Android rebuilds instances and arrays through CREATOR.
 */
package chat.meme.inke.im.paid.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import chat.meme.inke.home.game.model.HomeGameMoreListRes;
import chat.meme.inke.moments.model.UserMoment;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PayChatConfigResp implements Parcelable {
    /**
     * The static CREATOR field is required by the Parcelable contract. newArray only allocates, so
     * every slot starts null.
     */
    public static final Parcelable.Creator<PayChatConfigResp> CREATOR = new Parcelable.Creator<PayChatConfigResp>() {
        @Override
        public PayChatConfigResp createFromParcel(Parcel in) {
            return new PayChatConfigResp(in);
        }

        @Override
        public PayChatConfigResp[] newArray(int size) {
            return new PayChatConfigResp[size];
        }
    };
    public List<String> chatBubbles;
    public HomeGameMoreListRes gameInfo;
    public int code;
    public int emojId;
    public List<Integer> freeCntItem;
    public UserMoment mommentInfo;
    public PayChatModel payChat;
    public List<Integer> priceItem;
    public List<String> publishCons;
    public boolean redBagOpen;
    public int showType;

    /**
     * Reads fields in the order writeToParcel wrote them. A change to one method must be mirrored
     * in the other.
     */
    protected PayChatConfigResp(Parcel in) {
        this.code = in.readInt();
        this.payChat = (PayChatModel) in.readParcelable(PayChatModel.class.getClassLoader());
        // Lists written with writeList come back as an ArrayList whose elements are rebuilt from
        // the type tags writeList stored, so Integer and String elements round-trip. A null list
        // reads back as null.
        this.priceItem = in.readArrayList(ArrayList.class.getClassLoader());
        this.freeCntItem = in.readArrayList(ArrayList.class.getClassLoader());
        this.chatBubbles = in.readArrayList(ArrayList.class.getClassLoader());
        this.publishCons = in.readArrayList(ArrayList.class.getClassLoader());
        this.emojId = in.readInt();
        this.mommentInfo = (UserMoment) in.readParcelable(UserMoment.class.getClassLoader());
        // The boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        this.redBagOpen = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // writeParcelable stores the class name first, so readParcelable can rebuild a
        // PayChatModel, or give back null when payChat was null.
        dest.writeParcelable(this.payChat, flags);
        dest.writeList(this.priceItem);
        dest.writeList(this.freeCntItem);
        dest.writeList(this.chatBubbles);
        dest.writeList(this.publishCons);
        dest.writeInt(this.emojId);
        dest.writeParcelable(this.mommentInfo, flags);
        dest.writeByte(this.redBagOpen ? (byte) 1 : 0);
    }
}
