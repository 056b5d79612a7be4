package chat.meme.inke.pk.reserve;

/**
 * What the anchor chose in the reserved-PK panel or invite.
 */
public interface OnReserveInviteListener {
    /**
     * The reserved PK is to start now (the current PK, if any, is stopped first).
     */
    void onBackReservePk();

    /**
     * The reservation ran out without this side being ready.
     */
    void onStopPkByReservePk();

    void onJoined();

    void onUnJoin();
}
