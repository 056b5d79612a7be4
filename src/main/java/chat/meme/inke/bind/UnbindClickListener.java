/*
 * Handles the confirm button of AccountBinder's unbind dialog by sending an unbind request for the
 * stored provider type. UnbindCallback routes the reply back to the same binder.
 */
package chat.meme.inke.bind;

import android.content.DialogInterface;

import chat.meme.inke.bind.bean.AccountUnBindReq;

import api.InkeApi;
class UnbindClickListener implements DialogInterface.OnClickListener {
    final AccountBinder binder;

    final int bindType;
    UnbindClickListener(AccountBinder binder, int aBind) {
        this.binder = binder;
        this.bindType = aBind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountUnBindReq req = new AccountUnBindReq(bindType);
        InkeApi.getInstance().accountUnBind2(req, new UnbindCallback(this, null));
    }
}
