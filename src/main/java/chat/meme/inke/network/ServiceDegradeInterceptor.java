/*
 * OkHttp interceptor that, while service degrade mode is active, fails every request whose encoded
 * path is not on a fixed allow list. The mode comes from the system config when that config was
 * loaded from a request. Otherwise it comes from ConfigMgr, polled at most once per ten seconds of
 * uptime, and the polled value is kept in instance fields between polls.
 */
package chat.meme.inke.network;

import android.os.SystemClock;
import android.text.TextUtils;

import app.tourist.TouristManager;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.system.ConfigMgr;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务降级模式拦截器
 * 触发降级模式后不允许发起网络请求，mExcludeApi 中的接口除外
 */

public class ServiceDegradeInterceptor implements Interceptor {

	/**
	 * Paths are matched exactly against the encoded path, without host or query, so /rest/control/
	 * with a trailing slash is still blocked.
	 */
	private static final HashSet<String> mExcludeApi = new HashSet<>();

	static {
		mExcludeApi.add("/rest/system/config");
		mExcludeApi.add("/rest/gifts/config/claritys");
		mExcludeApi.add("/rest/gifts/config/defaultTabs");
		mExcludeApi.add("/rest/control");
		mExcludeApi.add("/rest/system/sendSmsNoBrush");

		mExcludeApi.add("/rest/api/baseservice/appBodyResource");
		mExcludeApi.add("/rest/api/latestrank/home/tabs");
		mExcludeApi.add("/rest/api/latestrank/home/hot");
		mExcludeApi.add("/hot/rank/blend/multi/chat/alias");
		mExcludeApi.add("/hot/rank/blend/radio");
		mExcludeApi.add("/rest/latest/rank");

		//礼物相关接口
		mExcludeApi.add("/rest/api/gift/getGiftInBag");
		mExcludeApi.add("/rest/gifts/config/tabs");
		mExcludeApi.add("/rest/api/gift/sendGift");
		mExcludeApi.add("/rest/api/riddle/activity/concert");
		mExcludeApi.add("/rest/api/riddle/activity/gifts");
		mExcludeApi.add("/rest/api/gift/sendGiftInBag");
		mExcludeApi.add("/rest/api/gift/batchSendGift");
		mExcludeApi.add("/rest/api/gift/batchSendGiftInBag");
		mExcludeApi.add("/rest/api/gift/getLastRandomGiftHitInfo");
		mExcludeApi.add("/rest/api/gift/getGiftLevelInfo");
		mExcludeApi.add("/rest/api/baseservice/giftsCate/config");
	}

	private long mLastConfigCall;
	private long mDegradeModeInRemoteCfg;

	private boolean isServiceDegradeMode() {
		SystemConfig config = SettingsHandler.getSystemConfig();
		int degradeMode;
		if (config != null && config.configData != null && config.isFromRequest) {
			degradeMode = config.configData.getServiceDegradeMode();
		} else {
			// mLastConfigCall starts at 0, so no poll happens until uptime reaches 10,000 ms.
			// Example: last poll at 18,000 ms and now 25,000 ms gives 7,000, so the cached value
			// is reused.
			if (SystemClock.uptimeMillis() - mLastConfigCall >= 10_000L) {
				mLastConfigCall = SystemClock.uptimeMillis();
				mDegradeModeInRemoteCfg = ConfigMgr.getInstance().getServiceDegrade();
			}
			degradeMode = (int) mDegradeModeInRemoteCfg;
		}
		// Mode 1 blocks guest users only, mode 2 blocks everyone, and any other value lets
		// requests through; a request with an empty path always passes.
		if (degradeMode == 1 && TouristManager.getInstance().isGuestMode()) {
			return true;
		}
		return degradeMode == 2;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		if (!isServiceDegradeMode()) {
			return chain.proceed(request);
		}
		String api = request.url().encodedPath();
		if (TextUtils.isEmpty(api) || mExcludeApi.contains(api)) {
			return chain.proceed(request);
		}
		// A blocked request fails here with an IOException and never reaches the network.
		throw new IOException(api + " intercepted by degrade mode.");
	}
}
