/*
 * Holds one karaoke session's singer, song and timing data, read back through getters. Of its
 * fields, only the lyric play position can be changed through its methods.
 */
package chat.meme.inke.party.karaoke.model;

import androidx.annotation.Keep;

@Keep
public class KaraokeInfo {
    private String avatar;
    private long curTime;
    /**
     * gender, invisible and source start at 0, and no method here changes them.
     */
    private int gender = 0;
    private int invisible = 0;
    private long joinId;
    /**
     * The only field with a setter; getCurrentPosition reads it back.
     */
    private long lrcPlayPosition;
    private String mp4_url;
    private String nick;
    private String singerName;
    private boolean singing;
    private long songDuration;
    private long songId;
    private String songLrcUrl;
    private String songName;
    private int source = 0;
    private long startTime;
    /**
     * isPaused treats status 2 as paused; no other status value is interpreted here.
     */
    private int status;
    private long uid;

    public boolean isSinging() {
        return this.singing;
    }

    public long getUid() {
        return this.uid;
    }

    public String getNick() {
        return this.nick;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getMp4_url() {
        return this.mp4_url;
    }

    public String getSongName() {
        return this.songName;
    }

    public String getSongLrcUrl() {
        return this.songLrcUrl;
    }

    public long getSongDuration() {
        return this.songDuration;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getCurTime() {
        return this.curTime;
    }

    public int getStatus() {
        return this.status;
    }

    public long getJoinId() {
        return this.joinId;
    }

    /**
     * Returns songId under the name musicId, and toString labels it musicId as well.
     */
    public long getMusicId() {
        return this.songId;
    }

    public int getInvisible() {
        return this.invisible;
    }

    public int getGender() {
        return this.gender;
    }

    public void setLrcPlayPosition(long progress) {
        this.lrcPlayPosition = progress;
    }

    public long getCurrentPosition() {
        return this.lrcPlayPosition;
    }

    public String getSingerName() {
        return this.singerName;
    }

    public int getSource() {
        return this.source;
    }

    public boolean isPaused() {
        return this.status == 2;
    }

    @Override
    public String toString() {
        // Leaves out mp4_url, invisible and source.
        return "KaraokeInfo{singing=" + this.singing + ", singerName='" + this.singerName + '\'' + ", nick='" + this.nick + '\'' + ", uid=" + this.uid + ", avatar='" + this.avatar + '\'' + ", songName='" + this.songName + '\'' + ", songLrcUrl='" + this.songLrcUrl + '\'' + ", songDuration=" + this.songDuration + ", startTime=" + this.startTime + ", curTime=" + this.curTime + ", status=" + this.status + ", lrcPlayPosition=" + this.lrcPlayPosition + ", joinId=" + this.joinId + ", musicId=" + this.songId + ", gender=" + this.gender + '}';
    }
}
