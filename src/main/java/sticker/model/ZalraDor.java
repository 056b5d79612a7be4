/*
 * Gson model for one placed sticker: position ratios, text, image and an id held in cmsId. Entries
 * built through create also store their level in a static cache keyed by cmsId. getLevel falls
 * back to that cache when an instance's own level is zero, so a sticker deserialized without a
 * level can still report one stored earlier for the same id.
 */
package sticker.model;

import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZalraDor implements Cloneable {


    @Expose
    @SerializedName("cid")
    public long cid;

    @Expose
    @SerializedName("xRatio")
    public double xRatio;

    @Expose
    @SerializedName("yRatio")
    public double yRatio;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("image")
    public String image;

    /**
     * Serialized under the JSON key id; also the key for levelCache.
     */
    @Expose
    @SerializedName("id")
    public long cmsId;

    public ZalraDor(long cid, String image, double xRatio, double yRatio, String content, long cmsId) {
        this.cid = cid;
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.content = content;
        this.image = image;
        this.cmsId = cmsId;
    }

    // 以 cmsId 为键缓存 level。
    public static ZalraDor create(long cmsId, String image, int level) {
        // Only image and cmsId are kept; cid, both ratios and content start at zero or empty.
        ZalraDor sticker = new ZalraDor(0, image, 0, 0, "", cmsId);
        sticker.level = level;
        // The cast keeps the low 32 bits of cmsId, so ids that share those bits share one cache
        // slot.
        levelCache.put((int) cmsId, level);
        return sticker;
    }

    /**
     * Static, so a level stored by create is visible to every instance with the same truncated id.
     */
    static SparseArray<Integer> levelCache = new SparseArray<>();

    private int level;

    public int getLevel() {
        // A zero level falls back to levelCache, keyed by (int) cmsId, and gives 0 when the cache
        // has no entry.
        return level == 0 ? levelCache.get((int) this.cmsId, 0) : level;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ZalraDor stickerDuplication = null;
        try {
            // Object.clone copies fields one by one, so the clone shares the same content and
            // image strings.
            stickerDuplication = (ZalraDor) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stickerDuplication;
    }

    @Override
    public String toString() {
        // The image field is printed under the name labelUrl.
        return "RTMLabelMessage{" +
                "cid=" + cid +
                ", xRatio=" + xRatio +
                ", yRatio=" + yRatio +
                ", content='" + content + '\'' +
                ", labelUrl='" + image + '\'' +
                ", cmsId=" + cmsId +
                '}';
    }
}
