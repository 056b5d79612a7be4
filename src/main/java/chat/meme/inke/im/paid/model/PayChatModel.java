/*
 * Holds six paid-chat fields and can write them into and rebuild them from a Parcel. Write and
 * read must match field for field: payStatus, price, freeCnt, sendVideoStatus, transId,
 * setPayStatus. The declared field order differs from this parcel order, so reordering the fields
 * must leave both methods alone.
 */
package chat.meme.inke.im.paid.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PayChatModel implements Parcelable {
    /**
     * newArray only sizes the array, and its elements stay null until filled.
     */
    public static final Parcelable.Creator<PayChatModel> CREATOR = new Parcelable.Creator<PayChatModel>() {
        @Override
        public PayChatModel createFromParcel(Parcel in) {
            return new PayChatModel(in);
        }

        @Override
        public PayChatModel[] newArray(int size) {
            return new PayChatModel[size];
        }
    };
    public int freeCnt;
    public boolean payStatus;
    public int price;
    public boolean sendVideoStatus;
    public boolean setPayStatus;
    public String transId;

    protected PayChatModel(Parcel in) {
        // Each boolean is a single byte, so it takes one readByte. Any nonzero byte counts as
        // true, so the 1 written for true reads back as true.
        this.payStatus = in.readByte() != 0;
        this.price = in.readInt();
        this.freeCnt = in.readInt();
        this.sendVideoStatus = in.readByte() != 0;
        // readString returns null when writeString was given null, so a null transId survives the
        // round trip.
        this.transId = in.readString();
        this.setPayStatus = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.payStatus ? (byte) 1 : 0);
        dest.writeInt(this.price);
        dest.writeInt(this.freeCnt);
        dest.writeByte(this.sendVideoStatus ? (byte) 1 : 0);
        dest.writeString(this.transId);
        dest.writeByte(this.setPayStatus ? (byte) 1 : 0);
    }
}
