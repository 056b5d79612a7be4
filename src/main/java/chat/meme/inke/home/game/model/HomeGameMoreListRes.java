package chat.meme.inke.home.game.model;

import androidx.annotation.Keep;

import java.util.List;

import chat.meme.inke.home.game.bean.InteractionListInfo;

/**
 * A list of games (interaction games) offered in chat and game panels.
 */
@Keep
public class HomeGameMoreListRes {
    public List<InteractionListInfo> list;
}
