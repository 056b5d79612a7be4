/*
 * Deprecated event carrying a status plus, when fully built, the ids, nicknames, portraits and
 * token of the own and opp-prefixed user fields. The one-argument constructor sets only status, so
 * every other long stays zero and every String null. The full constructor sets all fields except
 * code and ready, which callers assign directly.
 */
package app.model;

@Deprecated
public class OpenHeartBeatEvent {

    public int status;
    public long liveId;
    public long oppStreamId;
    public String oppNick;
    public long oppUid;
    public long matchId;
    public long uid;
    public String nick;
    public String portrait;
    public String oppPortrait;
    public String token;
    public long cancelUid;
    public long reserved1;
    public long reserved2;

    /**
     * Set by neither constructor; it stays 0 until a caller assigns it.
     */
    public int code;

    /**
     * Also left untouched by both constructors, so it starts false.
     */
    public boolean ready;

    public OpenHeartBeatEvent(int status) {
        this.status = status;
    }

    /**
     * Takes fourteen arguments in field declaration order and copies each as given, without
     * checks.
     */
    public OpenHeartBeatEvent(int status, long liveId, long oppStreamId, String oppNick,
                              long oppUid, long matchId, long uid, String nick, String portrait,
                              String oppPortrait, String token, long cancelUid,
                              long reserved1, long reserved2) {

        this.status = status;
        this.liveId = liveId;
        this.oppStreamId = oppStreamId;
        this.oppNick = oppNick;
        this.oppUid = oppUid;
        this.matchId = matchId;
        this.uid = uid;
        this.nick = nick;
        this.portrait = portrait;
        this.oppPortrait = oppPortrait;
        this.token = token;
        this.cancelUid = cancelUid;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    /**
     * The output covers status through cancelUid; reserved1, reserved2, code and ready do not
     * appear in it.
     */
    @Override
    public String toString() {
        return "OpenHeartBeatEvent{" +
                "status=" + status +
                ", liveid=" + liveId +
                ", oppStreamId=" + oppStreamId +
                ", oppNick='" + oppNick + '\'' +
                ", oppUid=" + oppUid +
                ", matchId=" + matchId +
                ", uid=" + uid +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", oppPortrait='" + oppPortrait + '\'' +
                ", token='" + token + '\'' +
                ", cancelUid=" + cancelUid +
                '}';
    }
}
