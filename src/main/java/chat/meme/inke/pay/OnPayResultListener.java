package chat.meme.inke.pay;

/**
 * <p/>
 * 支付结果监听器
 *
 */
public interface OnPayResultListener {

  /**
   * 在调用支付客户端进行支付动作前的回调
   */
  void onBeforeCallPayClient();

  /**
   * 支付成功
   *
   * @param orderId 订单号
   */
  void onPaySucceed(String orderId);

  /**
   * 支付成功
   *
   * @param orderId       订单号
   * @param transactionId GooglePlay订单号
   */
  default void onPaySucceed(String orderId, String transactionId) {}

  /**
   * 支付失败
   *
   * @param orderId   订单号
   * @param errorCode 错误代码
   */
  void onPayFailed(String orderId, int errorCode);
}
