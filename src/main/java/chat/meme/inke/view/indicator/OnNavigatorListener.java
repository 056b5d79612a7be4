/*
 * Callback from which a navigator adapter obtains the IPagerIndicator it uses.
 */
package chat.meme.inke.view.indicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public interface OnNavigatorListener {

    IPagerIndicator getIndicator();

}
