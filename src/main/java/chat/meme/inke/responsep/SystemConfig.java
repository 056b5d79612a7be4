/*
 * Wraps the system-config response. Gson fills configData from the "data" object, and the outer
 * getters read hosts, login settings and switches through it. Each outer getter checks configData
 * for null first and then falls back to null, 0, true or an empty object, so callers can use these
 * getters before the data has arrived. The nested types map sub-objects of the same JSON.
 */
package chat.meme.inke.responsep;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import json.GsonProvider;
import java.util.ArrayList;
import java.util.List;

public class SystemConfig extends JavaBaseResponse {
    /**
     * Update levels 0, 1 and 2, ordered from no update to a forced one.
     */
    public static final int NO_NEED_UPDATE = 0;

    public static final int NEED_UPDATE = 1;

    public static final int FORCE_UPDATE = 2;

    @Expose
    @SerializedName("data")
    public ConfigData configData;

    /**
     * Being transient, this flag is skipped by Gson, so it never comes from or goes into the JSON
     * and has to be set in code.
     */
    public transient boolean isFromRequest;

    @Keep
    public static class KibanaHost {
        public String url;
    }

    @Keep
    public static class PlayerInfo {
        public String ijkConfig;
    }

    /**
     * Holds every field of the "data" object. The degrade-style ints are turned into booleans by
     * the is* methods, where a value of 1 means on.
     */
    @Keep
    public static class ConfigData {

        @Expose
        @SerializedName("loginConfig")
        private LoginConfig loginConfig;

        @Expose
        @SerializedName("ip")
        public String ip;

        @Expose
        @SerializedName("checkip")
        public String checkip;

        @Expose
        @SerializedName("checkipbaks")
        public String checkIpBacks;

        @Expose
        @SerializedName("smscheckapi")
        public HostInfo smsCheckApi;

        @Expose
        @SerializedName("smsToken")
        public String smsToken;

        @Expose
        @SerializedName("smsNeedVerify")
        public boolean smsNeedVerify;

        @Expose
        @SerializedName("smsParam")
        public String smsParam;

        @SerializedName("logagentbi")
        public HostInfo logagentbi;

        @Expose
        @SerializedName("web")
        public HostInfo web;


        @Expose
        @SerializedName("gameLink")
        public AvailableStatus gameLink;

        @Expose
        @SerializedName("smsPassPhones")
        public List<String> smsPassPhones;
        /**
         * A null or empty openThirdsLogin list disables every third-party login; otherwise the
         * name has to appear in the list exactly, for example "google" only matches the entry
         * "google".
         */
        public boolean isLoginFunEnable(String what) {
            if (openThirdsLogin != null && ! openThirdsLogin.isEmpty()) {
                return openThirdsLogin.contains(what);
            }
            return false;
        }

        @Expose
        @SerializedName("webGameRtm")
        public HostInfo webGameRtm;

        @Expose
        @SerializedName("webapi")
        public HostInfo webapi;

        public List<String> openThirdsLogin;

        @Expose
        @SerializedName("newStoreMethod")
        public AvailableStatus newStoreMethod;

        @Expose
        @SerializedName("gameRtm")
        public NettyPort nettyPort;

        @Expose
        @SerializedName("appLogReportDomain") //Kibana mini report host
        public KibanaHost kibanaHost;

        @Expose
        @SerializedName("cdnShift")
        public CdnShift cdnShift;

        @Expose
        @SerializedName("uploadVideoSizeLimit")
        public int uploadVideoSizeLimit;

        @Expose
        @SerializedName("topBak")
        public TopBak topBak;
        public long concertTime;
        /** The concert the concert home shows when it runs on the config alone (ConfigMgr). */
        public chat.meme.inke.system.cfg.ConcertCfg concert;

        @Expose
        @SerializedName("funbank")
        FunBankHostInfo funBank;

        @Expose
        @SerializedName("utcTime")
        private long utcTime;
        /**
         * These switches default to 0, which means off, when the JSON leaves them out.
         */
        private int rtmDegrade;
        private int yunxinDegrade;
        private int linkDegrade;
        private int concertUrgent;
        private int serviceDegrade;
        private int isShowConcertTab;

        public int guestModel;

        /**
         * The class has an implicit no-arg constructor, so Gson runs this initializer, and a JSON
         * without verifySmsLen keeps the length at 5.
         */
        public int verifySmsLen = 5;

        public String waLoginSendMsg;

        public int getServiceDegradeMode() {return serviceDegrade;}

        /**
         * Unlike the other switches, both 1 and 2 mean degraded; getServiceDegradeMode returns the
         * exact value so callers can tell the two apart.
         */
        public boolean isServiceDegrade () {
            return serviceDegrade == 1 || serviceDegrade == 2;
        }

        public boolean isRTMDegrade() {
            return rtmDegrade == 1;
        }

        public boolean isYunXinDegrade() {
            return yunxinDegrade == 1;
        }

        public boolean isLinkDegrade() { return linkDegrade == 1;}

        public boolean isEmergencyMode() {return concertUrgent == 1;}

        public boolean isShowConcertTab() {return isShowConcertTab == 1;}

        /**
         * TextUtils.equals accepts null, so a missing rtmchannel gives false; only the exact
         * string "link" gives true.
         */
        public boolean useLinkAsRTM(){
            return TextUtils.equals(rtmchannel, "link");
        }

        public TopBak getTopBak() {
            return topBak;
        }

        @Override
        public String toString() {
            return GsonProvider.toJson(this);
        }

        public String rtmchannel;

        public String adid;

        public List<String> deviceProp;

        public PlayerInfo player;

        RedirectAbleHost getUserGateInfo() {
            return null;
        }

        RedirectAbleHost getRtmInfo() {
            return null;
        }

        /**
         * Package-private, so outside code reaches it only through SystemConfig.getWeb, which adds
         * the null check on configData.
         */
        HostInfo getWeb() {
            return web;
        }

        public HostInfo getSmsCheckApi() {
            return smsCheckApi;
        }

        public boolean isGameLinkAvailable() {
            return gameLink != null && gameLink.available;
        }

        HostInfo getWebAPI() {
            return webapi;
        }

        LoginConfig getLoginConfig() {
            return loginConfig;
        }

        public FunBankHostInfo getFunBank() {
            return funBank;
        }

        public long getUtcTime() {
            return utcTime;
        }

    }

    public boolean isValid() {
        return true;
    }

    public RedirectAbleHost getUserGateInfo() {
        return null;
    }

    public HostInfo getWeb() {
        if (configData != null) {
            return configData.getWeb();
        }
        return null;
    }

    public HostInfo getWebAPI() {
        if (configData != null) {
            return configData.getWebAPI();
        }
        return null;
    }

    public HostInfo getSmsCheckApi() {
        if (configData != null) {
            return configData.getSmsCheckApi();
        }
        return null;
    }

    public HostInfo getWebGameHost() {
        if (configData != null) {
            return configData.webGameRtm;
        }
        return null;
    }

    public LoginConfig getLoginConfig() {
        if (configData != null) {
            return configData.getLoginConfig();
        }

        return null;
    }

    public String getIjkPlayerConfig() {
        if(configData != null && configData.player != null) {
            return configData.player.ijkConfig;
        }
        return null;
    }

    public static class TopBak {
        @Expose
        @SerializedName("uid")
        public long uid;
        @Expose
        @SerializedName("rtmMsg")
        public ArrayList<Integer> rtmMsg;
    }

    public static class AvailableStatus {
        @Expose
        @SerializedName("available")
        public boolean available;
    }

    /**
     * Defaults to true both when there is no config and when the newStoreMethod entry is missing;
     * only an explicit available=false turns it off.
     */
    public boolean newStoreMethodAvailable() {
        if (configData != null && configData.newStoreMethod != null) {
            return configData.newStoreMethod.available;
        }
        return true;
    }

    /**
     * Gson maps the "gameRtm" object into this, matching the keys port, ssl and host by field
     * name.
     */
    @Keep
    public static class NettyPort {
        public int port;
        public boolean ssl;
        public String host;
    }

    public HostInfo getLogAgentHost() {
        if(configData != null) {
            return configData.logagentbi;
        }
        return null;
    }

    /**
     * Returns 0 when no config has been loaded, so callers cannot tell that case apart from a
     * server time of 0.
     */
    public long getUtcTime() {
        if(configData != null) {
            return configData.getUtcTime();
        }
        return 0;
    }

    /**
     * When configData is null it returns a fresh instance whose host is null, but when configData
     * exists it passes through the funbank field, which may itself be null.
     */
    public FunBankHostInfo getFunBankHostInfo() {
        if(configData != null) {
            return configData.getFunBank();
        }

        return new FunBankHostInfo();
    }

    /**
     * Prints "NULL" without a config; otherwise the JSON of configData only, leaving out the
     * transient isFromRequest.
     */
    @Override
    public String toString() {
        return configData == null ? "NULL" : configData.toString();
    }
}
