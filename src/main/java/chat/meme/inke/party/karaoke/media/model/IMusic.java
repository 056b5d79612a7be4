/*
 * Song row shared by the karaoke lists, implemented by server data and by local database records;
 * download state, progress and join status are the only parts its setters change.
 */
package chat.meme.inke.party.karaoke.media.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface IMusic {
    /**
     * Has no members, so it only marks which ints are download states and enforces no values.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadState {
    }

    String getCoverUrl();

    String getCreatorName();

    int getDownloadState();

    void setDownloadState(@DownloadState int state);

    long getJoinId();

    int getJoinStatus();

    void setJoinStatus(int status);

    String getLrcUrl();

    String getMusicUrl();

    long getMusicId();

    int getProgress();

    void setProgress(int progress);

    long getSingUid();

    String getNickName();

    String getSinger();

    int getSource();

    String getTitle();
}
