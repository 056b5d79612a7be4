/*
 * Declares identity-verification status and initialization requests, plus a view callback
 * receiving a numeric status or an initialization info string.
 */
package chat.meme.inke.china_real_name.presenter;

import idcard.IdCardInitParams;

public interface AliPayIdCardInterface {

    interface AliPayViewCallback{
        void onCallBackStatus(int status);
        void onCallBackInit(String info);

    }

    /**
     * 获取身份认证状态
     */
    void doIdCardGetStatus();
    /**
     * 支付宝诚信认证初始化
     */
    void doIdCardInit(IdCardInitParams params);
}
