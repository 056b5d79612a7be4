/*
 * Blocks outgoing requests while service degradation is active, letting through only the paths in
 * a fixed allow set, such as system config, gift and ranking endpoints. For each request,
 * isServiceDegradeMode reads the mode through INetHandler. intercept then either proceeds or
 * throws an IOException without touching the network.
 */
package chat.meme.inke.network.interceptor;

import android.os.SystemClock;
import android.text.TextUtils;

import chat.meme.inke.responsep.SystemConfig;

import com.fenvonor.meme.common.service.INetHandler;

import app.service.ServiceLocator;
import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @classname ServiceDegradeInterceptor
 * @desc 服务降级拦截器
 */
public class ServiceDegradeInterceptor implements Interceptor {

    private INetHandler mNetHandler;
    /**
     * Matched against the exact encoded path, so "/rest/control" admits only that path, not
     * "/rest/control/x" or the same path with a trailing slash.
     */
    private static final HashSet<String> mExcludeApi = new HashSet<>();
    /**
     * Mode from INetHandler.getDegradeMode(), cached between refreshes; mLastConfigCall holds the
     * uptimeMillis of the last refresh.
     */
    private long mDegradeModeInRemoteCfg;
    private long mLastConfigCall;

    static {
        // 系统设置相关
        mExcludeApi.add("/rest/system/config");
        //礼物相关
        mExcludeApi.add("/rest/gifts/config/claritys");
        mExcludeApi.add("/rest/gifts/config/defaultTabs");
        mExcludeApi.add("/rest/control");
        // 短信相关
        mExcludeApi.add("/rest/system/sendSmsNoBrush");
        mExcludeApi.add("/rest/api/baseservice/appBodyResource");
        // 榜单相关
        mExcludeApi.add("/rest/api/latestrank/home/tabs");
        mExcludeApi.add("/rest/api/latestrank/home/hot");
        mExcludeApi.add("/hot/rank/blend/multi/chat/alias");
        mExcludeApi.add("/hot/rank/blend/radio");
        mExcludeApi.add("/rest/latest/rank");
        mExcludeApi.add("/rest/api/gift/getGiftInBag");
        mExcludeApi.add("/rest/gifts/config/tabs");
        mExcludeApi.add("/rest/api/gift/sendGift");
        mExcludeApi.add("/rest/api/riddle/activity/concert");
        mExcludeApi.add("/rest/api/riddle/activity/gifts");
        // 礼物相关
        mExcludeApi.add("/rest/api/gift/sendGiftInBag");
        mExcludeApi.add("/rest/api/gift/batchSendGift");
        mExcludeApi.add("/rest/api/gift/batchSendGiftInBag");
        mExcludeApi.add("/rest/api/gift/getLastRandomGiftHitInfo");
        mExcludeApi.add("/rest/api/gift/getGiftLevelInfo");
        mExcludeApi.add("/rest/api/baseservice/giftsCate/config");
    }

    private boolean isServiceDegradeMode() {
        if (mNetHandler == null) {
            // Looked up lazily on first use and reused afterwards.
            mNetHandler = ServiceLocator.getService(INetHandler.class);
        }
        int serviceDegradeMode;
        SystemConfig systemConfig = mNetHandler.getSystemConfig();
        // A system config that came from a request takes precedence. Otherwise the remote value is
        // reread at most every 10 000 ms, so a check at 15 000 ms after a refresh at 3 000 ms
        // rereads it, while one at 12 000 ms uses the cache.
        if (systemConfig != null && systemConfig.configData != null && systemConfig.isFromRequest) {
            serviceDegradeMode = systemConfig.configData.getServiceDegradeMode();
        } else {
            if (SystemClock.uptimeMillis() - mLastConfigCall >= 10 * 1000) {
                mLastConfigCall = SystemClock.uptimeMillis();
                mDegradeModeInRemoteCfg = mNetHandler.getDegradeMode();
            }
            // The cached long is narrowed to int; any mode other than 1 or 2, including 0, leaves
            // requests alone.
            serviceDegradeMode = (int) mDegradeModeInRemoteCfg;
        }

        //模式1只对游客降级
        if (serviceDegradeMode == 1 && mNetHandler.isTourist()) {
            return true;
        }
        //模式2对所有用户降级
        return serviceDegradeMode == 2;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The mode is evaluated for every request, so a change takes effect on the next call
        // without rebuilding the client.
        if (!isServiceDegradeMode()) {
            //不在服务降级模式,走正常流程
            return chain.proceed(request);
        }

        String url = request.url().encodedPath();
        // An empty path cannot match the allow set, so the request is let through rather than
        // blocked.
        if (TextUtils.isEmpty(url)) {
            return chain.proceed(request);
        }

        if (mExcludeApi.contains(url)) {
            return chain.proceed(request);
        }

        // A blocked request never reaches the network. Callers get an IOException.
        throw new IOException(url + " intercepted by degrade mode.");
    }
}
