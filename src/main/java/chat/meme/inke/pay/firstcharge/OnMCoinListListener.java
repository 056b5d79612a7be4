package chat.meme.inke.pay.firstcharge;

/**
 * <pre>
 *     desc   : 查询M Coin价格 列表
 *
 * </pre>
 */

public interface OnMCoinListListener {

    /**
     * Called only after a product response with code 0 has been stored, even when its body is
     * null.
     */
    void onCallBackMCoinList();

}
