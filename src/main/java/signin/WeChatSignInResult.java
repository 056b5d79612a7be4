package signin;

import wechatpay.WeChatPayParams;

/**
 * The result of starting a WeChat sign-and-pay: the parameters that open the WeChat payment.
 */
public class WeChatSignInResult {
    public WeChatPayParams payParams;
}
