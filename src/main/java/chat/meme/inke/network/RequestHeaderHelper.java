/*
 * Adds the same client, device and session headers to every API request, either on an OkHttp
 * Request.Builder or in a plain map used for web content. Both methods read login and session
 * state from the IInfoConfig service and get location and device IDs from utility classes. Both
 * pick credentials the same way: a session string comes first, then the stored login response, and
 * when neither exists an analytics event is sent instead. The versionCode field is shared by both
 * and read once at class initialization.
 */
package chat.meme.inke.network;

import android.os.Build;
import android.text.TextUtils;

import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.NetworkUtils;

import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.config.IBuildConfig;

import app.util2.DeviceIdUtil;
import app.util2.LocationUtil;

import app.service.ServiceLocator;
import logging.KibanaFactory;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestHeaderHelper {

	/**
	 * These header names are used by both methods below; country, channel and the other unprefixed
	 * names go out exactly as written, without the X-MeMe- prefix.
	 */
	public static final String HEADER_LEVEL = "X-MeMe-Level";
	public static final String HEADER_PERFORM_LEVEL = "X-MeMe-PerformLevel";
	public static final String HEADER_ROLE = "X-MeMe-Role";
	public static final String HEADER_AUTH_TOKEN = "X-MeMe-Session";
	public static final String HEADER_LOGIN_KEY = "X-MeMe-key";
	public static final String HEADER_LOGIN_IV = "X-MeMe-iv";
	public static final String HEADER_NETWORK = "X-MeMe-Network";
	public static final String HEADER_OSVERSION = "X-MeMe-OSVersion";
	public static final String HEADER_LATITUDE = "X-MeMe-Latitude";
	public static final String HEADER_LONGITUDE = "X-MeMe-Longitude";
	public static final String HEADER_MODEL = "X-MeMe-Model";
	public static final String HEADER_PLATFORM = "X-MeMe-Platform";
	public static final String HEADER_VERSION = "X-MeMe-Version";
	public static final String HEADER_COUNTRY = "country";
	public static final String HEADER_VEST = "X-MeMe-Vest";
	public static final String HEADER_LANGUAGE = "X-MeMe-Language";
	public static final String HEADER_CHANNEL = "channel";
	public static final String HEADER_PACKAGE_CHANNEL = "PackageChannel";
	public static final String HEADER_CLIENT_IP = "ClientIp";
	public static final String HEADER_DEVICE_ID = "DeviceId";
	public static final String HEADER_DEVICE_TOKEN = "X-MeMe-DeviceToken";
	public static final String HEADER_MODEL_STEP = "ModelStep";
	public static final String ANDROID_CLIENT = "android";

	public static final String IAP_GUIDE = "IAP_GUIDE";

	/**
	 * Looked up on the first addHttpHeader call and reused afterwards; addWebHeader does not use
	 * it and looks the service up on every call.
	 */
	private static IInfoConfig sIInfoConfigService;

	/**
	 * Read once when the class is first initialized, so IBuildConfig must already be registered
	 * with ServiceLocator at that point.
	 */
	private static int versionCode = ServiceLocator.getService(IBuildConfig.class).getVersionCode();

    /**
     * header() replaces any value with the same name already on the builder, so calling this twice
     * still leaves one copy of each header.
     */
    public static void addHttpHeader(Request.Builder builder) {
        if (sIInfoConfigService == null) {
            sIInfoConfigService = ServiceLocator.getService(IInfoConfig.class);
        }

        LoginResponse loginInfo = sIInfoConfigService.getLoginInfo();
        String session = sIInfoConfigService.getSessionForJava();
        // A session string from the config service takes precedence over the stored login
        // response; in this branch the key and IV also come from the config service.
        if (!TextUtils.isEmpty(session)) {
            builder.header("content-type", "application/json");
            builder.header(HEADER_AUTH_TOKEN, session);
            builder.header(HEADER_LOGIN_KEY, sIInfoConfigService.getLoginKey());
            builder.header(HEADER_LOGIN_IV, sIInfoConfigService.getLoginIV());
        } else if (loginInfo == null || TextUtils.isEmpty(loginInfo.getSessionToken())) {
            String subFlow = "http-header";
            String flowResult = loginInfo == null ? "login response null" : "no session";
            KibanaFactory.createKibana("kick_out_analytics")
                    .addDetailInfo("sub-flow", subFlow)
                    .addDetailInfo("request-url", getRequestUrl(builder))
                    .addDetailInfo("flow-result", flowResult)
                    .send();
        } else {
            // The token is the uid, a semicolon, then the session token: uid 42 with token abc
            // gives 42;abc.
            builder.header(HEADER_AUTH_TOKEN, loginInfo.getUid() + ";" + loginInfo.getSessionToken());
            builder.header("content-type", "application/json");
            builder.header(HEADER_LOGIN_KEY, loginInfo.getOriginalKey());
            builder.header(HEADER_LOGIN_IV, loginInfo.getOriginalIv());
        }
        builder.header(HEADER_NETWORK, NetworkUtils.getNetworkType(BaseApplication.getAppContext())); //当前网络连接类型
        builder.header(HEADER_OSVERSION, String.valueOf(Build.VERSION.SDK_INT)); //操作系统版本
        builder.header(HEADER_PLATFORM, ANDROID_CLIENT);//android 平台
        builder.header(HEADER_VERSION, String.valueOf(versionCode));
        builder.header(HEADER_LANGUAGE, sIInfoConfigService.getCurrentLocaleCode());
        builder.header(HEADER_COUNTRY, sIInfoConfigService.getUserCountryCode());
        builder.header(HEADER_CHANNEL, String.valueOf(sIInfoConfigService.getChannel()));
        builder.header(HEADER_PACKAGE_CHANNEL, sIInfoConfigService.getPackageChannel());

        //clientIp (如果有本地IP的，则用本地IP上传)
        String clientIP = sIInfoConfigService.getClientIP();
        if (!TextUtils.isEmpty(clientIP))
            builder.header(HEADER_CLIENT_IP, clientIP);

        double latitude = LocationUtil.getLatitude();
        double longitude = LocationUtil.getLongitude();
        // A coordinate of exactly 0.0 counts as no fix, and Double.compare also treats -0.0 as
        // different from 0.0. Both must be nonzero, so latitude 31.2 with longitude 0.0 sends
        // neither header.
        boolean isLatCorrect = Double.compare(latitude, 0d) != 0;
        boolean isLonCorrect = Double.compare(longitude, 0d) != 0;
        if (isLatCorrect && isLonCorrect) {
            builder.header(HEADER_LATITUDE, String.valueOf(latitude)); //纬度
            builder.header(HEADER_LONGITUDE, String.valueOf(longitude));//经度
        }

        // The ID is read once so the raw ID and the hashed token below are derived from the same
        // value.
        String deviceId = DeviceIdUtil.getDeviceId();
        builder.header(HEADER_DEVICE_ID, deviceId);
        builder.header(HEADER_DEVICE_TOKEN, DeviceIdUtil.getHashedDeviceId(deviceId));
        builder.header(HEADER_MODEL_STEP, DeviceIdUtil.getIdSource());
        builder.header(HEADER_MODEL, Build.FINGERPRINT);
        builder.header(HEADER_ROLE, String.valueOf(sIInfoConfigService.isTourist() ? 1 : 0));
        builder.header(HEADER_LEVEL, String.valueOf(sIInfoConfigService.getUserLevel()));
        builder.header(HEADER_PERFORM_LEVEL, String.valueOf(sIInfoConfigService.getUserPerformLevel()));
        // Only the liteFlavor build sends the vest marker; other flavors leave the header out
        // rather than sending 0.
        if ("liteFlavor".equals(sIInfoConfigService.getBuildFlavor()))
            builder.header(HEADER_VEST, "1");
    }

    /**
     * A null map is ignored. The map gets a subset of the addHttpHeader headers, with no
     * content-type, key, IV, package channel, client IP, role or level, and the channel value is
     * stored as returned rather than converted to a string.
     */
    public static void addWebHeader(Map<String, Object> header) {
        if (null == header)
            return;

        IInfoConfig configService = ServiceLocator.getService(IInfoConfig.class);
        LoginResponse loginInfo = configService.getLoginInfo();
        String session = configService.getSessionForJava();

        // Same session precedence as addHttpHeader; when neither source is available no auth entry
        // is added, and the analytics event carries no request URL.
        if (!TextUtils.isEmpty(session)) {
            header.put(HEADER_AUTH_TOKEN, session);
        } else if (loginInfo == null || TextUtils.isEmpty(loginInfo.getSessionToken())) {
            String subFlow = "web-header";
            String flowResult = loginInfo == null ? "login response null" : "no session";
            KibanaFactory.createKibana("kick_out_analytics")
                    .addDetailInfo("sub-flow", subFlow)
                    .addDetailInfo("flow-result", flowResult)
                    .send();
        } else {
            header.put(HEADER_AUTH_TOKEN, loginInfo.getUid() + ";" + loginInfo.getSessionToken());//auth token
        }
        header.put(HEADER_NETWORK, NetworkUtils.getNetworkType(BaseApplication.getAppContext()));//当前网络连接类型
        header.put(HEADER_OSVERSION, String.valueOf(Build.VERSION.SDK_INT));//操作系统版本
        header.put(HEADER_PLATFORM, ANDROID_CLIENT);

        header.put(HEADER_VERSION, String.valueOf(versionCode));
        header.put(HEADER_COUNTRY, configService.getUserCountryCode());
        header.put(HEADER_LANGUAGE, configService.getCurrentLocaleCode());
        header.put(HEADER_CHANNEL, configService.getChannel());

        double latitude = LocationUtil.getLatitude();
        double longitude = LocationUtil.getLongitude();
        boolean isLatCorrect = Double.compare(latitude, 0d) != 0;
        boolean isLonCorrect = Double.compare(longitude, 0d) != 0;
        if (isLatCorrect && isLonCorrect) {
            header.put(HEADER_LATITUDE, String.valueOf(latitude)); //纬度
            header.put(HEADER_LONGITUDE, String.valueOf(longitude));//经度
        }

        String deviceId = DeviceIdUtil.getDeviceId();
        header.put(HEADER_DEVICE_ID, deviceId);
        header.put(HEADER_MODEL_STEP, DeviceIdUtil.getIdSource());
        header.put(HEADER_DEVICE_TOKEN, DeviceIdUtil.getHashedDeviceId(deviceId));
        header.put(HEADER_MODEL, Build.FINGERPRINT);

        if ("liteFlavor".equals(configService.getBuildFlavor()))
            header.put(HEADER_VEST, "1");
    }

    /**
     * Reads the builder's private url field by reflection to label the analytics event. If the
     * builder is null, the field can't be found or read, or no URL has been set yet, the exception
     * is printed and "unknown" is returned.
     */
    private static String getRequestUrl(Request.Builder builder) {
        String url = "unknown";
        if (builder != null) {
            try {
                Class<? extends Request.Builder> builderClz = builder.getClass();
                Field urlField = builderClz.getDeclaredField("url");
                urlField.setAccessible(true);
                HttpUrl urlObj = (HttpUrl) urlField.get(builder);
                url = urlObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}
