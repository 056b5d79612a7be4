package chat.meme.inke.game.activity;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Response of getActivityInGame: the activity banners of a game, the first one is shown.
 */
@Keep
public class ActivityInGameResponse {
    private List<ActivityInGameModel> bannerList;

    public List<ActivityInGameModel> getBannerList() {
        return bannerList;
    }
}
