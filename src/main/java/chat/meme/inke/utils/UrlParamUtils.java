/*
 * Appends shared query parameters to a web URL: language, user region, room region, anchor and
 * stream ids, country, channel and device id. Each is added only when the URL does not already
 * contain its key and its source value is available. Before each addition, getParamSeparator picks
 * "?", "&" or nothing by looking at the URL as built so far.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;

import app.util2.DeviceIdUtil;

public class UrlParamUtils {

    /**
     * Examples: "h.com/p" gives "?", "h.com/p?x=1" gives "&", and "h.com/p?" gives "", so the
     * parameter follows the existing "?" directly.
     */
    private static String getParamSeparator(String baseUrl){
        if(TextUtils.isEmpty(baseUrl)){
            return "";
        }
        if(baseUrl.endsWith("?")){
           return "";
        }
        if(baseUrl.indexOf('?') > 0){
            return "&";
        }
        return "?";
    }

    public static String appendCommonParams(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        // a hash route without query gets a trailing "?"
        if (!baseUrl.contains("#/?") && baseUrl.contains("#/")) {
            baseUrl += "?";
        }

        String currentTag = LocaleHelper.getLocaleTag();
        if (!baseUrl.contains("lang=")) {
            baseUrl += getParamSeparator(baseUrl) + "lang=" + currentTag;
        }
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (!baseUrl.contains("userRegion=") && userInfo != null) {
            baseUrl += getParamSeparator(baseUrl) + "userRegion=" + userInfo.region;
        }
        if (!baseUrl.contains("region=") && !TextUtils.isEmpty(RtmRoomManager.getExtraInfo())) {
            baseUrl += getParamSeparator(baseUrl) + "region=" + RtmRoomManager.getExtraInfo();
        }
        // The id checks skip zero ids, so no anchor or stream parameter is added when there is no
        // current room.
        if (!baseUrl.contains("anchorid") && RtmRoomManager.getAnchorId() != 0) {
            baseUrl += getParamSeparator(baseUrl) + "anchorid=" + RtmRoomManager.getAnchorId();
        }
        if (!baseUrl.contains("streamId") && RtmRoomManager.getStreamId() != 0) {
            baseUrl += getParamSeparator(baseUrl) + "streamId=" + RtmRoomManager.getStreamId();
        }
        if (!baseUrl.contains("&country=") && userInfo != null) {
            baseUrl += getParamSeparator(baseUrl) + "country=" + userInfo.country;
        }
        if (!baseUrl.contains("&channel=")) {
            baseUrl += getParamSeparator(baseUrl) + "channel=" + AppUtils.getZero();
        }
        if (!baseUrl.contains("&deviceId=")) {
            baseUrl += getParamSeparator(baseUrl) + "deviceId=" + DeviceIdUtil.getDeviceId();
        }
        return baseUrl;
    }
}
