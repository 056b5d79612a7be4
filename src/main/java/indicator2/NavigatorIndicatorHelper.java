/*
 * getIndicator ignores its listener and always returns null, so callers get no indicator from it.
 */
package indicator2;

import chat.meme.inke.view.indicator.OnNavigatorListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public final class NavigatorIndicatorHelper {

    public static IPagerIndicator getIndicator(OnNavigatorListener  onNavigatorListener) {
        return null;
    }

}
