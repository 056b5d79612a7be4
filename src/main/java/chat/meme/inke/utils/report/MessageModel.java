package chat.meme.inke.utils.report;

/**
 * One chat message of a live room, reported by speakReport.
 */
public class MessageModel {
    public long fromUid;
    public long liveUid;
    public long streamId;
    public int roomType;
    public String content;

    public MessageModel(long fromUid, long liveUid, long streamId, int roomType, String content) {
        this.fromUid = fromUid;
        this.liveUid = liveUid;
        this.streamId = streamId;
        this.roomType = roomType;
        this.content = content;
    }
}
