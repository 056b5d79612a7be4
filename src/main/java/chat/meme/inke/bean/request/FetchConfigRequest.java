/*
 * Builds a config query from a ConfigKind, a timestamp and a language, and fills channel and uid
 * itself from AppUtils and UserManager. The enum maps each kind to the string actually sent, so
 * the request stores kind.name and never the enum. Both constructors do the same work. The second
 * also sets identifier, which otherwise stays null and is left out under Gson's default of
 * skipping nulls.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * channel and uid are read once, in the constructor. A request built before login keeps whatever
 * uid UserManager returned at that moment.
 */
public class FetchConfigRequest {

    @Expose
    @SerializedName("kind")
    public String kind;

    @Expose
    @SerializedName("timestamp")
    public long timeStamp;

    @Expose
    @SerializedName("language")
    public String language;

    @Expose
    @SerializedName("identifier")
    private String identifier;
    @Expose
    @SerializedName("channel")
    private int channel;
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * A null kind throws NullPointerException here, because kind.name is read without a check.
     */
    public FetchConfigRequest(ConfigKind kind, long timeStamp, String language) {
        this.kind = kind.name;
        this.timeStamp = timeStamp;
        this.language = language;
        this.channel = AppUtils.getZero();
        this.uid = UserManager.getUid();
    }

    public FetchConfigRequest(ConfigKind kind, long timeStamp, String language, String identifier) {
        this.kind = kind.name;
        this.timeStamp = timeStamp;
        this.language = language;
        this.identifier = identifier;
        this.channel = AppUtils.getZero();
        this.uid = UserManager.getUid();
    }

    public String getKind() {
        return kind;
    }

    public String getLanguage() {
        return language;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Unlike the constructors, this ignores a null kind and keeps the current kind string.
     */
    public void setKind(ConfigKind kind) {
        if (kind != null) {
            this.kind = kind.name;
        }
    }

    /**
     * Includes identifier, channel and uid, which have no getters, so this is the only way to see
     * them.
     */
    @Override
    public String toString() {
        return "FetchConfigRequest{" +
            "kind='" + kind + '\'' +
            ", timeStamp=" + timeStamp +
            ", language='" + language + '\'' +
            ", identifier='" + identifier + '\'' +
            ", channel=" + channel +
            ", uid=" + uid +
            '}';
    }


    /**
     * Each constant carries its wire value in name. For example, KIND_RADIO sends "radioTopic", so
     * changing a name string changes the kind value the request carries.
     */
    public enum ConfigKind {
        // 聊天室房间名
        KIND_CHAT_TITLE("mutiChatTitle"),
        // 聊天室房间话题
        KIND_CHAT_TOPIC("mutiChatTopic"),
        // 更换背景图
        KIND_CHANGE_BK_IMG("mutiChatBkImg"),
        //电台话题
        KIND_RADIO("radioTopic"),
        // 多人视频房间名
        KIND_PARTY_VIDEO_TITLE("mutiVideoChatTitle"),
        // 多人视频房间话题
        KIND_PARTY_VIDEO_TOPIC("mutiVideoChatTopic"),
        // p2p通话话题
        KIND_P2P_CHAR_TOPIC("p2pChatTopic");

        public final String name;

        private ConfigKind(String name) {
            this.name = name;
        }

    }

}
