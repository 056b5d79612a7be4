/*
 * Callback that passes a context, a number, the game bean and its navigation view; all non-null.
 */
package chat.meme.inke.home.game.adapter;

import android.content.Context;
import android.view.View;

import chat.meme.inke.home.game.bean.GameInfoBean;

import org.jetbrains.annotations.NotNull;

public interface NavigationListener {
    void callback(@NotNull Context context, int num, @NotNull GameInfoBean data, @NotNull View navigation);
}
