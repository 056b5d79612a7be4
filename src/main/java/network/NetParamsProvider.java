/*
 * Offers a static converter-list helper for a NetParamManager; its body returns null for any
 * manager.
 */
package network;

import com.meme.android.menetwork.NetParamManager;

import java.util.LinkedList;

/**
 * 封装自定义网络请求配置参数
 */
public final class NetParamsProvider {

    public static LinkedList buildConverterList(NetParamManager manager) {
        return null;
    }
}
