/*
 * The banner widget is created in code and fills this frame; each call to bind replaces its pages
 * and its click handler.
 */
package chat.meme.inke.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

import banner.BannerImageHolder;
import chat.meme.inke.home.game.bean.GameBannerInfo;
import scheme.SchemeRouter;

/**
 * The game card of the live feed's task flipper: turns the recommended game banners' covers and
 * opens a banner's scheme when it is tapped.
 */
public class GameRecommendBannerView extends FrameLayout {

    private final ConvenientBanner<String> banner;

    public GameRecommendBannerView(Context context) {
        this(context, null);
    }

    public GameRecommendBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new ConvenientBanner<>(context);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(List<GameBannerInfo> banners) {
        List<String> covers = new ArrayList<>();
        // shown keeps the banners in the same order as covers, so a clicked page position maps
        // back to the banner it came from; banners without a cover are left out of both.
        List<GameBannerInfo> shown = new ArrayList<>();
        for (GameBannerInfo info : banners) {
            if (info.getCoverUrl() != null) {
                covers.add(info.getCoverUrl());
                shown.add(info);
            }
        }
        // A single cover neither turns nor loops; any other count turns looping on.
        if (covers.size() == 1) {
            banner.stopTurning();
            banner.setCanLoop(false);
        } else {
            banner.setCanLoop(true);
        }
        // Pages are drawn by BannerImageHolder from the cover urls.
        banner.setPages(BannerImageHolder::new, covers)
                .setOnItemClickListener(position -> SchemeRouter.handleUrlOnMain(getContext(), shown.get(position).getSchema()));
    }
}
