package chat.meme.inke.view.behavior;

import android.view.ViewGroup;

/**
 * A screen with a bottom navigation bar that its pages may slide out of the way.
 */
public interface IBottomNavBar {
    ViewGroup getNavBar();
}
