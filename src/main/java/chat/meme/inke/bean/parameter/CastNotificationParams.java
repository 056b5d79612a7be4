/*
 * Plain request body: the constructor fills the stream id, coordinates, place name and nickname,
 * while roomType keeps its default 0 unless setRoomType is called after construction.
 */
package chat.meme.inke.bean.parameter;

/**
 * Body of broadcastNotification: tells followers where a caster went live.
 */
public class CastNotificationParams {
    public long streamId;
    public double latitude;
    public double longitude;
    public String location;
    public String nickName;
    public int roomType;

    public CastNotificationParams(long streamId, double latitude, double longitude, String location, String nickName) {
        this.streamId = streamId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        this.nickName = nickName;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
