/*
 * Builds the clan intro page address from the web base host, passes it through
 * ImageLoader.resolveUrl, adds an optional showType query and the common parameters, then hands it
 * to SchemeRouter as a popup scheme URI.
 */
package family;

import android.content.Context;

import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.UrlParamUtils;

import com.fenvonor.meme.common.image.ImageLoader;

import scheme.SchemeRouter;
import scheme.SchemeUri;

/**
 * 启动行会介绍页
 */
public class ClanIntroLauncher {

    public static void openClanIntro(Context context, int showType) {
        String baseHost = FlavorConfig.getWebBaseHost();
        String clanIntroUrl = baseHost + "/v3/misc/clanintro";
        String url = ImageLoader.resolveUrl(clanIntroUrl);

        // Zero or negative showType leaves the query off; for example, 3 yields a URL ending in
        // clanintro?showType=3.
        if (showType > 0) {
            url += "?showType=" + showType;
        }

        String content = UrlParamUtils.appendCommonParams(url);
        SchemeRouter.handleUrlOnMain(context, SchemeUri.SCHEMA_POPUP_URL.getUri() + content);
    }
}
