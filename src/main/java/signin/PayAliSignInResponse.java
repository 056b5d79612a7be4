package signin;

/**
 * Response body of rest/activity/pay/initial for the Alipay sign-and-pay channel
 * (ConfigService.doPayAliSignIn). Nothing reads its fields yet.
 */
public class PayAliSignInResponse {
}
