/*
 * Snapshot of a PK between two anchors: anchor is paired with anchorScore and mAnchor with
 * mAnchorScore, plus pkTime and beginTime. The constructor sets all of them once, and they are
 * read through getters only, since there are no setters. toString uses JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.Anchor;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkingInfo {
    @Expose
    @SerializedName("mAnchorScore")
    long mAnchorScore;

    /**
     * Returns anchorScore, the score that goes with anchor; getmAnchorScore is the getter for the
     * score that goes with mAnchor.
     */
    public long getAnchorScore() {
        return this.anchorScore;
    }

    public Anchor getmAnchor() {
        return this.mAnchor;
    }

    public long getmAnchorScore() {
        return this.mAnchorScore;
    }

    @Expose
    @SerializedName("pkTime")
    long pkTime;

    public long getPkTime() {
        return this.pkTime;
    }

    @Expose
    @SerializedName("anchor")
    Anchor anchor;

    public Anchor getAnchor() {
        return this.anchor;
    }

    @Expose
    @SerializedName("mAnchor")
    Anchor mAnchor;

    @Expose
    @SerializedName("anchorScore")
    long anchorScore;

    @Expose
    @SerializedName("beginTime")
    long beginTime;

    public long getBeginTime() {
        return this.beginTime;
    }

    /**
     * The two Anchor parameters and the four long parameters share types, so the compiler cannot
     * catch swapped arguments. The order is mAnchorScore, pkTime, anchor, mAnchor, anchorScore,
     * beginTime.
     */
    public PkingInfo(long mAnchorScore, long pkTime, Anchor anchor, Anchor mAnchor, long anchorScore, long beginTime) {
        this.mAnchorScore = mAnchorScore;
        this.pkTime = pkTime;
        this.anchor = anchor;
        this.mAnchor = mAnchor;
        this.anchorScore = anchorScore;
        this.beginTime = beginTime;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
