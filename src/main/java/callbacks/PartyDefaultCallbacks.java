package callbacks;

/**
 * The default handling of the party view callbacks for screens that do not take part in a party:
 * invites and seat or room events are ignored, and nobody counts as a guest or as invited.
 */
public final class PartyDefaultCallbacks {

    private PartyDefaultCallbacks() {
    }

    public static void doSendInvite(Object host, Object uid, Object seat, Object params, Object type) {
    }

    public static void inviteParty(Object host, Object id) {
    }

    public static boolean isPartyGuest(Object host, Object uid) {
        return false;
    }

    public static boolean isPartyInvited(Object host, Object uid) {
        return false;
    }

    public static void onChooseSeatPosition(Object host, Object position) {
    }

    public static void onPartyEmojiClick(Object host, Object emoji) {
    }

    public static void onPartyRoomInfo(Object host, Object roomInfo) {
    }

    public static void onPartyRoomInfoChange(Object host, Object change) {
    }

    public static void onSelectGiftTopBarGuest(Object host) {
    }

    public static void onStartCast(Object host, Object params, Object type) {
    }

    public static void onUploadPartyChangeBg(Object host) {
    }
}
