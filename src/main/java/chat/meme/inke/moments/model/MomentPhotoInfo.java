/*
 * Plain holder for one media item of a moment, as built by UserMoment.getPicInfo: the URL to show,
 * an access flag, a photo id, the moment's price and a video marker.
 */
package chat.meme.inke.moments.model;

public class MomentPhotoInfo {
    public MomentPhotoInfo(String url, int access, int photoId, int price, boolean video) {
        this.url = url;
        this.access = access;
        this.photoId = photoId;
        this.price = price;
        this.video = video;
    }

    public String url;
    public int access;
    public int photoId;
    public int price;
    /**
     * The only final field, so an item's video status is fixed when it is built, while the URL,
     * access, id and price can still be reassigned.
     */
    public final boolean video;
}
