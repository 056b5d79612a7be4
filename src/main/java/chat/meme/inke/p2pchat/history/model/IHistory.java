/*
 * Common read-only view of one history row, implemented by the call and answer record classes.
 */
package chat.meme.inke.p2pchat.history.model;

import androidx.annotation.Keep;

@Keep
public interface IHistory {

    long getCallTimeSec();

    int getCallType();

    long getDurationSec();

    String getNick();

    int getOnlineStatus();

    String getPortrait();

    int getUid();

    boolean isAnswered();

    boolean isRead();

}
