/*
 * Answers degrade and feature-switch questions from the system config held by SettingsHandler.
 * Most checks trust that config only when isFromRequest is set. Otherwise the link, YunXin and
 * service checks fall back to ConfigMgr, while the emergency, guest and concert-tab checks return
 * false. The class is a lazily created singleton with no state of its own, so each call rereads
 * the current config.
 */
package config;

import app.tourist.TouristManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.system.ConfigMgr;
import chat.meme.inke.utils.LocaleHelper;

/**
 * 降级设置
 */
public class DegradeConfig {

    private volatile static DegradeConfig instance;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static DegradeConfig getInstance() {
        if (instance == null) {
            synchronized (DegradeConfig.class) {
                if (instance == null) {
                    instance = new DegradeConfig();
                }
            }
        }
        return instance;
    }

    private DegradeConfig() {

    }

    /**
     * 是否处于紧急模式
     */
    public boolean isEmergencyMode() {
        SystemConfig inkeConfig = SettingsHandler.getSystemConfig();
        if (inkeConfig != null && inkeConfig.isFromRequest) {
            SystemConfig.ConfigData data = inkeConfig.configData;
            return data != null && data.isEmergencyMode();
        }
        return false;

    }

    /**
     * 是否处于游客模式
     */
    public boolean isGuestMode() {
        SystemConfig inkeConfig = SettingsHandler.getSystemConfig();
        if (inkeConfig != null && inkeConfig.isFromRequest) {
            SystemConfig.ConfigData data = inkeConfig.configData;
            // Reads the server's guestModel code, not TouristManager, which shouldDegradeService
            // consults instead.
            return data != null && data.guestModel == 3;
        }
        return false;
    }

    public boolean isLinkDegraded() {
        if (SettingsHandler.getSystemConfig() == null || !SettingsHandler.getSystemConfig().isFromRequest) {
            // With no requested config yet, the locally stored ConfigMgr flag decides.
            return ConfigMgr.getInstance().isLinkDegrade();
        }
        return SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().configData != null && SettingsHandler.getSystemConfig().configData.isLinkDegrade();
    }

    //yunxin设置相关信息
    public boolean isYunXinDegraded() {
        if (SettingsHandler.getSystemConfig() == null || !SettingsHandler.getSystemConfig().isFromRequest) {
            return ConfigMgr.getInstance().isYunxinDegrade();
        }
        return SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().configData != null && SettingsHandler.getSystemConfig().configData.isYunXinDegrade();
    }


    public boolean shouldDegradeService() {
        int serviceDegradeMode;
        SystemConfig inkeConfig = SettingsHandler.getSystemConfig();
        // A missing configData also falls back to ConfigMgr here, whereas the link and YunXin
        // checks return false in that case.
        if (inkeConfig == null || inkeConfig.configData == null || !inkeConfig.isFromRequest) {
            serviceDegradeMode = (int) ConfigMgr.getInstance().getServiceDegrade();
        } else {
            serviceDegradeMode = inkeConfig.configData.getServiceDegradeMode();
        }

        // 1：仅游客模式下降级；2：一律降级
        boolean serviceDegradeFlag = false;
        // Example: mode 1 degrades for a tourist-mode user but not for a non-guest user; any value
        // other than 1 or 2, such as 0, never degrades.
        if (serviceDegradeMode == 1) {
            if (TouristManager.getInstance().isGuestMode()) {
                serviceDegradeFlag = true;
            }
        } else if (serviceDegradeMode == 2) {
            serviceDegradeFlag = true;
        }
        return serviceDegradeFlag;
    }

    /**
     * The config's concert tab switch (isShowConcertTab), from a config that came from a request.
     */
    public boolean isConcertSwitchOn() {
        SystemConfig inkeConfig = SettingsHandler.getSystemConfig();
        return inkeConfig != null && inkeConfig.isFromRequest && inkeConfig.configData != null
                && inkeConfig.configData.isShowConcertTab();
    }

    /**
     * True from the config's concertTime (seconds) for the two hours the concert lasts, the span
     * HomeConcertFragment books in the calendar.
     */
    public boolean isInConcertTime() {
        SystemConfig inkeConfig = SettingsHandler.getSystemConfig();
        long start = inkeConfig == null || inkeConfig.configData == null ? 0 : inkeConfig.configData.concertTime;
        // Seconds since the epoch, matching concertTime. Example: start 1000 gives true for now
        // 1000 through 8199 and false from 8200, since two hours is 7200 seconds. A missing config
        // or a non-positive start always gives false.
        long now = System.currentTimeMillis() / 1000;
        return start > 0 && now >= start && now < start + 2 * 60 * 60;
    }

    // 是否在菲律宾
    public boolean isInPhilippines() {
        // Either the locale country or the profile country being PH is enough; the profile is read
        // only when the locale is not PH.
        return "PH".equals(LocaleHelper.getCountryCode()) || "PH".equals(PersonalInfoHandler.getUserInfo().country);
    }


}
