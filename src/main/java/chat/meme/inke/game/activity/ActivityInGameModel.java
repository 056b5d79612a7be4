package chat.meme.inke.game.activity;

import androidx.annotation.Keep;

/**
 * One activity banner shown inside a game (activity/banner): its icon, its short text and the
 * schema opened on a tap.
 */
@Keep
public class ActivityInGameModel {
    public String image;
    public String title;
    public String schema;
}
