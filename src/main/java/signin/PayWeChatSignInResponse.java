package signin;

/**
 * Response body of rest/activity/pay/initial for the WeChat sign-and-pay channel.
 */
public class PayWeChatSignInResponse extends WeChatSignInResult {
}
