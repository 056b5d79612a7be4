/*
 * Describes one live stream's state as Gson reads it from a response: owner, audience and heart
 * counts, start and end times, sharing texts and links, pay and level limits, and room kind. Apart
 * from three setters, the class is read-only getters over parsed fields. The room checks test
 * newLiveRoomType or videoChat against fixed values.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreamInfo extends FpnnResponse {
  @Expose
  @SerializedName("guestList")
  private List<Long> guestList;
  @Expose
  @SerializedName("isAlive")
  private boolean isAlive;
  @Expose
  @SerializedName("streamId")
  private long streamId;
  @Expose
  @SerializedName("audience")
  private long audience;
  @Expose
  @SerializedName("uid")
  private long uid;
  @Expose
  @SerializedName("code")
  private int code;

  @Expose
  @SerializedName("currHeart")
  private long currHeart;
  /**
   * Parsed from the JSON key "roomId", the same key StreamFeed maps to its rtmGroupId.
   */
  @Expose
  @SerializedName("roomId")
  private long rtmGroupId;
  @Expose
  @SerializedName("tickets")
  private long tickets;
  @Expose
  @SerializedName("startTime")
  private long startTime;
  @Expose
  @SerializedName("endTime")
  private long endTime;
  @Expose
  @SerializedName("title")
  private String title;
  @Expose
  @SerializedName("levelLimit")
  private int levelLimit;
  @Expose
  @SerializedName("payFee")
  private int payFee;
  /**
   * The JSON key here is snake case, unlike the camel-case keys around it.
   */
  @Expose
  @SerializedName("family_desc")
  private String familyDesc;
  @Expose
  @SerializedName("familyCnt")
  private int familyCount;
  @Expose
  @SerializedName("streamUrl")
  private String streamUrl;
  @SerializedName("streamUrl360p")
  public String streamUrl360p;
  @Expose
  @SerializedName("pkId")
  public long pkId;
  @Expose
  @SerializedName("shareTitle")
  public String shareTitle;
  @Expose
  @SerializedName("shareUrl")
  private String shareUrl;
  @Expose
  @SerializedName("shareUrlWechat")
  private String shareUrlWechat;
  /**
   * Read by the room checks below, which all use exact equality, so a value with extra bits set
   * matches none of them.
   */
  @Expose
  @SerializedName("newLiveRoomType")
  public int newLiveRoomType;

  @Expose
  @SerializedName("shareContent")
  public String shareContent;

  @Expose
  @SerializedName("videoChat")
  public int videoChat;
  @Expose
  @SerializedName("customId")
  private String customId;

  @SerializedName("vmStatus")
  public boolean vmStatus;

  @Expose
  @SerializedName("country")
  public String country;

  @Expose
  @SerializedName("sdk")
  public int sdk;

  public long getAudience() {
    return audience;
  }

  public int getCode() {
    return code;
  }

  public long getCurrHeart() {
    return currHeart;
  }

  public String getCustomId() {
    return customId;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getFamilyCount() {
    return familyCount;
  }

  public String getFamilyDesc() {
    return familyDesc;
  }

  public List<Long> getGuestList() {
    return guestList;
  }

  public int getLevelLimit() {
    return levelLimit;
  }

  public int getPayFee() {
    return payFee;
  }

  public long getPkId() {
    return pkId;
  }

  public long getRtmGroupId() {
    return rtmGroupId;
  }

  public String getShareContent() {
    return shareContent;
  }

  public String getShareTitle() {
    return shareTitle;
  }

  public String getShareUrl() {
    return shareUrl;
  }

  public String getShareUrlWechat() {
    return shareUrlWechat;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getStreamId() {
    return streamId;
  }

  public String getStreamUrl() {
    return streamUrl;
  }

  public long getTickets() {
    return tickets;
  }

  public String getTitle() {
    return title;
  }

  public long getUid() {
    return uid;
  }

  /**
   * True only for exactly 64, the same value StreamFeed.isNormalRoom matches.
   */
  public boolean isAgoraPKRoom() {
    return this.newLiveRoomType == 64;
  }

  public boolean isAlive() {
    return isAlive;
  }

  /**
   * 1 << 15 is 32768, the same value StreamFeed.isConcertRoom tests.
   */
  public boolean isConcertRoom() {
    return newLiveRoomType == 1 << 15;
  }

  public boolean isGroupChat() {
    return newLiveRoomType == 8 || newLiveRoomType == 8;
  }

  /**
   * 16, matching the landscape check in StreamFeed.
   */
  public boolean isLandScreenRoom() {
    return newLiveRoomType == 16;
  }

  /**
   * Only 1 counts; 0, 2 or any other value gives false.
   */
  public boolean isVideoChat() {
    return videoChat == 1;
  }

  /**
   * These setters let callers replace parsed values, for example swapping in another stream URL
   * after parsing.
   */
  public void setCustomId(String customId) {
    this.customId = customId;
  }

  public void setLevelLimit(int levelLimit) {
    this.levelLimit = levelLimit;
  }

  public void setStreamUrl(String streamUrl) {
    this.streamUrl = streamUrl;
  }
}
