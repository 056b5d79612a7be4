package config;

/**
 * The frame rate the live capture uses.
 */
public final class FrameRateConfig {
    private static int frameRate;

    private FrameRateConfig() {
    }

    public static void setFrameRate(int rate) {
        frameRate = rate;
    }
}
