/*
 * Holds one sticker record as a DBFlow model that belongs to a user. It carries the sticker's id,
 * text, image URL, two ratio values and the id of its source CMS entry.
 */
package chat.meme.inke.beauty.sticker.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class StickerModel extends BaseModel {
    public long userId;
    public int id;
    public long stickId;
    public String content;
    public String imageUrl;
    public double xRatio;
    public double yRatio;
    //该贴纸的原始 CMS 数据
    public long stickerCMSId;
    public StickerModel(){
    }

    /**
     * Fills every field except id, which keeps its default of 0. The no-argument constructor above
     * leaves all fields at their defaults.
     */
    public StickerModel(long userId, long stickId, String content, String imageUrl, double xRatio, double yRatio,long stickerCMSId) {
        this.userId = userId;
        this.stickId = stickId;
        this.content = content;
        this.imageUrl = imageUrl;
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.stickerCMSId = stickerCMSId;
    }
}
