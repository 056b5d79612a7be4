/*
 * Receives fetchRechargeInfo results: onCallBack on success with a response that may be null,
 * onCallBackFail on failure.
 */
package chat.meme.inke.pay.firstcharge;

import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc   : 充值信息查询回调
 *
 * </pre>
 */

public interface OnReChargeInfoListener {

    void onCallBack(@Nullable RechargeDialogResponse response);

    void onCallBackFail();

}
