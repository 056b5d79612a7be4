package chat.meme.inke.login.factory;

import android.content.Context;
import android.view.View;

/**
 * desc: 背景设置接口
 */
public interface ILoginBackground {
    // 创建背景View
    View createView(Context context);
    // 初始化View
    void init(View view);
}
