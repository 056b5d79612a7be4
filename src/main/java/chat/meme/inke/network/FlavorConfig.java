/*
 * Resolves server addresses, preferring hosts from the cached system configuration and falling
 * back to built-in defaults. The config server can also be overridden by the config.server system
 * property, but only when the system configuration supplies no host.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import com.obterex.sdk.Environment2;

public class FlavorConfig {
    private final static String CONFIG_SERVER = "https://api.streaming.example";
    private final static String WEB_LOCAL_SERVER = "https://www.streaming.example";

    private final static String KIBANA_SERVER = "https://cms.logging.example";

    private final static String PROMOTION_REDIRECT_PROD = "/rest/redirect";

    public static String getConfigServer() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        String configServerUrl = "";
        if (systemConfig != null && systemConfig.getWebAPI() != null
                && !TextUtils.isEmpty(systemConfig.getWebAPI().getHost())) {
            // Only the host is taken from the configuration; the https scheme is prefixed and no
            // path is added.
            configServerUrl = "https://" + systemConfig.getWebAPI().getHost();
        }
        if (TextUtils.isEmpty(configServerUrl)) {
            configServerUrl = System.getProperty("config.server", CONFIG_SERVER);
        }
        return configServerUrl;
    }

    public static String getPromotionUrl() {
        // Appends the redirect path and a language query to whichever config server is resolved,
        // so a host change in the system configuration also moves this URL.
        String promotionUrl = getConfigServer() + PROMOTION_REDIRECT_PROD;

        // String.format inserts the language as is, without URL encoding.
        promotionUrl += String.format("?lang=%s&platform=android", LocaleHelper.getAppLanguage());

        return promotionUrl;
    }

    public static String getWebBaseHost() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        String configServerUrl = "";
        if (systemConfig != null && systemConfig.getWeb() != null
                && !TextUtils.isEmpty(systemConfig.getWeb().getHost())) {
            configServerUrl = "https://" + systemConfig.getWeb().getHost();
        }
        if (TextUtils.isEmpty(configServerUrl)) {
            // Unlike getConfigServer, the web host fallback has no system-property override.
            configServerUrl = WEB_LOCAL_SERVER;
        }
        return configServerUrl;
    }

    public static Environment2 getObterexRumEnv() {
        return Environment2.Production;
    }

    public static String getKibanaUrl() {
        return KIBANA_SERVER;
    }

    public static String getUserIdentifier() {
        // Returns the uid as decimal text, so uid 42 yields "42".
        return Long.toString(UserManager.getUid());
    }
}
