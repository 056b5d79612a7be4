/*
 * Static hooks for OnWelnoRaPageListener events, all with empty bodies, so each call returns
 * without using its callback or data.
 */
package app.welnora;

import chat.meme.inke.pk2.heart.OnWelnoRaPageListener;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;

/**
 * OnWelnoRaPageListener 回调的空实现
 */
public final class WelnoRaEvents {
    public static void notifyInviteList(OnWelnoRaPageListener callback, WelnoRaRsp.WelnoRaListData ret) {
    }

    public static void notifyRefuse(OnWelnoRaPageListener callback) {
    }

    public static void notifyKeepGoing(OnWelnoRaPageListener callback) {
    }

    public static void notifyAccept(OnWelnoRaPageListener callback) {
    }
}
