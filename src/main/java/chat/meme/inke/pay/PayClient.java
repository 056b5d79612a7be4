package chat.meme.inke.pay;

/**
 * <p/>
 * 支付接口
 *
 */
public interface PayClient {

  /**
   * 添加支付结果监听器
   */
  void addOnPayResultListener(OnPayResultListener l);

  /**
   * 移除支付结果监听器
   */
  void removePayResultListener(OnPayResultListener l);
}
