package app.urlmanager;

import okhttp3.HttpUrl;

/**
 * The url parsers' settings: the replacement base url, how many leading path segments of a
 * request url it replaces, and whether that replacement (advanced mode) is on.
 */
public class UrlManagerConfig {
    private final HttpUrl baseUrl;
    private final int pathSize;
    private final boolean advancedModel;

    public UrlManagerConfig(HttpUrl baseUrl, int pathSize, boolean advancedModel) {
        this.baseUrl = baseUrl;
        this.pathSize = pathSize;
        this.advancedModel = advancedModel;
    }

    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    public int getPathSize() {
        return pathSize;
    }

    public boolean isAdvancedModel() {
        return advancedModel;
    }
}
