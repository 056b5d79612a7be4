package config;

/**
 * Common client settings. The web resource cache switch (0 = off, anything else = cache the
 * static js/css/images of web pages) has no server setting, so the cache is on.
 */
public class CommonConfig {
    private static final int CACHE_OPTION = 1;

    public static int getCacheOption() {
        return CACHE_OPTION;
    }
}
