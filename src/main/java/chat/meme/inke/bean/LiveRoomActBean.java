/*
 * Describes one in-room activity read from JSON: ids, a version, a raw code, links, display texts
 * and colors, popup flags, a dialog style, popup strings and a position. activityCode,
 * getTargetType and roomActPosition turn the raw code, targetType and position strings into typed
 * values through the parse methods of those types. Only the code result is cached. marqTimeKey and
 * isHasRed carry no JSON annotations.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.LiveShowActivityDialogInfo;
import chat.meme.inke.bean.response.PopStringInfo;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.bean.ActSlotPosition;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveRoomActBean {
    @Expose
    @SerializedName("actId")
    public long id;

    @Expose
    @SerializedName("seqId")
    public long seqId;

    /**
     * Starts at -1, so a missing version can be told apart from version 0 whenever the object is
     * created through its no-arg constructor, which runs field initializers.
     */
    @Expose
    @SerializedName("version")
    public int version = -1;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("region")
    public String region;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Filled from the JSON key target.
     */
    @Expose
    @SerializedName("target")
    public String targetUrl;

    @Expose
    @SerializedName("viewTime")
    public long viewTime;

    @Expose
    @SerializedName("popup")
    public boolean isPopup;

    @Expose
    @SerializedName("navtype")
    public String navtype;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("generalUrl")
    public String generalUrl;

    @Expose
    @SerializedName("smallUrl")
    public String smallUrl;

    @Expose
    @SerializedName("status")
    public int status;

    /**
     * Filled from the JSON key text.
     */
    @Expose
    @SerializedName("text")
    public String statusText;

    @Expose
    @SerializedName("textColor")
    public String textColor;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("statusUrl")
    public String statusUrl;

    public String marqTimeKey = "";

    @Expose
    @SerializedName("extension")
    public String extension;

    @Expose
    @SerializedName("liveTarget")
    public String liveTarget;

    @Expose
    @SerializedName("flag")
    public int flag;


    @Expose
    @SerializedName("position")
    public String position;

    @Expose
    @SerializedName("targetType")
    public String targetType;

    @Expose
    @SerializedName("dialog")
    public LiveShowActivityDialogInfo dialogStyle;

    @Expose
    @SerializedName("dialogPopup")
    public boolean dialogPopup;

    @Expose
    @SerializedName("popString")
    public PopStringInfo popInfo;

    @Expose
    @SerializedName("redTime")
    public String redTime;

    public boolean isHasRed;

    @Expose
    @SerializedName("marginBottom")
    public int marginBottom = 0;

    /**
     * Filled lazily by activityCode.
     */
    private LiveRoomJumpType mParsedCode;

    /**
     * Parses code on the first call and reuses the result after that, so assigning a new code
     * later does not change what is returned. A null parse result is not cached, so parsing
     * repeats on each call.
     */
    public LiveRoomJumpType activityCode() {
        if (mParsedCode == null) {
            mParsedCode = LiveRoomJumpType.parse(code);
        }
        return mParsedCode;
    }

    /**
     * Parses targetType on every call and caches nothing, unlike activityCode.
     */
    public GetLiveRoomListEventResponse.ActLinkType getTargetType() {
        return GetLiveRoomListEventResponse.ActLinkType.parse(targetType);
    }

    /**
     * Returns the unparsed code string, for callers that need the raw value rather than the
     * LiveRoomJumpType.
     */
    public String originCode() {
        return code;
    }

    public ActSlotPosition roomActPosition() {
        return ActSlotPosition.parse(position);
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
