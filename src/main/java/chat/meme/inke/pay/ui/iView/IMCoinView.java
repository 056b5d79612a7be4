/*
 * View callbacks that receive a product response body and an AccountInfo object.
 */
package chat.meme.inke.pay.ui.iView;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.pay.AccountInfo;

public interface IMCoinView {
  void onGotData(GetProductResponse.GetProductBody productBody);
  void callbackAccountInfo(AccountInfo accountInfo);
}
