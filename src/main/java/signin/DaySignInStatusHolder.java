package signin;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.responsep.JavaBaseResponse;

/**
 * The answer of a daily sign-in (ConfigService.doSignIn): the sign-in status after it.
 */
public class DaySignInStatusHolder extends JavaBaseResponse {
    public DaySignInStatusInfo result;

    public static class DaySignInStatusInfo {
        public PelraFenStatusInfo statusInfo;
        public long serverTime;
        public boolean signedIn;
        /** Parameters of the user task to show instead of the sign-in dialog, or null. */
        public java.util.TreeMap<String, Object> userTask;
        /** The wish-diamond limit the user has reached, 0 when none. */
        public long wishLimit;

        public boolean isWishLimited() {
            return wishLimit > 0;
        }
    }

    /** Today's sign-in status. */
    public static class PelraFenStatusInfo implements Parcelable {
        /** Today's day in the sign-in grid (SignInDay.dayIndex). */
        public int todayIndex;
        /** Days signed in so far. */
        public int signInDays;
        /** Today is already signed in. */
        public boolean signedIn;
        public boolean needSignIn;
        public boolean shouldShowDialog;
        public boolean giftAvailable;
        public boolean groupGiftAvailable;
        public boolean redPointShown;

        public PelraFenStatusInfo() {
        }

        protected PelraFenStatusInfo(Parcel in) {
            todayIndex = in.readInt();
            signInDays = in.readInt();
            signedIn = in.readByte() != 0;
            needSignIn = in.readByte() != 0;
            shouldShowDialog = in.readByte() != 0;
            giftAvailable = in.readByte() != 0;
            groupGiftAvailable = in.readByte() != 0;
            redPointShown = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(todayIndex);
            dest.writeInt(signInDays);
            dest.writeByte((byte) (signedIn ? 1 : 0));
            dest.writeByte((byte) (needSignIn ? 1 : 0));
            dest.writeByte((byte) (shouldShowDialog ? 1 : 0));
            dest.writeByte((byte) (giftAvailable ? 1 : 0));
            dest.writeByte((byte) (groupGiftAvailable ? 1 : 0));
            dest.writeByte((byte) (redPointShown ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PelraFenStatusInfo> CREATOR = new Creator<PelraFenStatusInfo>() {
            @Override
            public PelraFenStatusInfo createFromParcel(Parcel in) {
                return new PelraFenStatusInfo(in);
            }

            @Override
            public PelraFenStatusInfo[] newArray(int size) {
                return new PelraFenStatusInfo[size];
            }
        };
    }
}
