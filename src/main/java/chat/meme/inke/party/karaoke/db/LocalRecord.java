/*
 * Stores one music item per uid and also serves as an IMusic, so rows read back can be passed to
 * code that takes music objects. Its fields are package-private so that LocalRecordAdapter, in the
 * same package, reads and writes them directly. The name, artist and uploader fields back the
 * title, singer, creator and nickname getters.
 */
package chat.meme.inke.party.karaoke.db;

import androidx.annotation.Keep;

import chat.meme.inke.party.karaoke.media.model.IMusic;

import music.MusicInfo;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class LocalRecord extends BaseModel implements IMusic {
    /**
     * Together with uid, forms the table's composite primary key.
     */
    long musicId;

    @Override
    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    @Override
    public int getJoinStatus() {
        return joinStatus;
    }

    long uid;

    String musicUrl;
    String musicLocalPath;
    String lrcUrl;
    String lrcLocalPath;

    String coverUrl;
    String name;
    String artist;
    String uploader;

    /**
     * Stored in the total_len column but exposed by no getter here.
     */
    long totalLength;

    long insertTime;
    long updateTime;

    int downloadState;
    int progress;

    int source;


    @Override
    public long getJoinId() {
        return MusicInfo.getMusicDuration(this);
    }

    @Override
    public long getSingUid() {
        return MusicInfo.getMusicSize(this);
    }

    @Override
    public long getMusicId() {
        return musicId;
    }

    @Override
    public String getMusicUrl() {
        return musicUrl;
    }

    @Override
    public String getLrcUrl() {
        return lrcUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSinger() {
        return artist;
    }

    @Override
    public String getCreatorName() {
        return uploader;
    }

    @Override
    public String getNickName() {
        return uploader;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public int getDownloadState() {
        return downloadState;
    }

    public String getMusicLocalPath() {
        return musicLocalPath;
    }

    public String getLrcLocalPath() {
        return lrcLocalPath;
    }

    /**
     * Held only in memory: the adapter has no column for it, so it is 0 on every record loaded
     * from the table.
     */
    private int joinStatus = 0;

    public void setUid(long uid) {
        this.uid = uid;
    }
}
