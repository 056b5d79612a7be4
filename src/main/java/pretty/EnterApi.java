/*
 * Static entry points for room-enter messages, banners and card visibility, each taking an
 * OnEnterAdapterListener; every method body is empty, so calls return without touching the
 * listener or their arguments.
 */
package pretty;

import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;

import shop.purchase.PurchaseItem;

public final class EnterApi {

    public static void sendEnterMessage(OnEnterAdapterListener listener,
                                    String roomId,String portraitUrl,boolean invisible, long uid,String nick, int level,int acceptUserTotal, int gid) {
    }

    public static void setCardVisible(OnEnterAdapterListener listener, int couldShowHeight, boolean set) {

    }

    public static void setCardShown(OnEnterAdapterListener listener, int num, boolean isRtm) {
    }

    public static void sendEnterBanner(OnEnterAdapterListener listener,
                                        String enterMsg, String roomId, boolean invisible, String portraitUrl, String enterType, int level_code, long vestForm) {
    }

    public static void notifyEnter(OnEnterAdapterListener listener, PurchaseItem vestForm){
    }
}
