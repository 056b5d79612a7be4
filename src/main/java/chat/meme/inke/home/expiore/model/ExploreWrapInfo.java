/*
 * Plain holder that pairs an explore payload with a home tab entry. Either side may be null, and
 * each getter returns whatever its setter last stored, or null before any call.
 */
package chat.meme.inke.home.expiore.model;

import androidx.annotation.Keep;

import chat.meme.inke.home.main.HomeTabsResp;

import org.jetbrains.annotations.Nullable;

@Keep
public final class ExploreWrapInfo {
    @Nullable
    private ExploreInfo exploreInfo;
    @Nullable
    private HomeTabsResp.HomeTab homeTab;

    @Nullable
    public final ExploreInfo getExploreInfo() {
        return exploreInfo;
    }

    @Nullable
    public final HomeTabsResp.HomeTab getHomeTab() {
        return homeTab;
    }

    public final void setExploreInfo(@Nullable ExploreInfo exploreInfo) {
        this.exploreInfo = exploreInfo;
    }

    public final void setHomeTab(@Nullable HomeTabsResp.HomeTab homeTab) {
        this.homeTab = homeTab;
    }
}
