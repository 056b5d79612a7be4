/*
 * Describes the other side of an invite (nickname, portrait, user and stream ids) and holds the
 * action strings for invite, cancel, refuse and accept.
 */
package chat.meme.inke.pk2.heart.model;

import androidx.annotation.Keep;

@Keep
public class HeartLinkData {
    public static final String ACTION_INVITE = "invit_match_video_invit";
    public static final String ACTION_INVITE_CANCEL = "invit_match_video_cancel";
    public static final String ACTION_INVITE_REFUSE = "invit_match_video_refuse";
    public static final String ACTION_INVITE_ACCEPT = "invit_match_video_accept";
    public String nick;
    public String portrait;
    public long oppUid;
    public long oppStreamId;
}
