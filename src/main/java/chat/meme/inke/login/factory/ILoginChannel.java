package chat.meme.inke.login.factory;

import android.content.Context;
import android.view.View;

import chat.meme.inke.handler.SettingsHandler;

/**
 * desc: 渠道设置接口
 */
public interface ILoginChannel {
    /**
     * 创建View
     * @param context
     * @return
     */
    View createView(Context context);

    /**
     * 初始化View
     * @param view
     */
    void init(View view);

    /**
     * 更新three_login_type_mode
     * @param three_login_type_mode 三方登录设置
     */
    void updateThreeLoginTypeMode(Integer three_login_type_mode);

    /**
     * 更新游客登录逻辑
     * @param loginVisible 是否展示切换登录
     * @param showTourist 是否展示游客模式
     */
    void updateTouristChannel(boolean loginVisible, boolean showTourist);

    /**
     * 更新切换登录展示内容
     * @param loginInfo
     */
    void updateOtherChannel(SettingsHandler.LoginInfo loginInfo);

    /**
     * 更新提示视图内容
     * @param otherTipWord 提示内容
     * @param otherChannel 渠道
     */
    void updateOtherTipView(String otherTipWord, int otherChannel);
}
