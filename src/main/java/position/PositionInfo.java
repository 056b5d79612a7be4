/*
 * A view's screen rectangle that can travel in an Intent or Bundle as a Parcelable; of is an alias
 * of create, and the parcel holds the four ints in a fixed order.
 */
package position;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A view's place on the screen (x, y) and size, handed to a preview screen that opens from it.
 */
public class PositionInfo implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;

    public static PositionInfo create(int x, int y, int width, int height) {
        PositionInfo info = new PositionInfo();
        info.x = x;
        info.y = y;
        info.width = width;
        info.height = height;
        return info;
    }

    public static PositionInfo of(int x, int y, int width, int height) {
        return create(x, y, width, height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as x, y, width, height; createFromParcel must read them in the same order.
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<PositionInfo> CREATOR = new Creator<PositionInfo>() {
        @Override
        public PositionInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the four reads land in x, y, width,
            // height in the order they were written.
            return create(source.readInt(), source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public PositionInfo[] newArray(int size) {
            return new PositionInfo[size];
        }
    };
}
