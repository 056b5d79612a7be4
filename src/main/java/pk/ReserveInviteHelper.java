/*
 * Static hooks for the four reserve-invite outcomes: accepted, expired, cancelled and rejected.
 * Each one takes a listener but has an empty body, so calling it has no effect.
 */
package pk;

import chat.meme.inke.pk.reserve.OnReserveInviteListener;

public final class ReserveInviteHelper {


    public static void onInviteAccepted(OnReserveInviteListener onReserveInviteListener) {

    }


    public static void onInviteExpired(OnReserveInviteListener onReserveInviteListener) {

    }


    public static void onInviteCancelled(OnReserveInviteListener onReserveInviteListener) {

    }

    public static void onInviteRejected(OnReserveInviteListener onReserveInviteListener) {
    }
}
