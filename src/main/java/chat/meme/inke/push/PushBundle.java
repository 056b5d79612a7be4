/*
 * Holds one push message's data and converts it between three forms: Gson fields keyed by the
 * server's JSON names, an Android Parcel, and a map of string push data. parseSchemaType() maps
 * the raw schema string to a SchemeUri constant, and the map constructor calls it after copying
 * the fields. The Parcel constructor reads fields in exactly the order that writeToParcel writes
 * them, so both must change together.
 */
package chat.meme.inke.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import scheme.SchemeUri;

public class PushBundle implements Parcelable {

  @Expose
  @SerializedName("nickname")
  public String nickname;

  @Expose
  @SerializedName("location")
  public String location;

  @Expose
  @SerializedName("uid")
  public long uid;

  @Expose
  @SerializedName("streamid")
  public long streamId;

  @Expose
  @SerializedName("msgid")
  public long msgId;

  @Expose
  @SerializedName("latitude")
  public double latitude;

  @Expose
  @SerializedName("longitude")
  public double longitude;

  @Expose
  @SerializedName("title")
  public String title;

  /**
   * The JSON key alert fills content, and the map constructor reads the same key.
   */
  @Expose
  @SerializedName("alert")
  public String content;

  @Expose
  @SerializedName("schema")
  public String schema;

  @Expose
  @SerializedName("portrait")
  public String portrait;

  @Expose
  @SerializedName("cover")
  public String cover;

  @Expose
  @SerializedName("type")
  public String type;

  @Expose
  @SerializedName("h5url")
  public String h5Url;

  @Expose
  @SerializedName("reviveUrl")
  public String reviveUrl;

  @Expose
  @SerializedName("pushId")
  public String pushId;

  /**
   * Defaults to 1, and the map constructor also falls back to 1 when the key is absent or not a
   * number.
   */
  @Expose
  @SerializedName("show")
  public int show = 1;

  @Expose
  @SerializedName("bigUrl")
  public String bigUrl;

  @Expose
  @SerializedName("depositId")
  public String depositId;

  //客户端自定义的type，表示这个push是本地push；1-本地 非1服务端下发
  public transient int local;

  @Expose
  @SerializedName("showBigPic")
  public int showBigPic;

  /**
   * Transient, so Gson skips it; it travels only through the Parcel, as a Serializable.
   */
  public transient SchemeUri schemaType;

  public boolean isLocal() {
    return local == 1;
  }

  /**
   * As with isLocal, only exactly 1 turns the big picture on.
   */
  public boolean isShowBigPic() {
    return showBigPic == 1;
  }

  /**
   * Scans the constants in declaration order and keeps the first one whose matchesUri accepts
   * schema; if none matches, schemaType keeps its earlier value, such as the SCHEMA_OPEN_HOME set
   * by the map constructor.
   */
  public void parseSchemaType() {
    for (SchemeUri item : SchemeUri.values()) {
      if (item.matchesUri(schema)) {
        schemaType = item;
        break;
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.nickname);
    dest.writeString(this.location);
    dest.writeLong(this.uid);
    dest.writeLong(this.streamId);
    dest.writeLong(this.msgId);
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeString(this.title);
    dest.writeString(this.content);
    dest.writeString(this.schema);
    dest.writeString(this.portrait);
    dest.writeString(this.cover);
    dest.writeString(this.type);
    dest.writeString(this.h5Url);
    dest.writeString(this.reviveUrl);
    dest.writeString(this.pushId);
    dest.writeInt(this.show);
    dest.writeString(this.bigUrl);
    dest.writeString(this.depositId);

    // A failure is reported to Crashlytics, and writing continues with the remaining fields.
    try {
      dest.writeSerializable(this.schemaType);
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    dest.writeInt(this.local);
    dest.writeInt(this.showBigPic);
  }

  public PushBundle() {
  }

  /**
   * Reads back in the same order that writeToParcel writes; a missing or reordered line would
   * shift every later field.
   */
  protected PushBundle(Parcel in) {
    this.nickname = in.readString();
    this.location = in.readString();
    this.uid = in.readLong();
    this.streamId = in.readLong();
    this.msgId = in.readLong();
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.title = in.readString();
    this.content = in.readString();
    this.schema = in.readString();
    this.portrait = in.readString();
    this.cover = in.readString();
    this.type = in.readString();
    this.h5Url = in.readString();
    this.reviveUrl = in.readString();
    this.pushId = in.readString();
    this.show = in.readInt();
    this.bigUrl = in.readString();
    this.depositId = in.readString();

    try {
      // Mirrors the guarded write: on failure schemaType stays null and the exception is reported.
      this.schemaType = (SchemeUri) in.readSerializable();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    this.local = in.readInt();
    this.showBigPic = in.readInt();
  }

  @Override
  public String toString() {
    // Log labels differ from field names: msgId prints as messageId, schema as extra and local as
    // isLocal; showBigPic is not printed.
    return "PushBundle{" +
      "nickname='" + nickname + '\'' +
      ", location='" + location + '\'' +
      ", uid=" + uid +
      ", streamId=" + streamId +
      ", messageId=" + msgId +
      ", latitude=" + latitude +
      ", longitude=" + longitude +
      ", title='" + title + '\'' +
      ", content='" + content + '\'' +
      ", extra='" + schema + '\'' +
      ", portrait='" + portrait + '\'' +
      ", cover='" + cover + '\'' +
      ", type='" + type + '\'' +
      ", h5url='" + h5Url + '\'' +
      ", reviveUrl='" + reviveUrl + '\'' +
      ", pushId='" + pushId + '\'' +
      ", show=" + show +
      ", bigUrl='" + bigUrl + '\'' +
      ", depositId='" + depositId + '\'' +
      ", isLocal='" + local + '\'' +
      ", schemaType=" + schemaType +
      '}';
  }

  /**
   * Parcelable needs this public static CREATOR so that instances can be rebuilt from a Parcel.
   */
  public static final Parcelable.Creator<PushBundle> CREATOR = new Parcelable.Creator<PushBundle>() {
    @Override
    public PushBundle createFromParcel(Parcel source) {
      return new PushBundle(source);
    }

    @Override
    public PushBundle[] newArray(int size) {
      return new PushBundle[size];
    }
  };

  /**
   * Builds the bundle from string push data; keys missing from the map leave the string fields
   * null.
   */
  public PushBundle(Map<String, String> map) {
    schemaType = SchemeUri.SCHEMA_OPEN_HOME;
    nickname = map.get("nickname");
    content = map.get("alert");
    location = map.get("location");
    title = map.get("title");
    schema = map.get("schema");
    portrait = map.get("portrait");
    h5Url = map.get("h5url");
    reviveUrl = map.get("reviveUrl");
    pushId = map.get("pushId");
    bigUrl = map.get("bigUrl");
    cover = map.get("cover");
    depositId = map.get("depositId");
    show = 1;

    // Each number is parsed on its own, so a bad value affects only that field: Long.parseLong on
    // null or "abc" throws NumberFormatException, and uid stays 0.
    try {
      uid = Long.parseLong(map.get("uid"));
    } catch (Exception ignored) {

    }

    try {
      msgId = Long.parseLong(map.get("msgid"));
    } catch (Exception ignored) {
    }

    try {
      streamId = Long.parseLong(map.get("streamid"));
    } catch (Exception ignored) {
    }

    try {
      latitude = Double.parseDouble(map.get("latitude"));
    } catch (Exception ignored) {
    }

    try {
      longitude = Double.parseDouble(map.get("longitude"));
    } catch (Exception ignored) {
    }

    try {
      show = Integer.parseInt(map.get("show"));
    } catch (Exception ignored) {
      show = 1;
    }

    try {
      // Any value that cannot be parsed turns the big picture off; "1" turns it on.
      showBigPic = Integer.parseInt(map.get("showBigPic"));
    } catch (Exception ignored) {
      showBigPic = 0;
    }

    // Runs after schema has been copied, because the matching reads it.
    parseSchemaType();
    type = map.get("type");
  }
}
