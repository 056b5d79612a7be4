/*
 * Carries a single integer room type set at construction; no method here changes it afterwards.
 * Equality and hashCode both use only that integer, so two instances with the same type are equal
 * and hash alike.
 */
package app.liveroom.type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RoomTypeUpdate {
    private int roomType;

    public RoomTypeUpdate(int roomType) {
        this.roomType = roomType;
    }

    public final int getRoomType() {
        return this.roomType;
    }

    public boolean equals(@Nullable Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof RoomTypeUpdate)) {
            return false;
        } else {
            RoomTypeUpdate that = (RoomTypeUpdate)other;
            return this.roomType == that.roomType;
        }
    }

    public int hashCode() {
        return this.roomType;
    }

    @NotNull
    public String toString() {
        return "UpdateLiveRoomType(roomType=" + this.roomType + ")";
    }

}
