package events;

/**
 * Posted when a paid photo of a moment is bought; senderTag (presenterHash) names the presenter
 * that bought it.
 */
public class MomentPhotoEvent {
    public String senderTag;
    public String presenterHash;
    public long momentId;
    public long creatorId;
    public long photoUid;
    public int position;
    public String photoUrl;

    public MomentPhotoEvent(String senderTag, long momentId, long creatorId, long photoUid, int position, String photoUrl) {
        this.senderTag = senderTag;
        this.presenterHash = senderTag;
        this.momentId = momentId;
        this.creatorId = creatorId;
        this.photoUid = photoUid;
        this.position = position;
        this.photoUrl = photoUrl;
    }
}
