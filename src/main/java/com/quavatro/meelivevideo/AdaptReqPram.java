/*
 * Builds the query URL for a device-info request by appending the URL-encoded device model and
 * hardware name from Build, plus a fixed min_sdk_ver=1, to the base address, joined by "&".
 */
package com.quavatro.meelivevideo;

import android.os.Build;

import java.net.URLEncoder;

/**
 * 适配服务端需要的参数
 *
 */
public class AdaptReqPram {
    //请求的URL
    private  String REQUEST_URL = "http://service.example/api/sdk/info?";

    private String getCpuInfo() {
        String result = "";
        String v_cpu_info = Build.HARDWARE;
        v_cpu_info = toURLEncoded(v_cpu_info);
        result += "cpu_info=" + v_cpu_info;
        return result;
    }

    private String getDevModel() {
        String result = "";
        String v_dev_model = Build.MODEL;//设备型号
        v_dev_model = toURLEncoded(v_dev_model);
        result += "dev_model=" + v_dev_model;
        return result;
    }

    /**
     * Returns "" for null, empty or unencodable input, so the key is still sent with an empty
     * value, as in "dev_model=". Spaces become "+", so "A B" is sent as "A+B".
     */
    private String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            String value = new String(paramString.getBytes(), "UTF-8");
            value = URLEncoder.encode(value, "UTF-8");
            return value;
        } catch (Exception localException) {

        }
        return "";
    }


    public String getRequestUrl() {
        String seperator = "&";
        String result = REQUEST_URL;
        result += getDevModel() + seperator + getCpuInfo() +seperator + "min_sdk_ver=" + 1;
        return result;
    }
}
