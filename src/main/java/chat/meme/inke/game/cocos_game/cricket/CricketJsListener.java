package chat.meme.inke.game.cocos_game.cricket;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJsListener;

/**
 * Cricket 游戏 JS 交互监听器接口
 * 定义 Cricket 游戏特有的 JS 回调方法
 * 继承自 BaseBetJsListener，添加了投注禁用时的提示功能
 */
public interface CricketJsListener extends BaseBetJsListener {

    /**
     * JS 回调 - 显示投注被禁用的 Toast 提示
     *
     * @param msg 提示消息内容
     */
    void onBetDisableToast(String msg);
}
