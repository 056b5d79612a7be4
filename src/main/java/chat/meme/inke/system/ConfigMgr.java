package chat.meme.inke.system;

import android.text.TextUtils;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.system.cfg.ConcertCfg;

/**
 * The system config kept on the device (the last one SettingsHandler stored), read at start-up by
 * load(), and the switch that sends config requests to the backup host after the primary failed.
 */
public class ConfigMgr {
    private static final ConfigMgr INSTANCE = new ConfigMgr();

    private SystemConfig.ConfigData configData;
    private ConcertCfg concertConfig;
    private boolean backupHostEnabled;

    public static ConfigMgr getInstance() {
        return INSTANCE;
    }

    public void load() {
        SystemConfig config = SettingsHandler.getSystemConfig();
        configData = config != null ? config.configData : null;
        concertConfig = configData != null ? configData.concert : null;
    }

    private SystemConfig.ConfigData data() {
        if (configData == null) {
            load();
        }
        return configData;
    }

    public long getServiceDegrade() {
        return data() != null ? configData.getServiceDegradeMode() : 0;
    }

    public boolean isLinkDegrade() {
        return data() != null && configData.isLinkDegrade();
    }

    public boolean isYunxinDegrade() {
        return data() != null && configData.isYunXinDegrade();
    }

    public boolean isReviewMode() {
        return InReviewHelper.isInReview();
    }

    /**
     * True when a stored config exists to fall back on.
     */
    public boolean useLocalCache() {
        return data() != null;
    }

    /**
     * First host of the stored config's backup list (checkipbaks, comma separated).
     */
    public String getBackupHost() {
        if (data() == null || TextUtils.isEmpty(configData.checkIpBacks)) {
            return null;
        }
        return configData.checkIpBacks.split(",")[0].trim();
    }

    public boolean isBackupHostEnabled() {
        return backupHostEnabled;
    }

    public void enableBackupHost() {
        backupHostEnabled = true;
    }

    public ConcertCfg getConcertConfig() {
        load();
        return concertConfig;
    }
}
