/*
 * Holds one live-stream entry from a feed response. Gson fills the annotated fields from JSON, and
 * the Parcelable half lets the same object travel between Android components. The Parcel
 * constructor and writeToParcel handle the same fields in the same order. They leave out vodInfo,
 * guestList16, topicLan and the transient fields, so a parcelled copy has those null or at their
 * defaults. Most accessors return raw fields. The room-type checks compare newLiveRoomType or
 * subType against fixed values or pass it to FlagMatchers. getLocalizedTopic parses the topics
 * string once and caches the result per instance.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.meme.inke.home.main.StreamVideoAd;
import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import app.config.AppState.FlagMatchers;

public class StreamFeed extends FpnnResponse implements Parcelable {
  @SerializedName("vodInfo")
  public VodInfo vodInfo;
  /**
   * Cache for getLocalizedTopic, keyed by language code and built on its first call. Being
   * transient, Gson skips it by default, and it is never parcelled or compared in equals.
   */
  private transient HashMap<String, String> mTopicsMap;
  @Expose
  @SerializedName("rank")
  public int rank;
  /**
   * Gson builds this class through the public no-arg constructor, so when the JSON omits "isAlive"
   * the field keeps this false.
   */
  @Expose
  @SerializedName("isAlive")
  private boolean isAlive = false;

  @Expose
  @SerializedName("levelLimit")
  private int levelLimit;
  @Expose
  @SerializedName("uid")
  private long uid;
  @Expose
  @SerializedName("title")
  private String title;
  @Expose
  @SerializedName("nickName")
  private String nickname;
  @Expose
  @SerializedName("location")
  private String location;
  @Expose
  @SerializedName("portraitUrl")
  private String portraitUrl;
  @Expose
  @SerializedName("coverUrl")
  private String coverUrl;
  @Expose
  @SerializedName("streamUrl")
  private String streamUrl;
  @Expose
  @SerializedName("gender")
  private int gender;
  @Expose
  @SerializedName("streamId")
  private long streamId;
  @Expose
  @SerializedName("level")
  private long level;
  @Expose
  @SerializedName("medalId")
  private int medalId;
  @Expose
  @SerializedName("score")
  public long score;
  @Expose
  @SerializedName("performerLv")
  public int performerLv;
  @Expose
  @SerializedName("newLiveRoomType")
  public int newLiveRoomType;
  @Expose
  @SerializedName("reviveUrl")
  public String reviveUrl;
  @Expose
  @SerializedName("description")
  private String description;
  @Expose
  @SerializedName("holidayIconPosition")
  public int holidayIconPosition;
  @Expose
  @SerializedName("holidayIconUrl")
  public String holidayIconUrl;
  /**
   * Not parcelled and not compared in equals; it is read only as a count through getGuestList16.
   */
  @Expose
  @SerializedName("guestList16")
  private List<Long> guestList16;
  /**
   * Default of 1 survives when the key is absent from the JSON or the feed is built by hand.
   */
  @Expose
  @SerializedName("inListPosition")
  public int inListPosition = 1;
  @Expose
  @SerializedName("businessType")
  public int businessType;
  /**
   * Raw localized text that getLocalizedTopic parses; no setter exists, so only Gson or the Parcel
   * constructor assign it.
   */
  @Expose
  @SerializedName("topics")
  private String topics;
  /**
   * Not parcelled and not part of equals, so a parcelled copy returns null from getTopicLan.
   */
  @Expose
  @SerializedName("topicLan")
  private TreeMap<String, String> topicLan;
  @Expose
  @SerializedName("duration")
  private long duration;
  @Expose
  @SerializedName("indexBorderId")
  public int indexBorderId;
  @Expose
  @SerializedName("roomBorderId")
  public int roomBorderId;

  @Expose
  @SerializedName("effectType")
  public int effectType;

  @Expose
  @SerializedName("extension")
  public String effectExtension;

  @Expose
  @SerializedName("roomImg")
  private String roomImg;

  @Expose
  @SerializedName("roomNotice")
  private String roomNotice;

  @Expose
  @SerializedName("topic")
  private String topic;

  @Expose
  @SerializedName("needPwd")
  public boolean needPwd;

  @Expose
  @SerializedName("paidRoom")
  public boolean paidRoom;

  @Expose
  @SerializedName("subType")
  public int subType;
  /**
   * 直播间观众头像
   */
  @Expose
  @SerializedName("guestPics")
  public List<String> guestPics;

  /**
   * Filled from the JSON key "roomId"; StreamInfo maps the same key to its own rtmGroupId.
   */
  @SerializedName("roomId")
  public long rtmGroupId;

  @SerializedName("distance")
  public String distance;

  @SerializedName("hasRedPack")
  public boolean hasRedPack;

  @SerializedName("hideScore")
  public int hideScore;

  /**
   * Both transient fields are skipped by the parcel. isRecommend still takes part in equals, so a
   * parcelled copy of a feed with isRecommend true comes back false and is not equal to its
   * source.
   */
  public transient StreamVideoAd gameVideoInfo;
  public transient boolean isRecommend = false;

  @SerializedName("sdk")
  public int sdk;

  /**
   * Reads fields in exactly the order writeToParcel writes them. Any added field must go in at the
   * same position in both methods, or every later read shifts onto the wrong bytes. Booleans
   * travel as one byte, where any nonzero value reads as true.
   */
  protected StreamFeed(Parcel in) {
    rank = in.readInt();
    levelLimit = in.readInt();
    uid = in.readLong();
    title = in.readString();
    nickname = in.readString();
    location = in.readString();
    portraitUrl = in.readString();
    coverUrl = in.readString();
    streamUrl = in.readString();
    gender = in.readInt();
    streamId = in.readLong();
    level = in.readLong();
    medalId = in.readInt();
    score = in.readLong();
    performerLv = in.readInt();
    newLiveRoomType = in.readInt();
    reviveUrl = in.readString();
    isAlive = in.readByte() != 0;
    description = in.readString();
    holidayIconPosition = in.readInt();
    holidayIconUrl = in.readString();
    inListPosition = in.readInt();
    businessType = in.readInt();
    topics = in.readString();
    duration = in.readLong();
    indexBorderId = in.readInt();
    roomBorderId = in.readInt();
    effectType = in.readInt();
    effectExtension = in.readString();
    roomImg = in.readString();
    roomNotice = in.readString();
    topic = in.readString();
    needPwd = in.readByte() != 0;
    paidRoom = in.readByte() != 0;
    subType = in.readInt();
    // Pairs with writeStringList; a null list written on the other side comes back as null here,
    // not as an empty list.
    guestPics = in.createStringArrayList();
    rtmGroupId = in.readLong();
    distance = in.readString();
    hasRedPack = in.readByte() != 0;
    hideScore = in.readInt();
    sdk = in.readInt();
  }

  /**
   * Compares nearly every parsed field plus vodInfo, guestPics and isRecommend. gender,
   * description, roomNotice, topicLan, guestList16 and gameVideoInfo are not compared, so feeds
   * differing only in those count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass test means an instance of a subclass never equals a plain StreamFeed, even with
    // identical fields.
    if (o == null || getClass() != o.getClass()) return false;
    StreamFeed that = (StreamFeed) o;
    return rank == that.rank &&
        uid == that.uid &&
        streamId == that.streamId &&
        level == that.level &&
        medalId == that.medalId &&
        score == that.score &&
        performerLv == that.performerLv &&
        newLiveRoomType == that.newLiveRoomType &&
        isAlive == that.isAlive &&
        holidayIconPosition == that.holidayIconPosition &&
        inListPosition == that.inListPosition &&
        businessType == that.businessType &&
        duration == that.duration &&
        indexBorderId == that.indexBorderId &&
        roomBorderId == that.roomBorderId &&
        effectType == that.effectType &&
        needPwd == that.needPwd &&
        levelLimit == that.levelLimit &&
        paidRoom == that.paidRoom &&
        subType == that.subType &&
        rtmGroupId == that.rtmGroupId &&
        isRecommend == that.isRecommend &&
        hasRedPack == that.hasRedPack &&
        hideScore == that.hideScore &&
        sdk == that.sdk &&
        Objects.equals(title, that.title) &&
        Objects.equals(nickname, that.nickname) &&
        Objects.equals(location, that.location) &&
        Objects.equals(portraitUrl, that.portraitUrl) &&
        Objects.equals(coverUrl, that.coverUrl) &&
        Objects.equals(streamUrl, that.streamUrl) &&
        Objects.equals(reviveUrl, that.reviveUrl) &&
        Objects.equals(holidayIconUrl, that.holidayIconUrl) &&
        Objects.equals(topics, that.topics) &&
        Objects.equals(effectExtension, that.effectExtension) &&
        Objects.equals(roomImg, that.roomImg) &&
        Objects.equals(topic, that.topic) &&
        Objects.equals(guestPics, that.guestPics) &&
        Objects.equals(distance, that.distance) &&
        Objects.equals(vodInfo, that.vodInfo);
  }

  /**
   * Hashes only uid and streamId, and both are compared in equals, so equal feeds always share a
   * hash. Feeds for the same stream that differ elsewhere share a bucket but compare unequal.
   */
  @Override
  public int hashCode() {
    return Objects.hash(uid, streamId);
  }

  /**
   * 0 because no file descriptors are written into the parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Order here is the wire format read back by the Parcel constructor; keep the two lists in step.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(rank);
    dest.writeInt(levelLimit);
    dest.writeLong(uid);
    dest.writeString(title);
    dest.writeString(nickname);
    dest.writeString(location);
    dest.writeString(portraitUrl);
    dest.writeString(coverUrl);
    dest.writeString(streamUrl);
    dest.writeInt(gender);
    dest.writeLong(streamId);
    dest.writeLong(level);
    dest.writeInt(medalId);
    dest.writeLong(score);
    dest.writeInt(performerLv);
    dest.writeInt(newLiveRoomType);
    dest.writeString(reviveUrl);
    dest.writeByte((byte) (isAlive ? 1 : 0));
    dest.writeString(description);
    dest.writeInt(holidayIconPosition);
    dest.writeString(holidayIconUrl);
    dest.writeInt(inListPosition);
    dest.writeInt(businessType);
    dest.writeString(topics);
    dest.writeLong(duration);
    dest.writeInt(indexBorderId);
    dest.writeInt(roomBorderId);
    dest.writeInt(effectType);
    dest.writeString(effectExtension);
    dest.writeString(roomImg);
    dest.writeString(roomNotice);
    dest.writeString(topic);
    dest.writeByte((byte) (needPwd ? 1 : 0));
    dest.writeByte((byte) (paidRoom ? 1 : 0));
    dest.writeInt(subType);
    dest.writeStringList(guestPics);
    dest.writeLong(rtmGroupId);
    dest.writeString(distance);
    dest.writeByte((byte) (hasRedPack ? 1 : 0));
    dest.writeInt(hideScore);
    dest.writeInt(sdk);
  }

  /**
   * Android finds this static field by name to rebuild instances; createFromParcel delegates to
   * the protected Parcel constructor.
   */
  public static final Creator<StreamFeed> CREATOR = new Creator<StreamFeed>() {
    @Override
    public StreamFeed createFromParcel(Parcel in) {
      return new StreamFeed(in);
    }

    @Override
    public StreamFeed[] newArray(int size) {
      return new StreamFeed[size];
    }
  };

  /**
   * Used by Gson and by callers building a feed by hand; field initializers run here, leaving
   * isAlive false and inListPosition 1.
   */
  public StreamFeed() {
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public String getDescription() {
    return description;
  }

  public long getDuration() {
    return duration;
  }

  /**
   * Converts the stored int through Gender.getGenderFromIndex; setGender stores the enum's
   * ordinal, and getGenderInt returns the raw int.
   */
  public Gender getGender() {
    return Gender.getGenderFromIndex(gender);
  }

  public int getGenderInt() {
    return gender;
  }

  public long getLevel() {
    return level;
  }

  public int getLevelLimit() {
    return levelLimit;
  }

  public String getLocation() {
    return location;
  }

  public int getMedalId() {
    return medalId;
  }

  public int getPerformerLv() {
    return performerLv;
  }

  public String getPortraitUrl() {
    return portraitUrl;
  }

  public String getRoomImg() {
    return roomImg;
  }

  public String getRoomNotice() {
    return roomNotice;
  }

  /**
   * Lazily fills mTopicsMap from topics through CommonUtils.parseLocalizedJson, then looks up
   * LocaleHelper.getAppLanguage(). The map is built once per instance, so later calls skip
   * parsing. The result is null when no entry matches the current language.
   */
  public String getLocalizedTopic() {
    if (mTopicsMap == null) {
      mTopicsMap = new HashMap<>();
      CommonUtils.parseLocalizedJson(topics, mTopicsMap);
    }
    return mTopicsMap.get(LocaleHelper.getAppLanguage());
  }

  public long getScore() {
    return score;
  }

  public long getStreamId() {
    return streamId;
  }

  public String getStreamUrl() {
    return streamUrl;
  }

  public int getSubType() {
    return subType;
  }

  public String getTitle() {
    return title;
  }

  /**
   * TextUtils.isEmpty treats null and "" alike. For example, nickname "" with title "Night show"
   * gives "Night show", and both empty give "Broadcaster", so the result is never null or empty.
   */
  public String getNickname() {
    if (TextUtils.isEmpty(nickname)) {
      if (!TextUtils.isEmpty(title)) {
        return title;
      }
      return "Broadcaster";
    }
    return nickname;
  }

  /**
   * Prefers title and only then falls back through getNickname, so the result is also never empty;
   * with title null and nickname "Ann" it returns "Ann".
   */
  public String getTitleOrNickName() {
    if (!TextUtils.isEmpty(title)) {
      return title;
    }
    return getNickname();
  }

  public String getTopic() {
    return topic;
  }

  public TreeMap<String, String> getTopicLan() {
    return topicLan;
  }

  public String getTopics() {
    return topics;
  }

  /**
   * Returns the list size plus one, or 0 when the list is null or empty, so 1 never occurs. For
   * example, three ids give 4.
   */
  public int getGuestList16() {
    if (this.guestList16 != null && !this.guestList16.isEmpty()) {
      return guestList16.size() + 1;
    }
    return 0;
  }

  public long getUid() {
    return uid;
  }

  public boolean isAlive() {
    return isAlive;
  }

  /**
   * Only businessType 1 counts; any other value, including the default 0, is false.
   */
  public boolean isBusinessBingo() {
    return this.businessType == 1;
  }

  /**
   * True for every newLiveRoomType except 16, the value isLandScreenRoom matches.
   */
  public boolean isCanShowMagicGuardRoom() {
    return !isLandScreenRoom();
  }

  /**
   * Several room checks below use exact equality, so a value with any extra bit set fails them.
   * Here 1 << 15 is 32768.
   */
  public boolean isConcertRoom() {
    return newLiveRoomType == 1 << 15;
  }

  public boolean isGameRoom() {
    return subType == 5;
  }

  /**
   * Needs both effectType 1 and a non-empty extension; a null or empty extension gives false even
   * when effectType is 1.
   */
  public boolean isVipBorder() {
    return effectType == 1 && !TextUtils.isEmpty(effectExtension);
  }

  public boolean isGamingLiveRoom() {
    return FlagMatchers.isType1Or2(newLiveRoomType);
  }

  public boolean isGroupChatRoom() {
    return FlagMatchers.isType8(newLiveRoomType);
  }

  public boolean isGroupVideoRoom() {
    return newLiveRoomType == 32;
  }

  public boolean isKVoice() {
    return subType == 2;
  }

  public boolean isLandScreenRoom() {
    return newLiveRoomType == 16;
  }

  public boolean isNeedPwd() {
    return needPwd;
  }

  public boolean isNormalRoom() {
    return newLiveRoomType == 64;
  }

  public boolean isPKRoom() {
    return FlagMatchers.isType2Group(newLiveRoomType);
  }

  public boolean isPaidRoom() {
    return paidRoom;
  }

  public boolean isPartyVideoChat() {
    return FlagMatchers.isType4096Group(newLiveRoomType);
  }

  public boolean isRadioRoom() {
    return newLiveRoomType == 128;
  }

  public boolean isRedPack() {
    return hasRedPack;
  }

  public void setAlive(boolean alive) {
    isAlive = alive;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setGender(Gender gender) {
    this.gender = gender.ordinal();
  }

  public void setGuestList16(List<Long> guestList16) {
    this.guestList16 = guestList16;
  }

  public void setInListPosition(int inListPosition) {
    this.inListPosition = inListPosition;
  }

  public void setLevelLimit(int levelLimit) {
    this.levelLimit = levelLimit;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setMedalId(int medalId) {
    this.medalId = medalId;
  }

  public void setNeedPwd(boolean needPwd) {
    this.needPwd = needPwd;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setPortraitUrl(String portraitUrl) {
    this.portraitUrl = portraitUrl;
  }

  public void setRoomImg(String roomImg) {
    this.roomImg = roomImg;
  }

  public void setRoomNotice(String roomNotice) {
    this.roomNotice = roomNotice;
  }

  public void setStreamId(long streamId) {
    this.streamId = streamId;
  }

  public void setStreamUrl(String streamUrl) {
    this.streamUrl = streamUrl;
  }

  public void setSubType(int subType) {
    this.subType = subType;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public void setTopicLan(TreeMap<String, String> topicLan) {
    this.topicLan = topicLan;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  /**
   * -1 hides the level UI; any other value, including the default 0, shows it.
   */
  public boolean showBroadcasterLevelUI() {
    return performerLv != -1;
  }

  /**
   * Prints only a subset of fields; two feeds with the same text here can still be unequal.
   */
  @Override
  public String toString() {
    return "StreamFeed{" +
        "uid=" + uid +
        ", title='" + title + '\'' +
        ", nickname='" + nickname + '\'' +
        ", portraitUrl='" + portraitUrl + '\'' +
        ", coverUrl='" + coverUrl + '\'' +
        ", streamUrl='" + streamUrl + '\'' +
        ", streamId=" + streamId +
        ", level=" + level +
        ", sdk=" + sdk +
        '}';
  }

  /**
   * Non-static inner class matched by youToBeTitle alone. StreamFeed.equals relies on this equals
   * through Objects.equals, and the object is never parcelled.
   */
  public class VodInfo {
    @SerializedName("youToBeTitle")
    public String youToBeTitle;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      VodInfo vodInfo = (VodInfo) o;
      return Objects.equals(youToBeTitle, vodInfo.youToBeTitle);
    }

    @Override
    public int hashCode() {
      return Objects.hash(youToBeTitle);
    }
  }
}
