/*
 * Server song entry for the karaoke queue, exposed through IMusic by getters that map field names,
 * such as songId to the music id and pic to the cover. The playable URL is chosen by source, and
 * the nickname can be replaced by a hidden one. Download state and progress are transient, live
 * only on the client and are changed through the IMusic setters.
 */
package chat.meme.inke.party.karaoke.media.model;

import androidx.annotation.Keep;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.UserManager;

@Keep
public class MusicData implements IMusic {
    private String singerName;
    private String pic;
    private String nick;
    private String songName;
    private String uploader;
    private String lrc_url;
    private String mp3_url;
    private String mp4_url;
    private String md5;
    /**
     * Checked by NobilityUtil.isLevelOne to decide whether getNickName hides nick.
     */
    private int invisible;
    private int source;

    // downloading state
    private transient int mState = 1;
    // downloading progress
    private transient int mProgress;
    // user join state
    private int joinStatus;
    private long songId;
    private long joinId;
    /**
     * Returned as the singer uid and passed to the hidden-nickname builder.
     */
    private long uid;

    @Override
    public String getMusicUrl() {
        // Source 1 picks mp4_url; any other value, including 0, picks mp3_url.
        int src = getSource();
        if (src == 1) {
            return mp4_url;
        } else {
            return mp3_url;
        }
    }

    @Override
    public String getNickName() {
        // When hidden, the name is built from this entry's uid.
        if (NobilityUtil.isLevelOne(invisible))
            return NobilityUtil.getHiddenNickname(StreamingApplication.getInstance2(), uid);
        else
            return nick;
    }

    @Override
    public String getCoverUrl() {
        return pic;
    }

    @Override
    public String getCreatorName() {
        return uploader;
    }

    @Override
    public int getDownloadState() {
        return mState;
    }

    @Override
    public long getJoinId() {
        return joinId;
    }

    @Override
    public int getJoinStatus() {
        return joinStatus;
    }

    @Override
    public String getLrcUrl() {
        return lrc_url;
    }

    /**
     * Returns mp4_url whatever the source, unlike getMusicUrl.
     */
    public String getMp4_url() {
        return mp4_url;
    }

    @Override
    public long getMusicId() {
        return songId;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public long getSingUid() {
        return uid;
    }

    @Override
    public String getSinger() {
        return singerName;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        return songName;
    }

    /**
     * The value is only stored; nothing checks it against DownloadState.
     */
    @Override
    public void setDownloadState(@DownloadState int state) {
        mState = state;
    }

    @Override
    public void setJoinStatus(int status) {
        joinStatus = status;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }
}
