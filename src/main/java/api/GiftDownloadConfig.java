/*
 * Reads a boolean "open" flag from the "4gDownload" control-config payload and caches it in a
 * lazily created singleton. isEnabled loads the payload on its first call and reuses it
 * afterwards. reset clears both the cached map and the flag, so the next isEnabled reads the
 * config again.
 */
package api;

import chat.meme.inke.manager.ControlConfigManager;

import java.util.Map;

/**
 * 读取4G流量下是否允许下载礼物的配置
 */
public class GiftDownloadConfig {
    private static GiftDownloadConfig instance;
    /** open: true 允许下载4G礼物；false 不允许下载4G礼物 */
    private boolean enabled;
    /**
     * A non-null value marks the payload as loaded. If getPayload returns null, this stays null
     * and every isEnabled call asks again.
     */
    private Map<String, Object> configCache;
    private GiftDownloadConfig() {
    }

    /**
     * 读取礼物下载4G开关配置
     */
    private boolean readOpenFlag() {
        if (configCache == null) {
            configCache = ControlConfigManager.getInstance().getPayload("4gDownload");
            Map<String, Object> configMap = configCache;
            if (configMap != null) {
                Object value = configMap.get("open");
                // A missing or non-Boolean "open" leaves enabled unchanged, which is false after
                // construction or reset. For example, the string "true" gives false.
                if (value instanceof Boolean) {
                    enabled = (Boolean) value;
                }
            }
        }
        return enabled;
    }

    public static GiftDownloadConfig getInstance() {
        if (instance == null) {
            synchronized (GiftDownloadConfig.class) {
                if (instance == null) {
                    instance = new GiftDownloadConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 重置配置，下次调用时重新读取
     */
    public void reset() {
        configCache = null;
        enabled = false;
    }

    /**
     * 4G流量下是否允许下载礼物
     */
    public boolean isEnabled() {
        return readOpenFlag();
    }
}
