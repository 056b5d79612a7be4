/*
 * Lazily creates one shared WeChat API handle from the application instance and registers the app
 * on the first call. Later calls return the same handle.
 */
package app.wechat;

import chat.meme.inke.StreamingApplication;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHolder {

	private static IWXAPI api;

	public static IWXAPI getApi() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(StreamingApplication.getInstance2(),
										   "YOUR_WECHAT_APP_ID",
										   true);
			api.registerApp("YOUR_WECHAT_APP_ID");
		}
		return api;
	}
}
