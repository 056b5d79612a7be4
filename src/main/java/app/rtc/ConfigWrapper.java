/*
 * Holds one final reference to an engine-specific configuration object of any type, so that
 * RtcEngineStubs can accept it untyped.
 */
package app.rtc;

import androidx.annotation.NonNull;

/**
 * 配置包装类
 */
public class ConfigWrapper<RealConfig> {
    public final RealConfig config;

    public ConfigWrapper(RealConfig config) {
        this.config = config;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
