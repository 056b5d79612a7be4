/*
 * Holds static entry points for the red pack results a CallBackRedPack can receive: a list, a grab
 * response, a status code, a send response and a status response. Each method has an empty body,
 * so a call neither touches the callback nor returns anything.
 */
package app.live.redpack;

import chat.meme.inke.live.red_pack.IRedPackPresenter;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;

import java.util.List;

/**
 * Empty handlers for red pack callback results.
 */
public final class RedPackCallbacks {

    public static void onListResult(IRedPackPresenter.CallBackRedPack callback, List list) {
    }

    public static void onGrabResult(IRedPackPresenter.CallBackRedPack callback, RedPackGrabRsp rsp) {
    }

    public static void onCodeResult(IRedPackPresenter.CallBackRedPack callback, int code) {
    }

    public static void onSendResult(IRedPackPresenter.CallBackRedPack callback, RedPackResp resp) {
    }

    public static void onStatusResult(IRedPackPresenter.CallBackRedPack callback, RedPackStatusResp rsp) {
    }
}
