/*
 * Static entry points named for the outcomes of an account-deletion flow, each taking the view
 * callback plus a response or an error code. Every body is empty, so each call returns without
 * touching its arguments.
 */
package app.delaccount;

import chat.meme.inke.bean.response.DeleteAccountResp;
import chat.meme.inke.profile.account.del.DelAccountInterface;
import chat.meme.inke.profile.account.del.PreDelAccountRsp;

public final class DelAccountCallbacks {

    public static void onPreDelAccountSuccess(DelAccountInterface.DelViewCallBack callback, PreDelAccountRsp response) {}

    public static void onDeleteAccountSuccess(DelAccountInterface.DelViewCallBack callback, DeleteAccountResp response) {}

    public static void onDeleteAccountCancelled(DelAccountInterface.DelViewCallBack callback) {}

    public static void onPreDelAccountError(DelAccountInterface.DelViewCallBack callback, int code) {}

    public static void onDeleteAccountError(DelAccountInterface.DelViewCallBack callback, int code) {}
}
