/*
 * Wraps a CustodyBetResult in a public, reassignable field.
 */
package holder;

import chat.meme.inke.game.custody.model.CustodyBetResult;

public class BetResultHolder {

    public CustodyBetResult betResult;

    public BetResultHolder(CustodyBetResult betResult) {
        this.betResult = betResult;
    }
}
