/*
 * Activity that takes all its behavior from WechatCallbackActivity and adds nothing.
 */
package chat.meme.inke.wxapi;

import app.wechat.WechatCallbackActivity;

public class WXEntryActivity extends WechatCallbackActivity {
}
